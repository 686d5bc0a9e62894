/*
 * Shows a dialog built from a custom layout with a single OK button that calls the given listener.
 * Back presses and outside touches cannot dismiss it, and nothing is shown for a null or finishing
 * activity.
 */
package com.go.map.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AlertDialog;

import com.go.map.R;

public class DialogUtil {

    public static void showDialog(Activity activity, @LayoutRes int customView, DialogInterface.OnClickListener onOkClicked) {
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setView(customView)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, onOkClicked)
                    .create().show();
        }
    }
}
