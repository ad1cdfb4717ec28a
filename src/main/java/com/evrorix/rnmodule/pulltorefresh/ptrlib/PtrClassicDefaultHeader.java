/*
 * Wraps ultra-ptr's classic refresh header so that caller-supplied texts can replace the texts it
 * sets, and so that its last-update line shows a formatted date. On each UI callback from the
 * frame, the superclass first writes its default title. updateTitle() then replaces that title
 * when it matches a string registered in mTitles, and update() also redraws the date line from the
 * time saved in shared preferences. The setters only store values or style views. The texts, the
 * display flag and the date format take effect at the next callback.
 */
package com.evrorix.rnmodule.pulltorefresh.ptrlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.SparseArray;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.srain.cube.views.ptr.R;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ultra-ptr's classic header, whose title texts, styles, progress colour and last-update line
 * follow the setters. A text or style that is never set keeps the header's default; a removed
 * (null) progress colour or date format keeps the last one.
 */
public class PtrClassicDefaultHeader extends in.srain.cube.views.ptr.PtrClassicDefaultHeader {

    /**
     * Name of the shared-preferences file that holds one completion time, in epoch milliseconds,
     * per last-update key. It is opened in mode 0 (private).
     */
    private static final String LAST_UPDATE_PREFERENCES = "ptr_classic_last_update";

    /**
     * The texts shown in place of ultra-ptr's own, by the id of the string that each replaces.
     */
    private final SparseArray<String> mTitles = new SparseArray<>();
    /**
     * Field initializers run after super(context) returns, so these lookups find views in the
     * layout the superclass has already inflated.
     */
    private final TextView mTitleTextView = findViewById(R.id.ptr_classic_header_rotate_view_header_title);
    private final TextView mLastUpdateTextView = findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
    private final ProgressBar mProgressBar = findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
    /**
     * Stays null until setLastUpdateTimeKey is called. While it is null, no time is saved or read,
     * and the date line stays hidden.
     */
    private String mLastUpdateTimeKey;
    private boolean mDisplayDate = true;
    private String mDateFormat = "yyyy-MM-dd HH:mm:ss";
    private String mDateTitle = getResources().getString(R.string.cube_ptr_last_update);

    public PtrClassicDefaultHeader(Context context) {
        super(context);
    }

    /**
     * Kept here and not handed on, so ultra-ptr's own "seconds ago" line stays off and the dated
     * line of this header shows instead.
     */
    @Override
    public void setLastUpdateTimeKey(String key) {
        mLastUpdateTimeKey = key;
    }

    @Override
    public void onUIReset(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        super.onUIReset(frame);
        update();
    }

    @Override
    public void onUIRefreshPrepare(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        super.onUIRefreshPrepare(frame);
        update();
    }

    @Override
    public void onUIRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        super.onUIRefreshBegin(frame);
        update();
    }

    @Override
    public void onUIRefreshComplete(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        super.onUIRefreshComplete(frame);
        // The time is written before update() runs, so the line shown at this point is the
        // completion just recorded.
        if (mLastUpdateTimeKey != null) {
            getContext().getSharedPreferences(LAST_UPDATE_PREFERENCES, 0).edit()
                    .putLong(mLastUpdateTimeKey, System.currentTimeMillis()).apply();
        }
        update();
    }

    @Override
    public void onUIPositionChange(in.srain.cube.views.ptr.PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // During a drag the superclass switches between its pull text and its release text, so the
        // swap must run after it to keep the custom text.
        super.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
        updateTitle();
    }

    private void updateTitle() {
        for (int i = 0; i < mTitles.size(); i++) {
            // Compares the text now shown with each replaced default. Once a swap is made, the
            // text no longer matches any default, so later calls leave it alone until the
            // superclass writes a default again. Only the first match is applied.
            if (mTitleTextView.getText().toString().equals(getResources().getString(mTitles.keyAt(i)))) {
                mTitleTextView.setText(mTitles.valueAt(i));
                return;
            }
        }
    }

    private void update() {
        updateTitle();
        // -1 means no time, both when no key is set and when nothing was saved under the key.
        long time = mLastUpdateTimeKey == null ? -1 : getContext().getSharedPreferences(LAST_UPDATE_PREFERENCES, 0).getLong(mLastUpdateTimeKey, -1);
        boolean shown = mDisplayDate && time != -1;
        mLastUpdateTextView.setVisibility(shown ? VISIBLE : GONE);
        if (shown) {
            // SimpleDateFormat uses the default locale. For example, dateTitle "Last: " with
            // format "yyyy" gives "Last: " followed by the four-digit year.
            mLastUpdateTextView.setText(mDateTitle + new SimpleDateFormat(mDateFormat).format(new Date(time)));
        }
    }

    public void setProgressColor(String progressColor) {
        if (progressColor == null) return;
        // mutate() gives this bar its own drawable state, so the filter does not tint other bars
        // that share the drawable. parseColor throws IllegalArgumentException on a colour string
        // it does not know.
        mProgressBar.getIndeterminateDrawable().mutate().setColorFilter(Color.parseColor(progressColor), PorterDuff.Mode.SRC_IN);
    }

    public void setTitleTextSize(int titleTextSize) {
        // The int is taken in sp, so 20 becomes 20 times scaledDensity pixels.
        mTitleTextView.setTextSize(titleTextSize);
    }

    public void setTitleTextColor(String titleTextColor) {
        mTitleTextView.setTextColor(Color.parseColor(titleTextColor));
    }

    public void setRefreshableTitlePull(String refreshableTitlePull) {
        // Setting the same prop again overwrites the earlier replacement for that default.
        mTitles.put(R.string.cube_ptr_pull_down, refreshableTitlePull);
    }

    public void setPullDownToRefreshText(String pullDownToRefreshText) {
        mTitles.put(R.string.cube_ptr_pull_down_to_refresh, pullDownToRefreshText);
    }

    public void setRefreshableTitleRelease(String refreshableTitleRelease) {
        mTitles.put(R.string.cube_ptr_release_to_refresh, refreshableTitleRelease);
    }

    public void setRefreshableTitleRefreshing(String refreshableTitleRefreshing) {
        mTitles.put(R.string.cube_ptr_refreshing, refreshableTitleRefreshing);
    }

    public void setRefreshCompleteText(String refreshCompleteText) {
        mTitles.put(R.string.cube_ptr_refresh_complete, refreshCompleteText);
    }

    public void setDisplayDate(boolean displayDate) {
        // Only update() reads this, so the line changes at the next reset or refresh callback.
        mDisplayDate = displayDate;
    }

    public void setDateFormat(String dateFormat) {
        if (dateFormat != null) mDateFormat = dateFormat;
    }

    public void setDateTitle(String dateTitle) {
        mDateTitle = dateTitle;
    }

    public void setLastDateTextSize(int lastDateTextSize) {
        mLastUpdateTextView.setTextSize(lastDateTextSize);
    }

    public void setLastDateTextColor(String lastDateTextColor) {
        mLastUpdateTextView.setTextColor(Color.parseColor(lastDateTextColor));
    }
}
