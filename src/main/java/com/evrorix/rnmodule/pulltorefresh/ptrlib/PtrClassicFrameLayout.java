/*
 * Builds ultra-ptr's frame with this package's classic header attached both as the header view and
 * as a UI handler. That way the header receives the reset, prepare, refresh and position
 * callbacks, and getHeader lets callers style it.
 */
package com.evrorix.rnmodule.pulltorefresh.ptrlib;

import android.content.Context;

/**
 * A PtrFrameLayout with the classic header.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private final PtrClassicDefaultHeader mPtrClassicHeader;

    public PtrClassicFrameLayout(Context context) {
        super(context);
        mPtrClassicHeader = new PtrClassicDefaultHeader(context);
        setHeaderView(mPtrClassicHeader);
        addPtrUIHandler(mPtrClassicHeader);
    }

    public PtrClassicDefaultHeader getHeader() {
        return mPtrClassicHeader;
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        mPtrClassicHeader.setLastUpdateTimeRelateObject(object);
    }
}
