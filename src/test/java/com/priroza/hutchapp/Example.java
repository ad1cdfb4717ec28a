/*
 * Runs the app under Robolectric and prints what JS and a user would observe, line by line. That
 * covers the splash text, the warning dialog, the notification channels, the intents each
 * social-app call starts, a scheduled notification being shown and then cleared, and both
 * pull-to-refresh views being pulled and ended. Each module call gets a Promise that prints its
 * resolve or reject value. printOpened takes the next activity intent from the application's
 * queue.
 */
package com.priroza.hutchapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrorix.rnmodule.pulltorefresh.PullRefreshClassicManager;
import com.evrorix.rnmodule.pulltorefresh.PullRefreshManager;
import com.evrorix.rnmodule.pulltorefresh.ReactPtrClassicFrameLayout;
import com.evrorix.rnmodule.pulltorefresh.ReactPtrFrameLayout;
import com.evrorix.rnmodule.pulltorefresh.ptrlib.header.StoreHouseHeader;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.soloader.SoLoader;
import com.priroza.hutchapp.module.common.HutchCommonModule;
import com.priroza.hutchapp.module.common.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mockito;
import org.mockito.invocation.Invocation;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/**
 * The app's start and jobs under Robolectric, with this class playing the JS side: it prints
 * what a user would see and what each call resolves. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Each callback prints only its first argument.
     */
    private static Promise printing(String call) {
        return new PromiseImpl(value -> System.out.println(call + " resolves " + value[0]),
                error -> System.out.println(call + " rejects " + error[0]));
    }

    private void printOpened() {
        Intent intent = shadowOf(application).getNextStartedActivity();
        // Prints the data URI when the intent has one, otherwise its action, or "nothing" when no
        // activity was started.
        System.out.println("  opens " + (intent == null ? "nothing" : intent.getDataString() != null ? intent.getDataString() : intent.getAction()));
    }

    /** The events sent to JS since the last call, as [tag, name, payload]. */
    private static String events(ReactNativeSide side) {
        StringBuilder events = new StringBuilder();
        for (Invocation invocation : Mockito.mockingDetails(side.eventEmitter).getInvocations()) {
            events.append(Arrays.toString(invocation.getArguments()));
        }
        // Clearing the recorded calls makes the next call report only the events sent after this
        // one.
        Mockito.clearInvocations(side.eventEmitter);
        return events.toString();
    }

    @Test
    public void run() throws Exception {
        // Test mode keeps SoLoader from loading native libraries under the JVM.
        SoLoader.setInTestMode();
        // setup() takes MainActivity through create, start, resume and visible, so dialogs shown
        // at start-up are already up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first dialog shown is read as the splash. The first child of its content view holds
        // the text.
        Dialog splash = ShadowDialog.getShownDialogs().get(0);
        TextView splashText = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Splash shows: " + splash.isShowing() + ", \"" + splashText.getText() + "\"");
        // The most recent alert is read as the warning dialog shown at start-up.
        AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Dialog: " + shadowOf(warn).getTitle() + " / " + shadowOf(warn).getMessage()
                + " / [" + warn.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
        NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
        System.out.println("Channel group: " + notificationManager.getNotificationChannelGroups().get(0).getId()
                + " \"" + notificationManager.getNotificationChannelGroups().get(0).getName() + "\"");
        for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
            System.out.println("Channel: " + channel.getId() + " \"" + channel.getName() + "\", group " + channel.getGroup());
        }

        ReactNativeSide side = new ReactNativeSide();
        HutchCommonModule module = side.registered("HutchCommonModule");
        // Each call is made twice, the second time with an empty id or name, to print what the
        // module does in that case.
        module.gotoFaceBookApp(JavaOnlyMap.of("pageId", "1234", "userName", "hutch"), printing("gotoFaceBookApp"));
        printOpened();
        module.gotoFaceBookApp(JavaOnlyMap.of("pageId", "", "userName", "hutch"), printing("gotoFaceBookApp (empty pageId)"));
        printOpened();
        module.gotoTwitterApp(JavaOnlyMap.of("userId", "42", "userName", "hutch"), printing("gotoTwitterApp"));
        printOpened();
        module.gotoTwitterApp(JavaOnlyMap.of("userId", "42", "userName", ""), printing("gotoTwitterApp (empty userName)"));
        printOpened();
        module.gotoInstagramApp(JavaOnlyMap.of("instagramId", "hutch"), printing("gotoInstagramApp"));
        printOpened();
        module.gotoInstagramApp(JavaOnlyMap.of("instagramId", ""), printing("gotoInstagramApp (empty instagramId)"));
        printOpened();

        module.notificationOpr(JavaOnlyMap.of("type", "0", "title", "Hutch", "content", "Top up today", "triggerTime", 1000), printing("notificationOpr type 0"));
        // The module started the service with an intent. The service is built from that intent and
        // given start id 1.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1);
        // Advancing the main looper by 1000 ms runs the post that was delayed by triggerTime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        for (StatusBarNotification shown : notificationManager.getActiveNotifications()) {
            System.out.println("  after 1000 ms shows \"" + shown.getNotification().extras.get("android.title") + "\": \""
                    + shown.getNotification().extras.get("android.text") + "\" on channel " + shown.getNotification().getChannelId());
        }
        module.notificationOpr(JavaOnlyMap.of("type", "1"), printing("notificationOpr type 1"));
        // The same service instance receives the type 1 intent, which removes pending posts and
        // cancels all shown notifications.
        service.withIntent(shadowOf(application).getNextStartedService()).startCommand(0, 2);
        System.out.println("  notifications shown: " + notificationManager.getActiveNotifications().length);
        module.checkNotificationPermission(printing("checkNotificationPermission"));
        module.openNotificationPermissionSetting(printing("openNotificationPermissionSetting"));
        printOpened();

        PullRefreshManager manager = side.registered("RCTPullRefresh");
        // 0xff0000ff is the same colour int as Color.BLUE.
        ReactPtrFrameLayout view = side.createView(manager, 7, "headerInitString", "HUTCH", "headerTextColor", 0xff0000ff);
        System.out.println("RCTPullRefresh header: " + ((StoreHouseHeader) view.getHeaderView()).mItemList.size() + " bars of \"HUTCH\"");
        side.pull(view);
        // The pull sends onRefresh for tag 7. The view stays refreshing until refreshing false
        // arrives.
        System.out.println("  pulled, sends " + events(side) + ", refreshing " + view.isRefreshing());
        side.setProps(manager, view, "refreshing", false);
        System.out.println("  refreshing:false -> refreshing " + view.isRefreshing());

        PullRefreshClassicManager classicManager = side.registered("RCTPullRefreshClassic");
        // With tag 9 and format HH:mm, the date line shows hours and minutes after "Updated at ".
        ReactPtrClassicFrameLayout classic = side.createView(classicManager, 9, "refreshableTitleRefreshing", "Loading...",
                "refreshCompleteText", "Done", "dateTitle", "Updated at ", "dateFormat", "HH:mm");
        TextView title = classic.getHeader().findViewById(in.srain.cube.views.ptr.R.id.ptr_classic_header_rotate_view_header_title);
        TextView date = classic.getHeader().findViewById(in.srain.cube.views.ptr.R.id.ptr_classic_header_rotate_view_header_last_update);
        // Read right after the pull, the title shows the refreshing text, swapped for
        // "Loading...".
        side.pull(classic);
        System.out.println("RCTPullRefreshClassic pulled, sends " + events(side)
                + ", header \"" + title.getText() + "\" \"" + date.getText() + "\"");
        // Ending the refresh swaps the completion text for "Done".
        side.setProps(classicManager, classic, "refreshing", false);
        System.out.println("  refreshing:false -> header \"" + title.getText() + "\"");
    }
}
