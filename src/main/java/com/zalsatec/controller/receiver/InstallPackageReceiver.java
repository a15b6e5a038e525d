/*
 * Reacts to package broadcasts whose data names this app. A replace broadcast calls
 * FileEntity.deleteAll on an AsyncTask background thread. The install and remove branches apply
 * the same package match and read their category and action label strings from resources.
 */
package com.zalsatec.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.model.FileEntity;

/**
 * Handles package replace, install and remove broadcasts. Each branch acts only when the data
 * string is exactly the "package:" scheme plus the app's package name.
 */
public class InstallPackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            // The data string has the form "package:" plus the package name, so the comparison
            // includes that prefix and broadcasts about other apps are skipped.
            String packageName = intent.getDataString();
            if (!TextUtils.isEmpty(packageName) &&
                    packageName.equals("package:" + context.getPackageName())) {
                //update
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        FileEntity.deleteAll();
                        return null;
                    }
                }.execute();
            }
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_INSTALL)) {
            String packageName = intent.getDataString();
            if (!TextUtils.isEmpty(packageName) &&
                    packageName.equals("package:" + context.getPackageName())) {

                String action = context.getString(R.string.category_install_uninstall);
                String label = context.getString(R.string.action_install);

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        return null;
                    }
                };
            }
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // Same package match as the other branches, applied to removal broadcasts.
            String packageName = intent.getDataString();
            if (!TextUtils.isEmpty(packageName) &&
                    packageName.equals("package:" + context.getPackageName())) {

                String action = context.getString(R.string.category_install_uninstall);
                String label = context.getString(R.string.action_uninstall);

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        return null;

                    }
                };
            }
        }
    }
}
