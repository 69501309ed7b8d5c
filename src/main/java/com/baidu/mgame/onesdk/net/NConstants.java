/*
 * Holds, as public statics, the server endpoint URLs and fixed string keys used by the networking
 * layer. Most endpoint URLs are built at class load by appending a path to SERVER_HOST, so each
 * one is a plain String snapshot rather than a live link to the host. refreshHost swaps in a new
 * host and rebuilds those strings. Callers must call it before reading any URL they want
 * redirected, because values read earlier keep the previous host. A few URLs on other hosts are
 * never rebuilt.
 */
package com.baidu.mgame.onesdk.net;

import com.baidu.mgame.onesdk.utils.LogUtils;

/**
 * 网络请求相关的静态变量配置
 */

public class NConstants {

    /**
     * refreshHost compares the new host against this value. When they are equal, it leaves the
     * certification, game-state, Google and SDK-log URLs as they were.
     */
    public static String OLD_SERVER_HOST = "http://sdk.one.sdkhost.example/onesdk/";

    public static String SERVER_HOST = "http://onesdk.u.sdkhost.example/onesdk/";

    /**
     * CRASH_URL, POINT_URL and POINT_GAME_URL use their own hosts, and refreshHost does not touch
     * them.
     */
    public static String CRASH_URL = "http://mlog.bi.sdkhost.example";
    /**
     * Format pattern with two %s slots, filled in order for the ac and data query parameters.
     */
    public static String POINT_URL = "http://state.sdkhost.example/bilog?ac=%s&data=%s"; //打点地址
    public static String POINT_GAME_URL = "http://state.sdkhost.example/alonedudailog";      //打点接口

    /**
     * Set once at class load from the SERVER_HOST value above. Assigning SERVER_HOST directly does
     * not update it; only refreshHost does.
     */
    public static String sessionVerification_url = SERVER_HOST + "loginProxy";

    public static String SLIENTPROMOTION_SERVER = SERVER_HOST + "genOnesdkOrderId";

    public static String sendOrderForVivo_Url = SERVER_HOST + "notifyVivo";

    public static String sendOrderForAmigo_Url = SERVER_HOST + "notifyGionee";

    public static String sendOrderForFlyme_Url = SERVER_HOST + "notifyMeizu";

    public static String getPrivateKey_Url = SERVER_HOST + "proxy/channelMsg";

    public static String sendPaymentSuccess_Url = SERVER_HOST + "proxy/payProxy/pps";

    public static String notifyPaymentForTencent_Url = SERVER_HOST + "proxy/payProxy/tencent";

    public static String sendOrderForUc_Url = SERVER_HOST + "ucSign";

    public static String sendOrderForNubia_Url = SERVER_HOST + "nubiaSign";

    public static String sendOrderForBs_Url = SERVER_HOST + "bsOrder";

    public static String sendOrderForKuaikan_Url = SERVER_HOST + "kuaikanOrder";

    public static String sendOrderForSamsung_Url = SERVER_HOST + "samsungOrder";

    //检查版本
    public static String checkVersion = SERVER_HOST + "checkVersion";
    //vivo单一订单号
    public static String sendOrderForVivo_Single_Url = SERVER_HOST + "vivoOrder";
    //金立单一订单号
    public static String sendOrderForAmigo_Single_Url = SERVER_HOST + "amigoOrder";
    //通用单一订单通知接口
    public static String notifyPaymentForCommon_single_Url = SERVER_HOST + "proxy/payProxy/recordSingleOrder";

    public static String getOrderSign_Url = SERVER_HOST + "biliOrderSign";

    public static String getParamSign_Url = SERVER_HOST + "samsungSign";

    public static String sendOrderForMeitu_Url = SERVER_HOST + "meituSign";

    /**
     * Web开关标识
     */
    public static final String WEB_OPEN = "authenticate";
    /**
     * These keys are final constants, so host changes never affect them.
     */
    public static final String WEB_PAY_LIMIT = "paylimit";
    public static final String WEB_PAY_TYPE_SINGLE = "single";
    public static final String WEB_PAY_TYPE_MONTH = "month";
    public static final String WEB_TIME_LIMIT = "timelimit";
    public static final String WEB_TIME_LIMIT_TYPE = "interval";

    public static String checkPrivacyProtection_url = SERVER_HOST + "checkPrivacyProtection";

    public static String getLenovoOrder_Url = SERVER_HOST + "lenovoOrder";

    public static String sendGoogleOrder = SERVER_HOST + "proxy/payProxy/google";

    //获取SDK日志配置
    public static String getQuerySdkLogConfig_Url = SERVER_HOST + "querySdkLogConfig";

    //SDK日志上报接口
    public static String getRecordSdkLog_Url = SERVER_HOST + "recordSdkLog";

    /**
     * Absolute page address on a separate host, left unchanged by refreshHost.
     */
    public static String certificationWebH5Url = "http://passport.u.sdkhost.example/a/toCertificationPage";

    public static String getCertificationState_Url = SERVER_HOST + "getCertificationState";
    public static String getIdentityInfo_Url = SERVER_HOST + "getIdentityInfo";
    public static String getGameState_Url = SERVER_HOST + "getGameState";
    public static String reportGameDuration_Url = SERVER_HOST + "reportGameDuration";

    /**
     * Path segment shared by the four certification endpoints, giving for example SERVER_HOST +
     * certification/verifiedIsOpen.
     */
    public static String CERTIFICATION = "certification/";
    public static String GET_VERIFIEDISOPEN = SERVER_HOST + CERTIFICATION + "verifiedIsOpen";
    public static String GET_CERTIFICATIONINFO = SERVER_HOST + CERTIFICATION + "getCertificationInfo";
    public static String GET_ONLINE_TIME = SERVER_HOST + CERTIFICATION + "getOnlineTime";
    public static String ONLINE_TIME = SERVER_HOST + CERTIFICATION + "onlineTime";


    /**
     * Fixed key names, final and independent of the host.
     */
    public static final String JSON_IMEI = "imei";
    public static final String JSON_ERROR_CODE = "errno";
    public static final String JSON_ERROR_MSG = "errmsg";
    public static final String JSON_SERVERID = "cpsid";
    public static final String JSON_EXT = "ext";
    public static final String JSON_ORDERID = "orderid";
    public static final String JSON_APPID = "appid";
    public static final String JSON_APPKEY = "appkey";

    /**
     * 调试的时候设置为true，打包的时候需要设置为false
     */
    public static boolean DEBUG = false;

    /**
     * Rebuilds the host-derived URLs in two tiers: the first group is rebuilt on every call, the
     * second only when host differs from OLD_SERVER_HOST. For example,
     * refreshHost(OLD_SERVER_HOST) points loginProxy at the old host but leaves getGameState_Url
     * on whatever host it last had, which at first is the default SERVER_HOST.
     */
    public static void refreshHost(String host) {
        // Assigned first because every following concatenation reads SERVER_HOST, not the
        // parameter.
        SERVER_HOST = host;

        SLIENTPROMOTION_SERVER = SERVER_HOST + "genOnesdkOrderId";

        sessionVerification_url = SERVER_HOST + "loginProxy";

        sendOrderForVivo_Url = SERVER_HOST + "notifyVivo";

        sendOrderForAmigo_Url = SERVER_HOST + "notifyGionee";

        sendOrderForFlyme_Url = SERVER_HOST + "notifyMeizu";

        getPrivateKey_Url = SERVER_HOST + "proxy/channelMsg";

        sendPaymentSuccess_Url = SERVER_HOST + "proxy/payProxy/pps";

        notifyPaymentForTencent_Url = SERVER_HOST + "proxy/payProxy/tencent";

        sendOrderForUc_Url = SERVER_HOST + "ucSign";

        sendOrderForNubia_Url = SERVER_HOST + "nubiaSign";

        sendOrderForBs_Url = SERVER_HOST + "bsOrder";

        sendOrderForKuaikan_Url = SERVER_HOST + "kuaikanOrder";

        sendOrderForSamsung_Url = SERVER_HOST + "samsungOrder";

        checkVersion = SERVER_HOST + "checkVersion";

        sendOrderForVivo_Single_Url = SERVER_HOST + "vivoOrder";
        sendOrderForAmigo_Single_Url = SERVER_HOST + "amigoOrder";
        notifyPaymentForCommon_single_Url = SERVER_HOST + "proxy/payProxy/recordSingleOrder";
        getOrderSign_Url = SERVER_HOST + "biliOrderSign";
        getParamSign_Url = SERVER_HOST + "samsungSign";
        sendOrderForMeitu_Url = SERVER_HOST + "meituSign";

        checkPrivacyProtection_url = SERVER_HOST + "checkPrivacyProtection";

        getLenovoOrder_Url = SERVER_HOST + "lenovoOrder";
        // equals is called on OLD_SERVER_HOST, so the match is exact and case-sensitive. A host
        // that differs only by a trailing slash counts as a different host and takes this branch.
        if (!OLD_SERVER_HOST.equals(host)) {
            getCertificationState_Url = SERVER_HOST + "getCertificationState";
            getIdentityInfo_Url = SERVER_HOST + "getIdentityInfo";
            getGameState_Url = SERVER_HOST + "getGameState";
            reportGameDuration_Url = SERVER_HOST + "reportGameDuration";
            sendGoogleOrder = SERVER_HOST + "proxy/payProxy/google";
            getQuerySdkLogConfig_Url = SERVER_HOST + "querySdkLogConfig";
            getRecordSdkLog_Url = SERVER_HOST + "recordSdkLog";

            GET_VERIFIEDISOPEN = SERVER_HOST + CERTIFICATION + "verifiedIsOpen";
            GET_CERTIFICATIONINFO = SERVER_HOST + CERTIFICATION + "getCertificationInfo";
            GET_ONLINE_TIME = SERVER_HOST + CERTIFICATION + "getOnlineTime";
            ONLINE_TIME = SERVER_HOST + CERTIFICATION + "onlineTime";
        }
        // Logged at error level on every call, whichever branch was taken.
        LogUtils.e("refresh success");

    }
}
