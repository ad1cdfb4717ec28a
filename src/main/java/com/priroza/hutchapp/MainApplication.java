/*
 * Application holding the single ReactNativeHost that React Native asks for its packages: the core
 * package, the app's common module package and the pull-to-refresh views.
 */
package com.priroza.hutchapp;

import android.app.Application;

import com.evrorix.rnmodule.pulltorefresh.PullRefreshPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.priroza.hutchapp.module.common.HutchCommonPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // Developer support follows the build type and is on only in debug builds.
      return BuildConfig.DEBUG;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // MainActivityTest expects MainReactPackage first in this list, and ReactNativeSide skips
      // that package when it looks up names.
      return Arrays.<ReactPackage>asList(
          new MainReactPackage(),
          new HutchCommonPackage(),
          new PullRefreshPackage()
      );
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }
}
