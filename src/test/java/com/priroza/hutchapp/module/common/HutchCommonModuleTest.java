/*
 * Runs HutchCommonModule under Robolectric, taking the instance from ReactNativeSide's registry by
 * name, and checks both the value each bridge method resolves its Promise with and the activity or
 * service Intent it starts. The helpers capture the one resolved value from a mock Promise, take
 * the next started activity's data URI off the shadow application's queue, and fake installed
 * packages with a chosen version code so the app and web branches can be driven. Because opened()
 * consumes one Intent per call, each check must follow the module call that started it. The
 * notification test moves the main looper's clock by hand to check delayed display and cancelling.
 */
package com.priroza.hutchapp.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.priroza.hutchapp.ReactNativeSide;
import com.priroza.hutchapp.constants.Constants;
import com.priroza.hutchapp.module.common.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class HutchCommonModuleTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final HutchCommonModule module;

    public HutchCommonModuleTest() throws Exception {
        // The constructor declares Exception so that a failure inside registered() fails the test
        // while it is being built.
        module = new ReactNativeSide().registered("HutchCommonModule");
    }

    /**
     * verify() defaults to exactly one call, so this fails if resolve was never called or called
     * twice, as when the module rejects instead; otherwise it returns the single argument given to
     * resolve.
     */
    private static Object resolved(Consumer<Promise> call) {
        Promise promise = mock(Promise.class);
        call.accept(promise);
        ArgumentCaptor<Object> value = ArgumentCaptor.forClass(Object.class);
        verify(promise).resolve(value.capture());
        return value.getValue();
    }

    /**
     * getNextStartedActivity() removes the Intent it returns and gives null once the queue is
     * empty, so a null here means nothing further was started.
     */
    private String opened() {
        Intent intent = shadowOf(application).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    /**
     * Installing under the same package name again replaces the earlier entry, which lets one test
     * move an app from one version code to another.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.versionCode = versionCode;
        shadowOf(application.getPackageManager()).installPackage(packageInfo);
    }

    @Test
    public void gotoFaceBookAppOpensWebLinkOrAppLinkByVersion() {
        // pageId is used only in the app links and userName only in the web URL, so the two values
        // must differ to tell the branches apart.
        JavaOnlyMap args = JavaOnlyMap.of("pageId", "1234", "userName", "hutch");
        assertEquals(JavaOnlyMap.of("success", true, "type", "2", "message", "do not installed facebook app"),
                resolved(promise -> module.gotoFaceBookApp(args, promise)));
        assertEquals("https://www.facebook.com/hutch", opened());

        install("com.facebook.katana", 1);
        assertEquals(JavaOnlyMap.of("success", true, "type", "1", "message", "low version of facebook"),
                resolved(promise -> module.gotoFaceBookApp(args, promise)));
        assertEquals("fb://page/1234", opened());

        // Version code 3002850 picks the high-version branch: type "0" and the web URL wrapped in
        // a facewebmodal link.
        install("com.facebook.katana", 3002850);
        assertEquals(JavaOnlyMap.of("success", true, "type", "0", "message", "high version of facebook"),
                resolved(promise -> module.gotoFaceBookApp(args, promise)));
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/hutch", opened());
    }

    @Test
    public void gotoTwitterAppOpensWebLinkOrAppLink() {
        // Twitter puts userId (42) into the app link and userName into the web link; any installed
        // version takes the app path.
        JavaOnlyMap args = JavaOnlyMap.of("userId", "42", "userName", "hutch");
        assertEquals(JavaOnlyMap.of("success", true, "type", "1", "message", "do not installed twitter app"),
                resolved(promise -> module.gotoTwitterApp(args, promise)));
        assertEquals("https://twitter.com/hutch", opened());

        install("com.twitter.android", 1);
        assertEquals(JavaOnlyMap.of("success", true, "type", "0", "message", "twitter app"),
                resolved(promise -> module.gotoTwitterApp(args, promise)));
        assertEquals("twitter://user?user_id=42", opened());
    }

    @Test
    public void gotoInstagramAppOpensWebLinkOrAppLink() {
        // Instagram uses one instagramId for both paths; when the app is installed the link only
        // gains a /_u/ segment.
        JavaOnlyMap args = JavaOnlyMap.of("instagramId", "hutch");
        assertEquals(JavaOnlyMap.of("success", true, "type", "1", "message", "do not installed ins app"),
                resolved(promise -> module.gotoInstagramApp(args, promise)));
        assertEquals("http://instagram.com/hutch", opened());

        install("com.instagram.android", 1);
        assertEquals(JavaOnlyMap.of("success", true, "type", "0", "message", "ins app"),
                resolved(promise -> module.gotoInstagramApp(args, promise)));
        assertEquals("http://instagram.com/_u/hutch", opened());
    }

    /**
     * A missing key and an empty string give the same message. Failures carry success false and no
     * type key.
     */
    @Test
    public void emptyFieldsResolveFailureAndOpenNothing() {
        assertEquals(JavaOnlyMap.of("success", false, "message", "pageId can not be null or empty"),
                resolved(promise -> module.gotoFaceBookApp(JavaOnlyMap.of("pageId", "", "userName", "hutch"), promise)));
        assertEquals(JavaOnlyMap.of("success", false, "message", "userName can not be null or empty"),
                resolved(promise -> module.gotoFaceBookApp(JavaOnlyMap.of("pageId", "1234"), promise)));
        assertEquals(JavaOnlyMap.of("success", false, "message", "userId can not be null or empty"),
                resolved(promise -> module.gotoTwitterApp(JavaOnlyMap.of("userName", "hutch"), promise)));
        assertEquals(JavaOnlyMap.of("success", false, "message", "userName can not be null or empty"),
                resolved(promise -> module.gotoTwitterApp(JavaOnlyMap.of("userId", "42", "userName", ""), promise)));
        assertEquals(JavaOnlyMap.of("success", false, "message", "instagramId can not be null or empty"),
                resolved(promise -> module.gotoInstagramApp(JavaOnlyMap.of("instagramId", ""), promise)));
        // Checked once at the end: none of the five failing calls may have started an activity.
        assertNull(opened());
    }

    @Test
    public void notificationOprShowsAfterTriggerTimeAndOtherTypeCancels() {
        // triggerTime is passed as the int 1000 but must reach the service as a long in the data
        // bundle.
        assertEquals(true, resolved(promise -> module.notificationOpr(
                JavaOnlyMap.of("type", "0", "title", "Hutch", "content", "Top up today", "triggerTime", 1000), promise)));
        Intent started = shadowOf(application).getNextStartedService();
        Bundle data = started.getBundleExtra("data");
        assertEquals(1000L, data.getLong("triggerTime"));
        // Robolectric does not run a service when startService is called, so the test builds it
        // from the captured Intent and delivers the command itself.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf(application.getSystemService(NotificationManager.class));

        // At 999 ms nothing is shown and at 1000 ms it is, so the delay is measured on the main
        // looper from when the command is handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(0, notifications.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Hutch", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Top up today", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Constants.NOTIFICATION_COMMON_CHANNEL_ID, shown.getChannelId());

        // Any type other than "0" sends a second command to the service; delivering it must remove
        // the notification already shown.
        assertEquals(true, resolved(promise -> module.notificationOpr(JavaOnlyMap.of("type", "1"), promise)));
        service.withIntent(shadowOf(application).getNextStartedService()).startCommand(0, 2);
        assertEquals(0, notifications.size());

        // The original schedule Intent is sent again, followed by an Intent whose data bundle is
        // empty; after 2000 ms, twice the trigger time, nothing may be shown.
        service.withIntent(started).startCommand(0, 3);
        service.withIntent(new Intent().putExtra("data", new Bundle())).startCommand(0, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0, notifications.size());
    }

    @Test
    public void checkNotificationPermissionFollowsTheAppSwitch() {
        // Robolectric starts with notifications enabled, so the first check resolves true before
        // the shadow turns them off.
        assertEquals(true, resolved(module::checkNotificationPermission));
        shadowOf(application.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(false, resolved(module::checkNotificationPermission));
    }

    @Test
    public void openNotificationPermissionSettingOpensAppSettingsOrRejects() {
        assertEquals(JavaOnlyMap.of("success", true), resolved(module::openNotificationPermissionSetting));
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(application.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // With checkActivities(true), starting an Intent that no activity resolves throws
        // ActivityNotFoundException; the module must pass that exception to reject.
        shadowOf(application).checkActivities(true);
        Promise promise = mock(Promise.class);
        module.openNotificationPermissionSetting(promise);
        verify(promise).reject(any(ActivityNotFoundException.class));
    }
}
