/*
 * Narrows ultra-ptr's handler to this package's frame. Implementors write the two abstract
 * methods, and the default overrides cast the library's frame and forward the library's calls to
 * them.
 */
package com.evrorix.rnmodule.pulltorefresh.ptrlib;

import android.view.View;

/**
 * ultra-ptr's PtrHandler, called with this package's PtrFrameLayout.
 */
public interface PtrHandler extends in.srain.cube.views.ptr.PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);

    @Override
    default boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
        // A frame that is not of this package's type makes the cast throw ClassCastException.
        return checkCanDoRefresh((PtrFrameLayout) frame, content, header);
    }

    @Override
    default void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        onRefreshBegin((PtrFrameLayout) frame);
    }
}
