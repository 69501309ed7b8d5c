/*
 * Holds the text, theme, request code and intent flags for a dialog that sends the user on to
 * system settings; the nested Builder fills in defaults and creates it. It is Parcelable, so
 * show() can put the object into an Intent for PermissionDialogActivity and start that Intent for
 * a result. fromIntent reads such an object back and attaches an Activity, because the Activity is
 * never written to the Parcel. The two showDialog overloads then build the visible AlertDialog: a
 * standard two-button one, or one inflated from a custom layout that has only a negative button.
 */
package com.baidu.mgame.onesdk.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mgame.onesdklib.R;

/**
 * 对话框设置跳转系统设置
 */
public class AppSettingsDialog implements Parcelable {

    /**
     * Used by build() whenever no positive request code was set; PermissionUtils.onActivityResult
     * reacts only to this value.
     */
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    /**
     * 跳转到设置页面的 Intent Extra key.
     */
    static final String EXTRA_APP_SETTINGS = "extra_app_settings";

    /**
     * Read only by the custom-layout showDialog; a value of 0 or less (the Builder default is -1)
     * keeps the Activity's default dialog theme.
     */
    private final int mThemeResId;

    private final String mRationale;


    private final String mTitle;

    private final String mPositiveButtonText;

    private final String mNegativeButtonText;

    private final int mRequestCode;

    private final int mIntentFlags;

    /**
     * Not final and not parcelled, so an unparcelled instance has a null Activity until fromIntent
     * sets one; show and both showDialog overloads need it.
     */
    private Activity mActivity;

    /**
     * Reads an int, four strings, then two ints, in exactly the order writeToParcel writes them;
     * changing one side alone shifts every later field.
     */
    private AppSettingsDialog(Parcel in) {
        mThemeResId = in.readInt();
        mRationale = in.readString();
        mTitle = in.readString();
        mPositiveButtonText = in.readString();
        mNegativeButtonText = in.readString();
        mRequestCode = in.readInt();
        mIntentFlags = in.readInt();
    }

    private AppSettingsDialog(Activity activity, int themeResId,
                              String rationale, String title, String positiveButtonText,
                              String negativeButtonText, int requestCode, int intentFlags) {
        setActivity(activity);
        mThemeResId = themeResId;
        mRationale = rationale;
        mTitle = title;
        mPositiveButtonText = positiveButtonText;
        mNegativeButtonText = negativeButtonText;
        mRequestCode = requestCode;
        mIntentFlags = intentFlags;
    }

    /**
     * Expects the Intent to carry this class under EXTRA_APP_SETTINGS, and rebinds the result to
     * the Activity that now hosts it.
     */
    static AppSettingsDialog fromIntent(
            Intent intent, Activity activity) {
        AppSettingsDialog dialog = intent.getParcelableExtra(EXTRA_APP_SETTINGS);
        dialog.setActivity(activity);
        return dialog;
    }

    private void setActivity(Activity activity) {
        mActivity = activity;
    }

    private void startForResult(Intent intent) {
        // The outcome returns to mActivity's onActivityResult tagged with mRequestCode, which is
        // 16061 unless the Builder set a positive code.
        mActivity.startActivityForResult(intent, mRequestCode);
    }


    public void show() {
        // Passes this instance, which has to be parcelled into the Intent; that works because
        // writeToParcel and CREATOR are defined below.
        Intent intent = PermissionDialogActivity.createShowDialogIntent(
                mActivity, this);
        startForResult(intent);
    }

    /**
     * 通知对话框显示
     *
     * @param positiveListener positiveListener 通知对话框点击的按钮 positive 事件
     * @param negativeListener negativeListener 通知对话框点击的按钮 negative 事件
     * @return 可以控制展示的对话框
     */
    AlertDialog showDialog(DialogInterface.OnClickListener positiveListener,
                           DialogInterface.OnClickListener negativeListener) {
        // With setCancelable(false) and setCanceledOnTouchOutside(false) applied after show(),
        // neither the back key nor an outside tap closes the dialog, so the two buttons are the
        // only way out.
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle(mTitle)
                .setMessage(mRationale)
                .setPositiveButton(mPositiveButtonText, positiveListener)
                .setNegativeButton(mNegativeButtonText, negativeListener).show();
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }


    /**
     * 通知自定义对话框显示
     *
     * @param negativeListener negativeListener 通知对话框点击的按钮 negative 事件
     * @return 可以控制展示的对话框
     */
    AlertDialog showDialog(View.OnClickListener negativeListener) {
        AlertDialog.Builder builder;
        // With the Builder default of -1 this takes the plain branch; only a positive style
        // resource id is passed to the two-argument Builder.
        if (mThemeResId > 0) {
            builder = new AlertDialog.Builder(mActivity, mThemeResId);
        } else {
            builder = new AlertDialog.Builder(mActivity);
        }
        // The layout is inflated with no parent, and it must contain the ids message and
        // negativeButton, because both views are used below without a null check.
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.permission_dialog, null);
        TextView messageView = view
                .findViewById(R.id.message);
        Button negativeButton = view
                .findViewById(R.id.negativeButton);
        // Only the negative listener is wired here; the title and the positive button text are not
        // shown in this variant.
        negativeButton.setOnClickListener(negativeListener);
        messageView.setText(mRationale);

        // Cancelable is false on the builder, but unlike the other overload, this one does not
        // call setCanceledOnTouchOutside.
        return builder.setView(view).setCancelable(false).show();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the field order of the Parcel constructor above.
        dest.writeInt(mThemeResId);
        dest.writeString(mRationale);
        dest.writeString(mTitle);
        dest.writeString(mPositiveButtonText);
        dest.writeString(mNegativeButtonText);
        dest.writeInt(mRequestCode);
        dest.writeInt(mIntentFlags);
    }

    /**
     * getParcelableExtra uses this CREATOR to rebuild the object through the private Parcel
     * constructor.
     */
    public static final Creator<AppSettingsDialog> CREATOR =
            new Creator<AppSettingsDialog>() {
                @Override
                public AppSettingsDialog createFromParcel(Parcel in) {
                    return new AppSettingsDialog(in);
                }

                @Override
                public AppSettingsDialog[] newArray(int size) {
                    return new AppSettingsDialog[size];
                }
            };

    int getIntentFlags() {
        // Holds FLAG_ACTIVITY_NEW_TASK when setOpenInNewTask(true) was called before build(),
        // otherwise 0.
        return mIntentFlags;
    }

    /**
     * Collects optional settings and resolves resource ids through the given Activity, so that
     * Activity must be non-null before any setter that takes an id, and before build().
     */
    public static class Builder {

        private final Activity mActivity;

        /**
         * The value -1 acts as "unset": build() swaps a request code of 0 or less for
         * DEFAULT_SETTINGS_REQ_CODE, and showDialog ignores a theme of 0 or less.
         */
        private int mThemeResId = -1;
        private int mRequestCode = -1;
        private String mTitle;
        private String mRationale;
        private String mPositiveButtonText;
        private String mNegativeButtonText;
        private boolean mOpenInNewTask = false;

        public Builder(Activity activity) {
            mActivity = activity;
        }


        public Builder setThemeResId(int themeResId) {
            mThemeResId = themeResId;
            return this;
        }


        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }


        public Builder setTitle(int titleResId) {
            // The id is turned into text at once, so a later change of locale does not affect a
            // value that has already been set.
            mTitle = mActivity.getString(titleResId);
            return this;
        }


        public Builder setRationale(String rationale) {
            mRationale = rationale;
            return this;
        }

        public Builder setRationale(int rationaleResId) {
            mRationale = mActivity.getString(rationaleResId);
            return this;
        }


        public Builder setPositiveButton(String text) {
            mPositiveButtonText = text;
            return this;
        }


        public Builder setPositiveButton(int textResId) {
            mPositiveButtonText = mActivity.getString(textResId);
            return this;
        }


        public Builder setNegativeButton(String text) {
            mNegativeButtonText = text;
            return this;
        }


        public Builder setNegativeButton(int textResId) {
            mNegativeButtonText = mActivity.getString(textResId);
            return this;
        }


        public Builder setRequestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public Builder setOpenInNewTask(boolean openInNewTask) {
            mOpenInNewTask = openInNewTask;
            return this;
        }


        public AppSettingsDialog build() {
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to the
            // library's default title string.
            mTitle =
                    TextUtils.isEmpty(mTitle)
                            ? mActivity.getString(R.string.title_settings_dialog)
                            : mTitle;
            mRationale =
                    TextUtils.isEmpty(mRationale)
                            ? mActivity.getString(R.string.rationale_ask_again)
                            : mRationale;
            // Empty button labels fall back to the platform's OK and Cancel strings.
            mPositiveButtonText =
                    TextUtils.isEmpty(mPositiveButtonText)
                            ? mActivity.getString(android.R.string.ok)
                            : mPositiveButtonText;
            mNegativeButtonText =
                    TextUtils.isEmpty(mNegativeButtonText)
                            ? mActivity.getString(android.R.string.cancel)
                            : mNegativeButtonText;
            // Example: setRequestCode(0) or no call at all leaves 0 or -1, so 16061 is used;
            // setRequestCode(42) keeps 42.
            mRequestCode = mRequestCode > 0 ? mRequestCode : DEFAULT_SETTINGS_REQ_CODE;
            int intentFlags = mOpenInNewTask ? Intent.FLAG_ACTIVITY_NEW_TASK : 0;

            // build() writes the defaults back into the Builder's own fields before creating the
            // dialog, so a second build() call yields the same values.
            return new AppSettingsDialog(mActivity, mThemeResId, mRationale, mTitle,
                    mPositiveButtonText, mNegativeButtonText, mRequestCode, intentFlags);
        }
    }
}
