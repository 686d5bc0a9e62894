/*
 * Fetches the current Version through ObservableCache and, if an update is available, shows a
 * dialog on the given activity. Confirming opens the Play Store on the app's own package and
 * finishes the activity. Errors from the request are ignored.
 */
package com.go.map.base;

import android.app.Activity;
import android.content.DialogInterface;

import com.go.map.R;
import com.go.map.requests.classic.ObservableCache;
import com.go.map.requests.model.Version;
import com.go.map.requests.rx.BaseSubscriber;
import com.go.map.util.DialogUtil;
import com.gardenor.util.application.AppsUtil;

public class UpdateChecker {

    public static void checkForUpdate(final Activity activity) {
        ObservableCache.get().getVersion()
                .subscribe(new BaseSubscriber<Version>() {
                    @Override
                    public void error(Throwable e) {
                    }

                    @Override
                    public void next(Version version) {
                        // The activity is only null-checked; a finishing activity is not excluded.
                        if (version.hasUpdateAvailable() && activity != null) {
                            DialogUtil.showDialog(activity, R.layout.view_update_app_dialog, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    AppsUtil.launchPlayStore(activity, activity.getPackageName());
                                    // Finishing right after launching the store closes the
                                    // outdated screen.
                                    activity.finish();
                                }
                            });
                        }
                    }
                });
    }
}
