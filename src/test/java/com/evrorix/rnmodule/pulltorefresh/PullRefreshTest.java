/*
 * Robolectric tests that drive both pull-to-refresh view managers the way React Native would.
 * ReactNativeSide creates each view with props and pulls it with touch events. The tests then
 * check the header, the onRefresh event sent with the view's tag, and that refreshing ends when JS
 * sets refreshing to false. The classic-view tests also check that the title texts follow the drag
 * state, that style props survive null updates, and that displayDate hides the date line.
 */
package com.evrorix.rnmodule.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.verify;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrorix.rnmodule.pulltorefresh.ptrlib.header.StoreHouseHeader;
import com.facebook.react.bridge.JavaOnlyMap;
import com.priroza.hutchapp.ReactNativeSide;

import in.srain.cube.views.ptr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshTest {

    /**
     * JUnit makes a new instance for each test, so each test has its own context and its own mock
     * event emitter.
     */
    private final ReactNativeSide side = new ReactNativeSide();

    @Test
    public void storeHouseViewShowsItsHeaderAndSendsOnRefresh() throws Exception {
        PullRefreshManager manager = side.registered("RCTPullRefresh");
        ReactPtrFrameLayout view = side.createView(manager, 7,
                "headerInitString", "HUTCH", "headerBackgroundColor", Color.BLUE, "headerTextColor", Color.WHITE,
                "durationToCloseHeader", 500);
        StoreHouseHeader header = (StoreHouseHeader) view.getHeaderView();
        StoreHouseHeader expected = new StoreHouseHeader(side.reactContext);
        expected.initWithString("HUTCH");
        // The header's bars are compared by count against a header built directly from the same
        // string.
        assertEquals(expected.mItemList.size(), header.mItemList.size());
        assertEquals(Color.BLUE, ((ColorDrawable) header.getBackground()).getColor());

        side.pull(view);
        verify(side.eventEmitter).receiveEvent(eq(7), eq("onRefresh"), any());
        assertTrue(view.isRefreshing());
        // Sending null clears each prop. The assertion below shows durationToCloseHeader falling
        // back to 1000.
        side.setProps(manager, view, "refreshing", false, "durationToClose", null, "durationToCloseHeader", null, "headerInitString", null);
        assertFalse(view.isRefreshing());
        assertEquals(1000, view.getDurationToCloseHeader());
    }

    @Test
    public void classicViewSendsOnRefreshAndEndsOnRefreshingFalse() throws Exception {
        PullRefreshClassicManager manager = side.registered("RCTPullRefreshClassic");
        ReactPtrClassicFrameLayout view = side.createView(manager, 9, "refreshableTitleRefreshing", "Loading");
        TextView title = view.getHeader().findViewById(R.id.ptr_classic_header_rotate_view_header_title);

        side.pull(view);
        verify(side.eventEmitter).receiveEvent(eq(9), eq("onRefresh"), any());
        // While the view is refreshing, the superclass's refreshing text has been swapped for the
        // prop's text.
        assertEquals("Loading", title.getText().toString());
        side.setProps(manager, view, "refreshing", false);
        assertFalse(view.isRefreshing());
    }

    @Test
    public void classicHeaderTextsDateAndStylesFollowTheProps() throws Exception {
        PullRefreshClassicManager manager = side.registered("RCTPullRefreshClassic");
        ReactPtrClassicFrameLayout view = side.createView(manager, 11,
                "refreshableTitlePull", "Pull", "pullDownToRefreshText", "Pull to refresh",
                "refreshableTitleRelease", "Release", "refreshCompleteText", "Done",
                "dateTitle", "Last: ", "dateFormat", "yyyy", "progressColor", "#00ff00",
                "titleStyle", JavaOnlyMap.of("titleTextSize", 20, "titleTextColor", "#ff0000"),
                "dateStyle", JavaOnlyMap.of("lastDateTextSize", 14, "lastDateTextColor", "#0000ff"));
        View header = view.getHeader();
        TextView title = header.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        TextView date = header.findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
        // Text sizes are set in sp, so each expected pixel size is the sp value multiplied by
        // this.
        float scaledDensity = header.getResources().getDisplayMetrics().scaledDensity;
        // Null style maps, progress colour and date format must leave the earlier settings in
        // place, as the final assertions check.
        side.setProps(manager, view, "titleStyle", null, "dateStyle", null, "progressColor", null, "dateFormat", null,
                "durationToClose", null, "durationToCloseHeader", null);

        // A 30 px drag, from y 10 to y 40, shows the pull text without reaching the release point.
        side.touch(view, MotionEvent.ACTION_DOWN, 10);
        side.touch(view, MotionEvent.ACTION_MOVE, 40);
        assertEquals("Pull", title.getText().toString());
        assertEquals("Last: " + new SimpleDateFormat("yyyy").format(new Date()), date.getText().toString());
        assertEquals(View.VISIBLE, date.getVisibility());
        // Moving to y 810, 800 px from the start, passes the release point.
        side.touch(view, MotionEvent.ACTION_MOVE, 810);
        assertEquals("Release", title.getText().toString());
        side.touch(view, MotionEvent.ACTION_UP, 810);
        side.settle();
        // Ending the refresh shows the completion text. displayDate false and pullToRefresh true
        // only show up on the next drag.
        side.setProps(manager, view, "refreshing", false, "displayDate", false, "pullToRefresh", true);
        assertEquals("Done", title.getText().toString());

        side.touch(view, MotionEvent.ACTION_DOWN, 10);
        side.touch(view, MotionEvent.ACTION_MOVE, 40);
        assertEquals("Pull to refresh", title.getText().toString());
        // The date line is hidden now that displayDate is false.
        assertEquals(View.GONE, date.getVisibility());

        assertEquals(20 * scaledDensity, title.getTextSize(), 0.01);
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(14 * scaledDensity, date.getTextSize(), 0.01);
        assertEquals(Color.BLUE, date.getCurrentTextColor());
        ProgressBar progress = header.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN), progress.getIndeterminateDrawable().getColorFilter());
    }
}
