/*
 * Builds and shows a blocking login chooser dialog from the tencent_login_dialog layout. Each of
 * its two buttons closes the dialog and passes the chosen login tag to the caller's listener.
 */
package com.baidu.mgame.onesdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.baidu.mgame.onesdklib.R;

public class TencentDialogUtils {

    /**
     * Callback for the choice made in the dialog; the tag is "qq" or "wx", depending on the button
     * pressed.
     */
    public interface OnLoginListener {
        void login(String tag);
    }

    public static Dialog createDialog(final Activity activity, final OnLoginListener loginListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.tencent_login_dialog, null);
        final AlertDialog dialog = builder.create();
        // Zero spacing lets the inflated layout fill the dialog without extra padding.
        dialog.setView(view, 0, 0, 0, 0 );
        // The dialog is already shown when the click handlers are attached. The buttons are found
        // on the inflated view, so wiring them afterwards still works.
        dialog.show();
        ((Button) view.findViewById(R.id.os_qq_login))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing before the callback runs means the listener can open other UI
                        // with this dialog already gone. loginListener must be non-null, because
                        // it is called directly.
                        dialog.dismiss();
                        loginListener.login("qq");
                    }
                });
        ((Button) view.findViewById(R.id.os_wx_login))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        loginListener.login("wx");
                    }
                });
        // With cancel disabled, back or outside touches do not close the dialog, so the user must
        // pick one of the two buttons.
        dialog.setCancelable(false);
        return dialog;
    }
}
