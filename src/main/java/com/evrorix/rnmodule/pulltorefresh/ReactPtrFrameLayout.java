package com.evrorix.rnmodule.pulltorefresh;

import android.content.Context;

import com.evrorix.rnmodule.pulltorefresh.ptrlib.PtrFrameLayout;
import com.evrorix.rnmodule.pulltorefresh.ptrlib.header.StoreHouseHeader;

/**
 * PtrFrameLayout
 */

public class ReactPtrFrameLayout extends PtrFrameLayout {

    private boolean mDidLayout = false;

    /**
     * Shown until JS sends headerInitString; removing it (null) keeps the last one.
     */
    private String headerInitString = "Pull To Refresh";
    /**
     * Both colors stay 0 until JS sets them.
     */
    private int headerBackgroundColor;
    private int headerTextColor;

    public ReactPtrFrameLayout(Context context) {
        super(context);
        super.setResistance(1.7f);
        super.setRatioOfHeaderHeightToRefresh(1.2f);
        super.setDurationToClose(200);
        super.setDurationToCloseHeader(1000);
        super.setPullToRefresh(false);
        super.setKeepHeaderWhenRefresh(true);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // One-time layout: onFinishInflate is called by hand because this view is built in code,
        // not inflated. Later layout passes do nothing.
        if (!mDidLayout) {
            super.onFinishInflate();
            super.onLayout(changed, left, top, right, bottom);
            mDidLayout = true;
        }
    }

    /**
     * True does nothing; false before the first layout is ignored.
     */
    public void setRefreshing(boolean refreshing) {
        if (!mDidLayout) return;
        if (!refreshing) {
            super.refreshComplete();
        }
    }

    public void setHeaderInitString(String headerInitString) {
        if (headerInitString != null) this.headerInitString = headerInitString;
        updateHeaderView();
    }

    public void setHeaderBackgroundColor(int headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
        updateHeaderView();
    }

    public void setHeaderTextColor(int headerTextColor) {
        this.headerTextColor = headerTextColor;
        updateHeaderView();
    }

    /**
     * Builds a new header from all three stored fields, so the order in which the props arrive
     * does not matter. The last call decides the header; the one it replaces stops getting pull
     * callbacks.
     */
    private void updateHeaderView() {
        StoreHouseHeader header = new StoreHouseHeader(getContext());
        // Padding is in pixels, not dp: 20 px above and below.
        header.setPadding(0, 20, 0, 20);
        header.setBackgroundColor(headerBackgroundColor);
        header.initWithString(headerInitString);
        header.setTextColor(headerTextColor);
        if (getHeaderView() instanceof StoreHouseHeader) {
            super.removePtrUIHandler((StoreHouseHeader) getHeaderView());
        }
        super.setHeaderView(header);
        super.addPtrUIHandler(header);
    }

}
