/*
 * Starts MainActivity under Robolectric and checks what start-up leaves behind. The application
 * must be MainApplication, with MainReactPackage first among its packages. The common notification
 * channel group and channel must exist with the Constants values and high importance. An alert
 * titled warn must be showing, with the expected message and button.
 */
package com.priroza.hutchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;

import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.priroza.hutchapp.constants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsThroughMainApplicationWithChannelAndSignatureWarning() throws Exception {
        // Test mode keeps SoLoader from loading native libraries under the JVM.
        SoLoader.setInTestMode();
        // setup() runs the activity through to resumed and visible, so start-up dialogs are
        // already shown.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getApplication() instanceof MainApplication);
        // A fresh ReactNativeSide reads the packages through MainApplication's host.
        assertTrue(new ReactNativeSide().packages().get(0) instanceof MainReactPackage);

        NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
        assertEquals(Constants.NOTIFICATION_COMMON_CHANNEL_GROUP_NAME,
                notificationManager.getNotificationChannelGroup(Constants.NOTIFICATION_COMMON_CHANNEL_GROUP_ID).getName());
        // The channel must also belong to the group checked above.
        NotificationChannel channel = notificationManager.getNotificationChannel(Constants.NOTIFICATION_COMMON_CHANNEL_ID);
        assertEquals(Constants.NOTIFICATION_COMMON_CHANNEL_NAME, channel.getName());
        assertEquals(Constants.NOTIFICATION_COMMON_CHANNEL_DESCRIPTION, channel.getDescription());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertEquals(Constants.NOTIFICATION_COMMON_CHANNEL_GROUP_ID, channel.getGroup());

        AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warn.isShowing());
        assertEquals("warn", shadowOf(warn).getTitle().toString());
        // The message is checked word for word. The button's text is the app name resource.
        assertEquals("Please use the official version of the app", shadowOf(warn).getMessage().toString());
        assertEquals(activity.getString(R.string.app_name), warn.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
