// The image loader's shortened name for the reason a load failed.
package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b {

    public final FailReason reason;

    public b(FailReason reason) {
        this.reason = reason;
    }
}
