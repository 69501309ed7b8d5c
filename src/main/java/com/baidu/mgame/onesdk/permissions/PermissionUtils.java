/*
 * Runs one static, single-use flow for Android runtime permissions. getInstance must come first:
 * it sets the Activity and builds a map from permission groups to labels. checkPermission(must,
 * normal) records both lists; until a preference flag is saved it checks every permission, and
 * after that only the required ones. requestPermission asks for all of them the first time (and
 * saves the flag), then only the required ones. The host forwards onRequestPermissionsResult and
 * onActivityResult here; a denied required permission opens AppSettingsDialog with the matching
 * labels, and once every required permission is granted the listener is told and destroyData nulls
 * all shared state.
 */
package com.baidu.mgame.onesdk.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.baidu.mgame.onesdk.utils.LogUtils;
import com.baidu.mgame.onesdk.utils.UtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 权限管理工具类
 */
public class PermissionUtils {
    /**
     * onRequestPermissionsResult ignores results that carry any other request code.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;

    /**
     * The flag is saved as "true" by the first requestPermission call; as long as it is empty,
     * checks and requests cover normalPerList as well.
     */
    private static final String preferencesKey = "checkedPermission";

    private static Activity mActivity;

    private static ArrayList<String> mustPerList = new ArrayList<>();

    private static ArrayList<String> normalPerList = new ArrayList<>();

    /**
     * Keys are whole permission groups (ArrayLists hash by content and are never changed after
     * put); getPermissionMsg looks up a label by testing whether a group contains a permission.
     */
    private static HashMap<ArrayList<String>, String> map;

    /**
     * Refilled by checkPermissionAllGranted and onRequestPermissionsResult, and passed as-is to
     * openAppDetails to build the settings message.
     */
    private static ArrayList<String> denyList = new ArrayList<>();

    private static ArrayList<String> allPerList = new ArrayList<>();

    /**
     * Set during onRequestPermissionsResult so that onActivityResult can still report success
     * after the user returns from settings.
     */
    private static OnRequestResultNotifyListener mListener;

    /**
     * Must run first: it sets the activity, empties the lists and builds the label map that the
     * other methods use.
     */
    public static void getInstance(Activity activity) {
        mActivity = activity;
        // initData replaces denyList, allPerList and map, but leaves mustPerList and normalPerList
        // as they were; the two-argument checkPermission sets those.
        initData();
    }

    private static void initData() {
        denyList = new ArrayList<>();
        allPerList = new ArrayList<>();
        map = new HashMap<>();

        ArrayList<String> storage = new ArrayList<>();
        storage.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        map.put(storage, "存储");

        ArrayList<String> phone = new ArrayList<>();
        phone.add(Manifest.permission.READ_PHONE_STATE);
        phone.add(Manifest.permission.CALL_PHONE);
        phone.add(Manifest.permission.READ_CALL_LOG);
        phone.add(Manifest.permission.WRITE_CALL_LOG);
        phone.add(Manifest.permission.ADD_VOICEMAIL);
        phone.add(Manifest.permission.USE_SIP);
        phone.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
        map.put(phone, "获取手机号码、IMEI、IMSI权限");

        ArrayList<String> location = new ArrayList<>();
        location.add(Manifest.permission.ACCESS_FINE_LOCATION);
        location.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        map.put(location, "获取地理位置");

        ArrayList<String> microphone = new ArrayList<>();
        microphone.add(Manifest.permission.RECORD_AUDIO);
        map.put(microphone, "麦克风");

        ArrayList<String> sensors = new ArrayList<>();
        sensors.add(Manifest.permission.BODY_SENSORS);
        map.put(sensors, "传感器");

        ArrayList<String> sms = new ArrayList<>();
        sms.add(Manifest.permission.SEND_SMS);
        sms.add(Manifest.permission.RECEIVE_SMS);
        sms.add(Manifest.permission.READ_SMS);
        sms.add(Manifest.permission.RECEIVE_WAP_PUSH);
        sms.add(Manifest.permission.RECEIVE_MMS);
        map.put(sms, "发送短信");

        ArrayList<String> contacts = new ArrayList<>();
        contacts.add(Manifest.permission.READ_CONTACTS);
        contacts.add(Manifest.permission.WRITE_CONTACTS);
        contacts.add(Manifest.permission.GET_ACCOUNTS);
        map.put(contacts, "读取联系人");
    }

    /**
     * 检查权限是否允许
     */
    public static boolean checkPermission() {
        // Below API 23 permissions are granted at install, so true is returned without a check; on
        // newer versions denyList is rewritten as a side effect.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkPermissionAllGranted(mustPerList);
    }

    /**
     * 检查权限是否允许
     *
     * @param mustPerList   必定使用的权限
     * @param normalPerList 非必定使用的权限
     */
    public static boolean checkPermission(ArrayList<String> mustPerList,
                                          ArrayList<String> normalPerList) {
        // The caller's lists are stored by reference, not copied.
        PermissionUtils.mustPerList = mustPerList;
        PermissionUtils.normalPerList = normalPerList;
        String result = UtilTool.getPreferencesData(mActivity, preferencesKey);
        if (TextUtils.isEmpty(result)) {
            // First run, shown by an empty preference: the normal permissions are checked too, and
            // allPerList is reused by requestPermission.
            allPerList.addAll(PermissionUtils.mustPerList);
            allPerList.addAll(PermissionUtils.normalPerList);
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    checkPermissionAllGranted(allPerList);
        } else {
            return checkPermission();
        }
    }

    /**
     * An empty list, or a null mActivity or denyList (for example after destroyData), gives true
     * without any check.
     */
    private static boolean checkPermissionAllGranted(ArrayList<String> permissions) {
        boolean allGranted = true;
        if (mActivity != null && denyList != null) {
            denyList.clear();
            for (String per : permissions) {
                if (ContextCompat.checkSelfPermission(mActivity, per)
                        != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    denyList.add(per);
                }
            }
        }
        return allGranted;
    }

    /**
     * 申请权限
     */
    public static void requestPermission() {
        LogUtils.i("onesdk", "in requestPermission");
        String result = UtilTool.getPreferencesData(mActivity, preferencesKey);
        if (TextUtils.isEmpty(result)) {
            // The flag is saved before the request, so every later call asks only for mustPerList,
            // whatever the user answers now.
            UtilTool.savePreferencesData(mActivity, preferencesKey, "true");
            ActivityCompat.requestPermissions(mActivity, allPerList.toArray(
                    new String[allPerList.size()]), MY_PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(mActivity, mustPerList.toArray(
                    new String[mustPerList.size()]), MY_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * 跳转到权限设置界面
     */
    public static void openAppDetails(ArrayList<String> deniedList) {
        // Uses the default title, buttons and request code 16061, so the return from settings
        // arrives in onActivityResult.
        new AppSettingsDialog.Builder(mActivity)
                .setRationale(getPermissionMsg(deniedList))
                .build().show();
    }

    /**
     * Example: [CALL_PHONE, READ_PHONE_STATE] both sit in the phone group, so the set holds one
     * label and the result is "● 获取手机号码、IMEI、IMSI权限\n"; a permission in no group adds nothing, and
     * the label order follows HashSet iteration.
     */
    public static String getPermissionMsg(ArrayList<String> deniedList) {
        StringBuilder sb = new StringBuilder();
        Set<String> labels = new HashSet<>();
        for (String key : deniedList) {
            for (ArrayList<String> group : map.keySet()) {
                if (group.contains(key)) {
                    labels.add(map.get(group));
                }
            }
        }
        for (String label : labels) {
            sb.append("● " + label);
            sb.append("\n");
        }
        return sb.toString();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults,
                                                  OnRequestResultNotifyListener listener) {
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            mListener = listener;
            denyList.clear();
            boolean allGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                // A denial counts only when the permission is in mustPerList; refusing a normal
                // permission does not block success.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                        && mustPerList.contains(permissions[i])) {
                    denyList.add(permissions[i]);
                    allGranted = false;
                }
            }
            if (!allGranted) {
                // 不允许权限，则去到权限设置页面
                openAppDetails(denyList);
            } else {
                // Checks the live permission state again rather than relying only on grantResults
                // before notifying the listener and clearing all state.
                if (checkPermission() && mActivity != null) {
                    // 权限全部允许，则通知回调
                    listener.notifySuccess();
                    destroyData();
                }
            }
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i("onesdk", "in permission onActivityResult,requestCode=" + requestCode
                + ",resultCode=" + resultCode);
        // A request code set through Builder.setRequestCode would not reach the branch below.
        if (AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE == requestCode) {
            if (mActivity == null) {
                return;
            }
            if (checkPermission()) {
                if (mListener != null) {
                    mListener.notifySuccess();
                }
                destroyData();
            } else {
                // checkPermission has just refilled denyList with the required permissions that
                // are still missing, so the dialog lists only those.
                openAppDetails(denyList);
            }
        }
    }

    private static void destroyData() {
        // After this every shared field is null, so the whole flow has to start again with
        // getInstance.
        mActivity = null;
        mustPerList = null;
        normalPerList = null;
        denyList = null;
        allPerList = null;
        map = null;
        mListener = null;
    }

    public interface OnRequestResultNotifyListener {
        /**
         * Called only after every permission in mustPerList is confirmed granted.
         */
        void notifySuccess();
    }
}
