/*
 * Hosts the React Native screen registered from JavaScript as "hutchapp". On creation it shows a
 * splash screen, checks the app's signing digest and, on API 26 and above, registers the app's
 * notification group and channel. The splash call comes before super.onCreate so it is up before
 * the React root loads. If the digest matches neither accepted value, a dialog that cannot be
 * cancelled blocks the screen, and its only button ends the process.
 */
package com.priroza.hutchapp;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.facebook.react.ReactActivity;
import com.priroza.hutchapp.constants.Constants;
import com.ztesoft.fmx.splashscreen.FMXSplashScreen;

public class MainActivity extends ReactActivity {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "hutchapp";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    FMXSplashScreen.show(this);
    super.onCreate(savedInstanceState);
    getSignature();
    // Notification channels and channel groups exist only from API 26, so on older versions
    // createChannel is never called and its classes are never touched.
    if (android.os.Build.VERSION.SDK_INT >= 26) {
      createChannel();
    }
  }

  /**
   * android的通知栏渠道
   */
  public void createChannel() {
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // getSystemService may return null; in that case neither the group nor the channel is
    // registered.
    if (notificationManager == null) {
      return;
    }

    // 通知渠道的组
    notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(Constants.NOTIFICATION_COMMON_CHANNEL_GROUP_ID, Constants.NOTIFICATION_COMMON_CHANNEL_GROUP_NAME));

    // 通知渠道
    NotificationChannel notificationChannel = new NotificationChannel(Constants.NOTIFICATION_COMMON_CHANNEL_ID, Constants.NOTIFICATION_COMMON_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
    notificationChannel.setDescription(Constants.NOTIFICATION_COMMON_CHANNEL_DESCRIPTION);
    notificationChannel.enableLights(true);
    // 震动
    notificationChannel.enableVibration(true);
    // 所属的渠道组
    notificationChannel.setGroup(Constants.NOTIFICATION_COMMON_CHANNEL_GROUP_ID);
    // 屏幕显示
    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    // 是否绕过请勿打扰模式
    notificationChannel.setBypassDnd(true);

    // The group is created first because the channel refers to it by its id.
    notificationManager.createNotificationChannel(notificationChannel);
  }

  public void getSignature() {
    // String.valueOf gives "null" rather than throwing if AppSigning returns null, and that string
    // is hashed like any other.
    String signatureValue = String.valueOf(AppSigning.getSignature(getApplicationContext()));
    String signatureStr = AppSigning.getSHA256New(signatureValue);

    System.out.println("发布时签名值：" + signatureStr);

    // A digest equal to either fixed value takes the empty branch, and the activity carries on
    // normally.
    if (signatureStr.equals("a85e3d5c6c52b6b2849d564e3fd51de513eb5e427168fe78a152fe094f000621") || signatureStr.equals("0821e99c2be52e3a2dd05c7d13c4bfc44b5270d01e6e1ffde24dbf4a9eca1bfa")) {
    } else {
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
      // Non-cancelable means back presses and outside taps cannot dismiss the dialog, so the
      // process keeps running only until the button, labelled with the app name, is pressed.
      alertDialog.setCancelable(false);
      alertDialog.setTitle("warn")
          .setMessage("Please use the official version of the app")
          .setPositiveButton(getResources().getString(R.string.app_name), (dialog, which) -> {
            Process.killProcess(Process.myPid());
          });
      alertDialog.create().show();
    }
  }
}
