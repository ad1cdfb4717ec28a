/*
 * Stand-in for the maker's splash-screen library, which is not to be had: show() covers the
 * activity with a plain placeholder, the app's name on a solid colour, in a full-screen dialog.
 */
package com.ztesoft.fmx.splashscreen;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class FMXSplashScreen {

    public static void show(Activity activity) {
        TextView placeholder = new TextView(activity);
        placeholder.setText(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        placeholder.setTextColor(Color.WHITE);
        placeholder.setTextSize(32);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.rgb(0, 90, 160));
        Dialog splash = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        splash.setContentView(placeholder);
        splash.show();
    }
}
