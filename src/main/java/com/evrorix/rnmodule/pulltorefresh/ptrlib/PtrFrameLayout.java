/*
 * Adds nothing to ultra-ptr's frame. It gives this package's handler and classic frame a local
 * type.
 */
package com.evrorix.rnmodule.pulltorefresh.ptrlib;

import android.content.Context;

/**
 * ultra-ptr's PtrFrameLayout, which does the pull-to-refresh work.
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {

    public PtrFrameLayout(Context context) {
        super(context);
    }
}
