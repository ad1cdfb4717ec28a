/*
 * Adapts the classic pull-to-refresh frame for use as a React Native view created in code. The
 * constructor sets the same defaults the manager declares and calls the header's reset, prepare,
 * begin and complete callbacks in that order. The first onLayout then runs the finish-inflate step
 * and the parent's layout once. setRefreshing ends a refresh only after that first layout, and the
 * remaining setters forward each value to the header.
 */
package com.evrorix.rnmodule.pulltorefresh;

import android.content.Context;

import com.evrorix.rnmodule.pulltorefresh.ptrlib.PtrClassicFrameLayout;

/**
 * PtrClassicFrameLayout
 */

public class ReactPtrClassicFrameLayout extends PtrClassicFrameLayout {

    /**
     * Set by the first onLayout; it guards setRefreshing so refreshComplete never runs before the
     * frame has been laid out.
     */
    private boolean mDidLayout = false;

    public ReactPtrClassicFrameLayout(Context context) {
        super(context);
        super.setResistance(1.7f);
        super.setRatioOfHeaderHeightToRefresh(1.2f);
        super.setDurationToClose(200);
        super.setDurationToCloseHeader(1000);
        super.setPullToRefresh(false);
        super.setKeepHeaderWhenRefresh(true);
        super.setLastUpdateTimeRelateObject(this);
        super.getHeader().onUIReset(this);
        super.getHeader().onUIRefreshPrepare(this);
        super.getHeader().onUIRefreshBegin(this);
        super.getHeader().onUIRefreshComplete(this);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Views built in code never receive onFinishInflate from an inflater, so it is called here
        // before the first layout; every later onLayout call is skipped, so the parent lays out
        // its children only once.
        if (!mDidLayout) {
            super.onFinishInflate();
            super.onLayout(changed, left, top, right, bottom);
            mDidLayout = true;
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (!mDidLayout) return;
        // refreshing true is ignored; only false reaches refreshComplete.
        if (!refreshing) {
            super.refreshComplete();
        }
    }

    public void setProgressColor(String progressColor) {
        super.getHeader().setProgressColor(progressColor);
    }

    public void setTitleTextSize(int titleTextSize) {
        super.getHeader().setTitleTextSize(titleTextSize);
    }

    public void setTitleTextColor(String titleTextColor) {
        super.getHeader().setTitleTextColor(titleTextColor);
    }

    public void setRefreshableTitlePull(String refreshableTitlePull) {
        super.getHeader().setRefreshableTitlePull(refreshableTitlePull);
    }

    public void setPullDownToRefreshText(String pullDownToRefreshText) {
        super.getHeader().setPullDownToRefreshText(pullDownToRefreshText);
    }

    public void setRefreshableTitleRelease(String refreshableTitleRelease) {
        super.getHeader().setRefreshableTitleRelease(refreshableTitleRelease);
    }

    public void setRefreshableTitleRefreshing(String refreshableTitleRefreshing) {
        super.getHeader().setRefreshableTitleRefreshing(refreshableTitleRefreshing);
    }

    public void setRefreshCompleteText(String refreshCompleteText) {
        super.getHeader().setRefreshCompleteText(refreshCompleteText);
    }

    public void setDisplayDate(boolean displayDate) {
        super.getHeader().setDisplayDate(displayDate);
    }

    public void setDateFormat(String dateFormat) {
        super.getHeader().setDateFormat(dateFormat);
    }

    public void setDateTitle(String dateTitle) {
        super.getHeader().setDateTitle(dateTitle);
    }

    public void setLastDateTextSize(int lastDateTextSize) {
        super.getHeader().setLastDateTextSize(lastDateTextSize);
    }

    public void setLastDateTextColor(String lastDateTextColor) {
        super.getHeader().setLastDateTextColor(lastDateTextColor);
    }

}
