/*
 * Builds a ReactApplicationContext tied to a mocked CatalystInstance whose RCTEventEmitter is a
 * Mockito mock, so every event a view sends lands on eventEmitter. registered reads the packages
 * from MainApplication's host. createView and setProps feed props through each manager's
 * updateProperties. touch, pull and settle move the views with synthetic events and a stepped main
 * looper. settle runs after each prop change and each pull, so callbacks due within the next two
 * seconds have run before a test looks.
 */
package com.priroza.hutchapp;

import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.touch.JSResponderHandler;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays React Native and its JS side for the tests and the example: it takes modules and view
 * managers from the app's registered packages, as React Native does, records the events that JS
 * would receive, and pulls a view as a finger would.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ReactNativeSide {

    public final RCTEventEmitter eventEmitter = mock(RCTEventEmitter.class);
    public final ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());

    public ReactNativeSide() {
        // Deep stubs make other calls on the instance return mocks rather than null.
        CatalystInstance catalystInstance = mock(CatalystInstance.class, RETURNS_DEEP_STUBS);
        // doReturn sidesteps the generic return type of getJSModule while stubbing.
        doReturn(eventEmitter).when(catalystInstance).getJSModule(RCTEventEmitter.class);
        reactContext.initializeWithInstance(catalystInstance);
    }

    /** What MainApplication's ReactNativeHost hands React Native. */
    public List<ReactPackage> packages() throws Exception {
        ReactNativeHost host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        // getPackages is protected, so it is reached by reflection.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        return (List<ReactPackage>) getPackages.invoke(host);
    }

    /**
     * The app's own module or view manager of that name; MainReactPackage's need Fresco and the
     * JS engine, which are not here.
     */
    public <T> T registered(String name) throws Exception {
        // Every lookup makes new packages and therefore new module and manager instances; earlier
        // ones are not reused.
        for (ReactPackage reactPackage : packages()) {
            if (reactPackage instanceof MainReactPackage) {
                continue;
            }
            List<Object> registered = new ArrayList<>(reactPackage.createNativeModules(reactContext));
            registered.addAll(reactPackage.createViewManagers(reactContext));
            for (Object each : registered) {
                // Native modules are listed before view managers, and the first name match wins.
                if (name.equals(each instanceof NativeModule ? ((NativeModule) each).getName() : ((ViewManager) each).getName())) {
                    return (T) each;
                }
            }
        }
        throw new AssertionError(name + " is not registered");
    }

    /** Creates a view as React Native's UIManager does, with its props and a content child, and shows it. */
    public <T extends ViewGroup> T createView(ViewGroupManager manager, int tag, Object... props) {
        T view = (T) manager.createView(new ThemedReactContext(reactContext, reactContext), new JSResponderHandler());
        // Events carry the view id as their tag, and the tests match on it, for example 7 for
        // RCTPullRefresh.
        view.setId(tag);
        setProps(manager, view, props);
        manager.addView(view, new View(reactContext), 0);
        // Setting the view as a new activity's content gets it measured and laid out, so it has a
        // size before any touch.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        settle();
        return view;
    }

    public void setProps(ViewManager manager, View view, Object... props) {
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
        settle();
    }

    public void touch(View view, int action, int y) {
        long time = SystemClock.uptimeMillis();
        // x stays at 500 and meta state at 0, so only y varies between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 500, y, 0));
    }

    /** A finger's pull from the top, far past the header, then its release. */
    public void pull(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 10);
        // Moves run at y 10, 50, up to 810: 21 steps of 40 px, ending 800 px below the start.
        for (int y = 10; y <= 810; y += 40) {
            touch(view, MotionEvent.ACTION_MOVE, y);
        }
        touch(view, MotionEvent.ACTION_UP, 810);
        settle();
    }

    /**
     * Lets two seconds of frames pass. The pull's scroll checker posts itself again each frame, so
     * the looper is stepped, never idled.
     */
    public void settle() {
        // 125 frames of 16 ms each add up to 2000 ms.
        for (int frame = 0; frame < 125; frame++) {
            // The clock moves before each task runs, so posts delayed up to that time are due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }
}
