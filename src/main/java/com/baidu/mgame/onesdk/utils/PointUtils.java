/*
 * Builds analytics events and sends them to statistics endpoints. The three lighter dataStatistics
 * overloads fill in defaults and funnel into the JSONObject form, which attaches the stored
 * extInfo object and passes on to dataStatisticsNet. dataStatisticsNet adds app, device and
 * network fields, Base64-encodes the JSON, strips whitespace and places it in the formatted
 * POINT_URL. dataStatisticsForGame takes a separate path: it skips the extInfo and device fields
 * and sends an action/data body to POINT_GAME_URL. The only shared state is the static
 * extInfoData, which every later dataStatistics call attaches.
 */
package com.baidu.mgame.onesdk.utils;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.mgame.onesdk.OneSDKAbstract;
import com.baidu.mgame.onesdk.net.Base64;
import com.baidu.mgame.onesdk.net.NConstants;
import com.baidu.mgame.onesdk.net.NetUtil;
import com.baidu.mgame.onesdk.netresponse.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计工具
 */

public class PointUtils {
    public static final String LOGIN_BEG = "loginbeg";

    public static final String LOGIN_TRIGGER = "LoginTrigger";

    public static final String LOGIN_END = "loginend";

    public static final String DEVICE_ACTIVE = "deviceActive";

    public static final String PAY_SYNCORDER = "PaySyncOrder";

    public static final String PAY_TRIGGER = "PayTrigger";

    public static final String PAY_SUCCESS = "PaySuccess";

    public static final String PAY_CHANNEL_FAIL = "PayChannelFail";

    public static final String PAY_ONESDK_FAIL = "PayOnesdkFail";


    public static final String PAY_CANCEL = "PayCancel";


    public static final String LOGIN_ONESDK_FAIL = "LoginOnesdkFailed";

    public static final String LOGIN_CHANNEL_FAIL = "LoginChannelFailed";


    public static final String LOGIN_CANCEL = "LoginCancel";

    public final static String POINT_TAG = "dataStatistics";

    public final static String EXT_INFO = "extInfo";

    /**
     * Static and shared by every caller; saveExtInfoData replaces the whole object rather than
     * merging into it, and null or an empty object means no extInfo key is added.
     */
    private static JSONObject extInfoData;

    public static void saveExtInfoData(JSONObject data) {
        extInfoData = data;
    }

    public static JSONObject getExtInfoData() {
        return extInfoData;
    }

    /**
     * Delegates with an empty uid, which then leads to code 0 and an empty msg.
     */
    public static void dataStatistics(final OneSDKAbstract mOneSdkAbstract,
                                      final String action) {
        dataStatistics(mOneSdkAbstract, action, "");
    }

    public static void dataStatistics(final OneSDKAbstract mOneSdkAbstract,
                                      final String action, final String uid) {
        dataStatistics(mOneSdkAbstract, action, uid, 0, "");
    }

    /**
     * The time argument ends up under the "msg" key, not a time key. If a put throws, the
     * exception is only printed and the object is still sent with whatever keys were set before
     * it.
     */
    public static void dataStatistics(final OneSDKAbstract mOneSdkAbstract,
                                      final String action, final String uid, final int code,
                                      final String time) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            // 如果失败，失败原因
            object.put("msg", time);
            // 用户uid
            object.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataStatistics(mOneSdkAbstract, action, object);
    }

    public static void dataStatistics(final OneSDKAbstract mOneSdkAbstract,
                                      final String action, final JSONObject fromData) {
        // Mutates the caller's fromData in place, nesting the stored object under extInfo;
        // dataStatisticsNet then adds its fields to the same instance.
        if (getExtInfoData() != null && getExtInfoData().length() != 0) {
            try {
                fromData.put(EXT_INFO, getExtInfoData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        dataStatisticsNet(mOneSdkAbstract, action, fromData);
    }

    /**
     * Every field is put into fromData itself. A JSONException skips the remaining puts, but the
     * event is still logged and sent with the partial object.
     */
    private static void dataStatisticsNet(final OneSDKAbstract mOneSdkAbstract,
                                          final String action, final JSONObject fromData) {
        try {
            fromData.put("ac", action);
            fromData.put("appid", mOneSdkAbstract.data.get("appKey"));
            fromData.put("deviceid", UtilTool.getDeviceId(mOneSdkAbstract.activity));
            fromData.put("sdkver", mOneSdkAbstract.getSdkVersion());
            // Four pipe-separated parts, for example brand X, model Y and release 10 give
            // "X|Y|Android|10".
            fromData.put("ua", Build.BRAND + "|" + Build.MODEL + "|"
                    + "Android" + "|" + Build.VERSION.RELEASE);
            // 渠道号：子渠道非空且不含"LJ"时用子渠道，否则用主渠道
            if (!TextUtils.isEmpty(mOneSdkAbstract.getSubSdkChannel())
                    &&
                    !mOneSdkAbstract.getSubSdkChannel().contains("LJ")) {
                fromData.put("cid", mOneSdkAbstract.getSubSdkChannel());
            } else {
                fromData.put("cid", mOneSdkAbstract.getSdkChannel());
            }
            // Both mac_wifi and mac_3g are filled from the same getMACAddress call, so they carry
            // identical values.
            fromData.put("mac_wifi",
                    UtilTool.getMACAddress(mOneSdkAbstract.activity));
            fromData.put("mac_3g",
                    UtilTool.getMACAddress(mOneSdkAbstract.activity));
            fromData.put("carrierinfo",
                    UtilTool.getProvidersName(mOneSdkAbstract.activity));
            fromData.put("net_status",
                    UtilTool.getNetworkState(mOneSdkAbstract.activity));
            fromData.put("androidId",
                    UtilTool.getAndroidId(mOneSdkAbstract.activity));
            fromData.put("versionCode",
                    UtilTool.getVerCode(mOneSdkAbstract.activity));
            fromData.put("versionName",
                    UtilTool.getVerName(mOneSdkAbstract.activity));
        } catch (JSONException e) {
            e.getMessage();
        }
        LogUtils.e(POINT_TAG, fromData.toString());
        // The JSON text is turned into bytes with the platform default charset. The regex removes
        // any whitespace, tab, CR, LF and literal '*' characters from the encoded text, so line
        // breaks the encoder adds do not end up in the URL.
        String fromJson = Base64.encodeToString(
                fromData.toString().getBytes(), 0).replaceAll(
                "[\\s*\t\n\r]", "");
        // POINT_URL is expected to take two %s slots, action first and the encoded payload second.
        String fixUrl = String.format(NConstants.POINT_URL, action, fromJson);
        // No outcome reaches the caller: the success branch only reads the content, and errors are
        // ignored.
        NetUtil.getInstance().dataStatistics(fixUrl,
                new NetUtil.IRequestListener() {
                    @Override
                    public void onRequestSuccess(BaseResult baseResult) {
                        if (baseResult != null) {
                            baseResult.getmContent();
                        }
                    }

                    @Override
                    public void onRequestError(int actionId, int errCode,
                                               String errMsg) {
                    }
                });
    }


    /**
     * Unlike dataStatistics, this path adds no extInfo, device or channel fields; data is sent
     * exactly as the caller built it.
     */
    public static void dataStatisticsForGame(final String action,
                                             final JSONObject data) {
        dataStatisticsForGameNet(action, data);
    }

    private static void dataStatisticsForGameNet(final String action,
                                                 final JSONObject data) {
        // Escaped slashes are unescaped before encoding: "a\/b" becomes "a/b". Other escapes stay.
        String fixData = data.toString().replace("\\/", "/");
        // Same encoding and whitespace stripping as dataStatisticsNet, applied to the unescaped
        // text.
        String fromData = Base64.encodeToString(fixData.getBytes(),
                0).replaceAll("[\\s*\t\n\r]", "");
        String bodyFormat = "action=%s&data=%s";
        // Both values are inserted as-is, giving for example "action=login&data=eyJ...".
        String body = String.format(bodyFormat, action, fromData);
        NetUtil.getInstance().dataStatistics(NConstants.POINT_GAME_URL,
                body, new NetUtil.IRequestListener() {

                    public void onRequestSuccess(BaseResult baseResult) {
                        if (baseResult != null) {
                            baseResult.getmContent();
                        }
                    }

                    public void onRequestError(int actionId, int errCode, String errMsg) {
                    }
                });

    }

}
