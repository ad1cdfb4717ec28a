/*
 * Stand-in for React Native's native maps under Robolectric: Arguments.createMap() makes a
 * WritableNativeMap, whose native library cannot load here, so this shadow makes React Native's
 * own JavaOnlyMap instead. robolectric.properties registers it for every run.
 */
package com.facebook.react.bridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Only createMap is replaced; createArray and the other Arguments methods still run React Native's
 * own code, which builds native-backed arrays.
 */
@Implements(Arguments.class)
public class ShadowArguments {

    @Implementation
    protected static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
