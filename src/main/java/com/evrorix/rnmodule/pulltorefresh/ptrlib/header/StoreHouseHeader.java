/*
 * Subclass of ultra-ptr's StoreHouseHeader that adds nothing, giving the pull-to-refresh package
 * its own type.
 */
package com.evrorix.rnmodule.pulltorefresh.ptrlib.header;

import android.content.Context;

/**
 * ultra-ptr's StoreHouseHeader.
 */
public class StoreHouseHeader extends in.srain.cube.views.ptr.header.StoreHouseHeader {

    public StoreHouseHeader(Context context) {
        super(context);
    }
}
