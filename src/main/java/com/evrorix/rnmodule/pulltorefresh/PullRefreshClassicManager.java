/*
 * Exposes a pull-to-refresh container with a classic text header to React Native under the name
 * RCTPullRefreshClassic. React creates each ReactPtrClassicFrameLayout through createViewInstance,
 * then addEventEmitters attaches a handler that turns the start of a refresh into an onRefresh
 * event sent to JS for that view's tag. Each @ReactProp setter forwards one JS prop to the view.
 * The header text, date and style props end up on the layout's header, while the gesture tuning
 * props go to the frame itself. JS ends a refresh by setting refreshing back to false.
 */
package com.evrorix.rnmodule.pulltorefresh;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.evrorix.rnmodule.pulltorefresh.ptrlib.PtrDefaultHandler;
import com.evrorix.rnmodule.pulltorefresh.ptrlib.PtrFrameLayout;
import com.evrorix.rnmodule.pulltorefresh.ptrlib.PtrHandler;

import java.util.Map;

/**
 * PullRefreshClassicManager
 * <p>
 * Display the refresh.
 */

public class PullRefreshClassicManager extends ViewGroupManager<ReactPtrClassicFrameLayout> {
    /**
     * JS refers to this native component by this string, so it must stay in step with the
     * component name used on the JS side.
     */
    public static final String REACT_CLASS = "RCTPullRefreshClassic";

    /**
     * One emitter shared by every view this manager creates; it is reassigned on each
     * createViewInstance call, so emit depends on at least one view having been created first.
     */
    private RCTEventEmitter eventEmitter;

    @Override
    protected ReactPtrClassicFrameLayout createViewInstance(ThemedReactContext reactContext) {
        eventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        return new ReactPtrClassicFrameLayout(reactContext);
    }

    /**
     * Sends a direct event for the given React tag; the name must be a key exported by
     * getExportedCustomDirectEventTypeConstants for JS to receive it.
     */
    private void emit(int viewTagId, String name, WritableMap event) {
        eventEmitter.receiveEvent(viewTagId, name, event);
    }

    /**
     * Registers onRefresh as a direct event, delivered only to the view that fired it without
     * bubbling, and maps it to the JS prop of the same name.
     */
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.of(
                "onRefresh", MapBuilder.of("registrationName", "onRefresh")
        );
    }

    /**
     * The handler captures this view, so every onRefresh it sends carries that view's own React
     * tag even though the emitter is shared.
     */
    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final ReactPtrClassicFrameLayout view) {
        view.setPtrHandler(new PtrHandler() {
            // Sends an empty event map; nothing here stops the refresh, so it lasts until JS sets
            // refreshing to false.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                emit(view.getId(), "onRefresh", Arguments.createMap());
            }

            // Delegates the pull decision to PtrDefaultHandler's pull-down check on the content
            // and header views.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Only false has an effect, and only after the view's first layout; setting true does not
     * start a refresh.
     */
    @ReactProp(name = "refreshing")
    public void setRefreshing(ReactPtrClassicFrameLayout view, boolean refreshing) {
        view.setRefreshing(refreshing);
    }

    /**
     * The color is passed to the header as a raw string, with no customType conversion, unlike the
     * color props of PullRefreshManager.
     */
    @ReactProp(name = "progressColor")
    public void setProgressColor(ReactPtrClassicFrameLayout view, String progressColor) {
        view.setProgressColor(progressColor);
    }

    /**
     * Both keys are optional; a missing key, or the whole map removed (null), leaves that header
     * setting as it was. Size is read as an int and color is passed on as a string.
     */
    @ReactProp(name = "titleStyle")
    public void setTitleStyle(ReactPtrClassicFrameLayout view, ReadableMap titleStyle) {
        if (titleStyle == null) return;
        if (titleStyle.hasKey("titleTextSize")) {
            view.setTitleTextSize(titleStyle.getInt("titleTextSize"));
        }
        if (titleStyle.hasKey("titleTextColor")) {
            view.setTitleTextColor(titleStyle.getString("titleTextColor"));
        }
    }

    /**
     * The title and text setters below forward one string each with no null check here, so
     * removing the prop in JS passes null on to the header.
     */
    @ReactProp(name = "refreshableTitlePull")
    public void setRefreshableTitlePull(ReactPtrClassicFrameLayout view, String refreshableTitlePull) {
        view.setRefreshableTitlePull(refreshableTitlePull);
    }

    @ReactProp(name = "pullDownToRefreshText")
    public void setPullDownToRefreshText(ReactPtrClassicFrameLayout view, String pullDownToRefreshText) {
        view.setPullDownToRefreshText(pullDownToRefreshText);
    }

    @ReactProp(name = "refreshableTitleRelease")
    public void setRefreshableTitleRelease(ReactPtrClassicFrameLayout view, String refreshableTitleRelease) {
        view.setRefreshableTitleRelease(refreshableTitleRelease);
    }

    @ReactProp(name = "refreshableTitleRefreshing")
    public void setRefreshableTitleRefreshing(ReactPtrClassicFrameLayout view, String refreshableTitleRefreshing) {
        view.setRefreshableTitleRefreshing(refreshableTitleRefreshing);
    }

    @ReactProp(name = "refreshCompleteText")
    public void setRefreshCompleteText(ReactPtrClassicFrameLayout view, String refreshCompleteText) {
        view.setRefreshCompleteText(refreshCompleteText);
    }

    /**
     * When JS removes displayDate the setter receives true again, so the last-update date goes
     * back to being shown.
     */
    @ReactProp(name = "displayDate", defaultBoolean = true)
    public void setDisplayDate(ReactPtrClassicFrameLayout view, boolean displayDate) {
        view.setDisplayDate(displayDate);
    }

    /**
     * The format string is handed to the header unchanged.
     */
    @ReactProp(name = "dateFormat")
    public void setDateFormat(ReactPtrClassicFrameLayout view, String dateFormat) {
        view.setDateFormat(dateFormat);
    }

    @ReactProp(name = "dateTitle")
    public void setDateTitle(ReactPtrClassicFrameLayout view, String dateTitle) {
        view.setDateTitle(dateTitle);
    }

    /**
     * Same rules as titleStyle: a null map or a missing key leaves that date text setting
     * untouched, and lastDateTextSize is read with getInt.
     */
    @ReactProp(name = "dateStyle")
    public void setDateStyle(ReactPtrClassicFrameLayout view, ReadableMap dateStyle) {
        if (dateStyle == null) return;
        if (dateStyle.hasKey("lastDateTextSize")) {
            view.setLastDateTextSize(dateStyle.getInt("lastDateTextSize"));
        }
        if (dateStyle.hasKey("lastDateTextColor")) {
            view.setLastDateTextColor(dateStyle.getString("lastDateTextColor"));
        }
    }

    /**
     * These defaults equal the values ReactPtrClassicFrameLayout sets in its constructor, so
     * removing a prop in JS restores the starting value; for example, resistance goes back to 1.7.
     */
    @ReactProp(name = "resistance", defaultFloat = 1.7f)
    public void setResistance(ReactPtrClassicFrameLayout view, float resistance) {
        view.setResistance(resistance);
    }

    @ReactProp(name = "ratioOfHeaderHeightToRefresh", defaultFloat = 1.2f)
    public void setRatioOfHeaderHeightToRefresh(ReactPtrClassicFrameLayout view, float ratioOfHeaderHeightToRefresh) {
        view.setRatioOfHeaderHeightToRefresh(ratioOfHeaderHeightToRefresh);
    }

    /**
     * Durations are plain ints passed straight on; 200 and 1000 match the constructor.
     */
    @ReactProp(name = "durationToClose", defaultInt = 200)
    public void setDurationToClose(ReactPtrClassicFrameLayout view, int durationToClose) {
        view.setDurationToClose(durationToClose);
    }

    @ReactProp(name = "durationToCloseHeader", defaultInt = 1000)
    public void setDurationToCloseHeader(ReactPtrClassicFrameLayout view, int durationToCloseHeader) {
        view.setDurationToCloseHeader(durationToCloseHeader);
    }

    /**
     * Defaults to false, the same value the constructor sets.
     */
    @ReactProp(name = "pullToRefresh", defaultBoolean = false)
    public void setPullToRefresh(ReactPtrClassicFrameLayout view, boolean pullToRefresh) {
        view.setPullToRefresh(pullToRefresh);
    }

    @ReactProp(name = "keepHeaderWhenRefresh", defaultBoolean = true)
    public void setKeepHeaderWhenRefresh(ReactPtrClassicFrameLayout view, boolean keepHeaderWhenRefresh) {
        view.setKeepHeaderWhenRefresh(keepHeaderWhenRefresh);
    }

    /**
     * React Native looks up this manager by the returned name.
     */
    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
