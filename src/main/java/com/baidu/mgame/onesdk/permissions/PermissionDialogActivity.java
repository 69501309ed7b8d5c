/*
 * onCreate rebuilds the AppSettingsDialog from the intent, keeps its intent flags and shows it.
 * onClick sends the user to the settings screen for a result. onActivityResult relays that result
 * and closes, and onDestroy removes the dialog if it is still up.
 */
package com.baidu.mgame.onesdk.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

/**
 * Shows AppSettingsDialog's rationale. Its button opens this app's page in the system settings;
 * when the user comes back from there, the activity finishes, so the caller's onActivityResult
 * runs after the visit.
 */
public class PermissionDialogActivity extends Activity implements View.OnClickListener {

    private AlertDialog mAlertDialog;

    private int mIntentFlags;

    /**
     * The dialog travels as the EXTRA_APP_SETTINGS extra, which fromIntent reads back in onCreate.
     */
    static Intent createShowDialogIntent(Activity activity, AppSettingsDialog dialog) {
        return new Intent(activity, PermissionDialogActivity.class)
                .putExtra(AppSettingsDialog.EXTRA_APP_SETTINGS, dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettingsDialog appSettingsDialog = AppSettingsDialog.fromIntent(getIntent(), this);
        mIntentFlags = appSettingsDialog.getIntentFlags();
        mAlertDialog = appSettingsDialog.showDialog(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(mIntentFlags);
        // Started for a result, so the return from settings arrives in onActivityResult below.
        startActivityForResult(intent, AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the settings screen's result code and data through unchanged to the activity that
        // started this one.
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog's window does not outlive the activity.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        super.onDestroy();
    }
}
