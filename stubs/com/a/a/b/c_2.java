// The image loader's shortened name for its display options; hands on to Universal Image Loader.
package com.a.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {

    final DisplayImageOptions options;

    private c_2(DisplayImageOptions options) {
        this.options = options;
    }

    // Builder of the display options
    public static class a {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        // Image shown while loading
        public a a(int imageRes) {
            builder.showImageOnLoading(imageRes);
            return this;
        }

        public a a(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
