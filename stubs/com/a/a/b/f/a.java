// The image loader's shortened name for its loading listener.
package com.a.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public interface a {

    // Loading started
    void a(String imageUri, View view);

    // Loading done
    void a(String imageUri, View view, Bitmap loadedImage);

    // Loading failed
    void a(String imageUri, View view, com.a.a.b.a.b failReason);

    // Loading cancelled
    void b(String imageUri, View view);
}
