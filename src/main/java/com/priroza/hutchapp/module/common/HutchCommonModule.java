/*
 * Native functions exposed to JavaScript. They open a profile in the Facebook, Twitter or
 * Instagram app, or fall back to a web address when the app is absent. They also start
 * NotificationService with notification data, report whether notifications are enabled, and open
 * the system notification settings. Each method answers through its Promise. The social methods
 * resolve a map of success, type and message, and resolve success false rather than rejecting when
 * a required argument is null or empty. An app counts as installed when getPackageInfo does not
 * throw.
 */
package com.priroza.hutchapp.module.common;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.priroza.hutchapp.module.common.service.NotificationService;

public class HutchCommonModule extends ReactContextBaseJavaModule {

    /**
     * Used only when opening the notification settings fails.
     */
    private static final String LOG_TAG = "HutchCommonModule";

    /**
     * facebook的包名
     */
    private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";

    /**
     * facebook的跳转地址
     */
    private static final String FACEBOOK_PAGE_URL_NEW_VERSION = "fb://facewebmodal/f?href=";
    /**
     * pageId is appended to FACEBOOK_PAGE_URL. FACEBOOK_URL serves both as the browser fallback
     * and as the address wrapped inside the facewebmodal scheme.
     */
    private static final String FACEBOOK_PAGE_URL = "fb://page/";
    private static final String FACEBOOK_URL = "https://www.facebook.com/";

    /**
     * twitter的包名
     */
    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";

    /**
     * twitter的跳转地址
     */
    private static final String TWITTER_PAGE_URL = "twitter://user?user_id=";
    private static final String TWITTER_URL = "https://twitter.com/";

    /**
     * instagram的包名
     */
    private static final String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";

    /**
     * instagram的跳转地址
     */
    private static final String INSTAGRAM_PAGE_URL = "http://instagram.com/_u/";
    /**
     * Both Instagram prefixes take the same instagramId: the /_u/ form when the app is installed,
     * the plain form in the browser.
     */
    private static final String INSTAGRAM_URL = "http://instagram.com/";



    /**
     * Same context passed to super; used for the package manager, for starting activities and for
     * starting the notification service.
     */
    private ReactApplicationContext reactContext;

    public HutchCommonModule(ReactApplicationContext context){
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        // The name JavaScript uses to look this module up among the native modules.
        return "HutchCommonModule";
    }


    /**
     * 跳转facebook App的主页
     * @param args {"pageId", "userName"}
     * @return success(boolean) type(String) message(String)
     */
    @ReactMethod
    public void gotoFaceBookApp(ReadableMap args, final Promise promise) {
        // success starts true and is set to false only by the argument checks; type and message
        // then record which route was taken.
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("success", true);

        String pageId = args.getString("pageId");
        String userName = args.getString("userName");

        // Both values are required up front: pageId feeds the app page route, userName the other
        // two. The first missing one is reported and no activity is started.
        if (pageId == null || pageId.equals("")) {
            writableMap.putBoolean("success", false);
            writableMap.putString("message", "pageId can not be null or empty");

            promise.resolve(writableMap);
            return;
        }
        if (userName == null || userName.equals("")) {
            writableMap.putBoolean("success", false);
            writableMap.putString("message", "userName can not be null or empty");

            promise.resolve(writableMap);
            return;
        }

        Intent fbIntent = new Intent(Intent.ACTION_VIEW);
        // The intent is started from the application context, not an activity, which is why it
        // needs FLAG_ACTIVITY_NEW_TASK.
        fbIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // getPackageInfo throws when Facebook is not installed, which sends control to the
            // catch and so to type "2" with the plain web address.
            PackageInfo packageInfo = reactContext.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE_NAME, 0);
            if (packageInfo.versionCode == 3002850) {
                writableMap.putString("type", "0");
                writableMap.putString("message", "high version of facebook");

                fbIntent.setData(Uri.parse(FACEBOOK_PAGE_URL_NEW_VERSION + FACEBOOK_URL  + userName));
            } else {
                writableMap.putString("type", "1");
                writableMap.putString("message", "low version of facebook");

                fbIntent.setData(Uri.parse(FACEBOOK_PAGE_URL  + pageId));
            }

        } catch (Exception e) {
            writableMap.putString("type", "2");
            writableMap.putString("message", "do not installed facebook app");

            fbIntent.setData(Uri.parse(FACEBOOK_URL  + userName));
        }
        // startActivity sits outside the try, so an exception while launching leaves the method
        // before the promise is resolved.
        reactContext.startActivity(fbIntent);
        promise.resolve(writableMap);
    }

    /**
     * 跳转twitter App的主页
     * @param args {"userId", "userName"}
     * @return success(boolean) type(String) message(String)
     */
    @ReactMethod
    public void gotoTwitterApp(ReadableMap args, final Promise promise) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("success", true);

        String userId = args.getString("userId");
        String userName = args.getString("userName");

        // Same check pattern as Facebook: userId feeds the app route and userName the browser
        // route.
        if (userId == null || userId.equals("")) {
            writableMap.putBoolean("success", false);
            writableMap.putString("message", "userId can not be null or empty");

            promise.resolve(writableMap);
            return;
        }
        if (userName == null || userName.equals("")) {
            writableMap.putBoolean("success", false);
            writableMap.putString("message", "userName can not be null or empty");

            promise.resolve(writableMap);
            return;
        }

        Intent twIntent = new Intent(Intent.ACTION_VIEW);
        twIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // 未安装时抛出异常
            reactContext.getPackageManager().getPackageInfo(
                    TWITTER_PACKAGE_NAME, 0);

            writableMap.putString("type", "0");
            writableMap.putString("message", "twitter app");

            twIntent.setData(Uri.parse(TWITTER_PAGE_URL + userId));
        } catch (Exception e) {
            writableMap.putString("type", "1");
            writableMap.putString("message", "do not installed twitter app");

            twIntent.setData(Uri.parse(TWITTER_URL  + userName));
        }
        reactContext.startActivity(twIntent);
        promise.resolve(writableMap);
    }

    /**
     * 跳转instagram App的主页
     * @param args {"instagramId"}
     */
    @ReactMethod
    public void gotoInstagramApp(ReadableMap args, final Promise promise) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("success", true);

        String instagramId = args.getString("instagramId");
        // A single id is needed because both Instagram routes use it.
        if (instagramId == null || instagramId.equals("")) {
            writableMap.putBoolean("success", false);
            writableMap.putString("message", "instagramId can not be null or empty");

            promise.resolve(writableMap);
            return;
        }

        Intent insIntent = new Intent(Intent.ACTION_VIEW);
        insIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // 未安装时抛出异常
            reactContext.getPackageManager().getPackageInfo(
                    INSTAGRAM_PACKAGE_NAME, 0);

            writableMap.putString("type", "0");
            writableMap.putString("message", "ins app");

            insIntent.setData(Uri.parse(INSTAGRAM_PAGE_URL + instagramId));
        } catch (Exception e) {
            writableMap.putString("type", "1");
            writableMap.putString("message", "do not installed ins app");

            insIntent.setData(Uri.parse(INSTAGRAM_URL  + instagramId));
        }

        reactContext.startActivity(insIntent);
        promise.resolve(writableMap);
    }

    /**
     * 启动本地通知服务
     * @param args {"type", "title", "content", "triggerTime"}
     * @return true
     */
    @ReactMethod
    public void notificationOpr(ReadableMap args, final Promise promise) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("success", true);

        // type is always forwarded. Only "0" adds title, content and triggerTime; any other value,
        // null included, sends the type alone. Writing "0".equals(type) keeps a null type from
        // throwing.
        String type = args.getString("type");
        Bundle data = new Bundle();
        data.putString("type", type);

        if ("0".equals(type)) {
            String title = args.getString("title");
            String content = args.getString("content");
            int triggerTime = args.getInt("triggerTime");

            data.putString("title", title);
            data.putString("content", content);
            // triggerTime is read as an int and stored with putLong, so the service must read it
            // back with getLong; its unit is not set here.
            data.putLong("triggerTime", triggerTime);
        }

        // An explicit intent to NotificationService carrying the bundle under the "data" extra.
        // The promise resolves true once startService returns, whatever the service then does.
        Intent intent = new Intent(reactContext, NotificationService.class);
        intent.putExtra("data", data);
        reactContext.startService(intent);

        promise.resolve(true);
    }

    /**
     * 检查应用是否已开启通知权限
     */
    @ReactMethod
    public void checkNotificationPermission (final Promise promise) {

        // Reads whether notifications are enabled for this app; the result is passed through as a
        // plain boolean.
        boolean result = NotificationManagerCompat.from(reactContext).areNotificationsEnabled();
        if (result) {
            promise.resolve(true);
        } else {
            promise.resolve(false);
        }

    }

    /**
     * 打开应用通知设置
     */
    @ReactMethod
    public void openNotificationPermissionSetting (final Promise promise) {
        WritableMap writableMap = Arguments.createMap();
        try {
            // The intent starts empty; the branches below fill in the action and target according
            // to the API level.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // API 26 and above: the app notification settings screen, addressed with the standard
            // EXTRA_APP_PACKAGE extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, reactContext.getPackageName());
            } else if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", reactContext.getPackageName());
                intent.putExtra("app_uid", reactContext.getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT ==Build.VERSION_CODES.KITKAT) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + reactContext.getPackageName()));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", reactContext.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings","com.android.setting.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", reactContext.getPackageName());
            }
            // A launch failure, such as no activity matching the intent, is caught below. It is
            // logged and the promise is rejected with it, instead of resolving a map with success
            // false as the social methods do.
            reactContext.startActivity(intent);

            writableMap.putBoolean("success", true);
            promise.resolve(writableMap);
        } catch (Exception e) {
            Log.d(LOG_TAG, "openNotificationPermissionSetting error :" + e.toString());
            promise.reject(e);
        }
    }

}
