/*
 * Exposes a pull-to-refresh container with a StoreHouseHeader-based header to React Native as
 * RCTPullRefresh, using the same create, event and prop flow as the classic manager.
 * addEventEmitters hooks an onRefresh event onto each ReactPtrFrameLayout, and JS ends a refresh
 * by setting refreshing to false. The three header props each make the view rebuild its header,
 * while the tuning props go straight to the frame.
 */
package com.evrorix.rnmodule.pulltorefresh;

import android.view.View;

import com.facebook.react.bridge.Arguments;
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
 * Display the refresh.
 */

public class PullRefreshManager extends ViewGroupManager<ReactPtrFrameLayout> {
    public static final String REACT_CLASS = "RCTPullRefresh";

    /**
     * Shared by all views and reassigned each time a view is created.
     */
    private RCTEventEmitter eventEmitter;

    @Override
    protected ReactPtrFrameLayout createViewInstance(ThemedReactContext reactContext) {
        eventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        return new ReactPtrFrameLayout(reactContext);
    }

    private void emit(int viewTagId, String name, WritableMap event) {
        eventEmitter.receiveEvent(viewTagId, name, event);
    }

    /**
     * The exported name must equal the one passed to emit, otherwise onRefresh never reaches JS.
     */
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.of(
                "onRefresh", MapBuilder.of("registrationName", "onRefresh")
        );
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final ReactPtrFrameLayout view) {
        view.setPtrHandler(new PtrHandler() {
            // Sends an empty map; stopping the refresh is left to JS through the refreshing prop.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                emit(view.getId(), "onRefresh", Arguments.createMap());
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Only false acts, through refreshComplete, and only once the view has been laid out.
     */
    @ReactProp(name = "refreshing")
    public void setRefreshing(ReactPtrFrameLayout view, boolean refreshing) {
        view.setRefreshing(refreshing);
    }

    /**
     * Defaults mirror the ReactPtrFrameLayout constructor, so a removed prop falls back to the
     * same starting value, such as 1.7 here.
     */
    @ReactProp(name = "resistance", defaultFloat = 1.7f)
    public void setResistance(ReactPtrFrameLayout view, float resistance) {
        view.setResistance(resistance);
    }

    @ReactProp(name = "ratioOfHeaderHeightToRefresh", defaultFloat = 1.2f)
    public void setRatioOfHeaderHeightToRefresh(ReactPtrFrameLayout view, float ratioOfHeaderHeightToRefresh) {
        view.setRatioOfHeaderHeightToRefresh(ratioOfHeaderHeightToRefresh);
    }

    @ReactProp(name = "durationToClose", defaultInt = 200)
    public void setDurationToClose(ReactPtrFrameLayout view, int durationToClose) {
        view.setDurationToClose(durationToClose);
    }

    @ReactProp(name = "durationToCloseHeader", defaultInt = 1000)
    public void setDurationToCloseHeader(ReactPtrFrameLayout view, int durationToCloseHeader) {
        view.setDurationToCloseHeader(durationToCloseHeader);
    }

    @ReactProp(name = "pullToRefresh", defaultBoolean = false)
    public void setPullToRefresh(ReactPtrFrameLayout view, boolean pullToRefresh) {
        view.setPullToRefresh(pullToRefresh);
    }

    @ReactProp(name = "keepHeaderWhenRefresh", defaultBoolean = true)
    public void setKeepHeaderWhenRefresh(ReactPtrFrameLayout view, boolean keepHeaderWhenRefresh) {
        view.setKeepHeaderWhenRefresh(keepHeaderWhenRefresh);
    }

    /**
     * A null from a removed prop keeps the previous text, but the header is still rebuilt.
     */
    @ReactProp(name = "headerInitString")
    public void setHeaderInitString(ReactPtrFrameLayout view, String headerInitString) {
        view.setHeaderInitString(headerInitString);
    }

    /**
     * customType Color makes React Native convert the JS color to an ARGB int; with no default
     * given, removing the prop sends 0, which is fully transparent.
     */
    @ReactProp(name = "headerBackgroundColor", customType = "Color")
    public void setHeaderBackgroundColor(ReactPtrFrameLayout view, int headerBackgroundColor) {
        view.setHeaderBackgroundColor(headerBackgroundColor);
    }

    /**
     * Same conversion as headerBackgroundColor; 0 after removal means a transparent text color.
     */
    @ReactProp(name = "headerTextColor", customType = "Color")
    public void setHeaderTextColor(ReactPtrFrameLayout view, int headerTextColor) {
        view.setHeaderTextColor(headerTextColor);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
