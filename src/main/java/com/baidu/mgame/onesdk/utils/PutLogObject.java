/*
 * Uploads one local file to a Tencent COS bucket. Bucket, object key and source path come from the
 * QServiceCfg given to the constructor, and upload progress is logged as a percentage. Success or
 * failure is forwarded to the caller's listener if one is given.
 */
package com.baidu.mgame.onesdk.utils;

import android.app.Activity;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

public class PutLogObject {
    QServiceCfg qServiceCfg;
    /**
     * Replaced with a new request on each startAsync call.
     */
    PutObjectRequest putObjectRequest;

    public PutLogObject(QServiceCfg qServiceCfg) {
        this.qServiceCfg = qServiceCfg;
    }

    public void startAsync(Activity context, final CosXmlResultListener callback) {
        String bucket = qServiceCfg.getBucketForObjectAPI(); //存储桶
        String cosPath = qServiceCfg.getUploadCosPath(); //对象在存储桶中的位置标识符，即对象键
        String srcPath = qServiceCfg.getUploadFileUrl();//本地文件路径
        //创建 PutObjectRequest 对象
        putObjectRequest = new PutObjectRequest(bucket, cosPath, srcPath);

        putObjectRequest.setProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                // The percentage is computed in double, so 512 of 2048 bytes gives 25. A zero
                // target gives a NaN or infinite value, which the casts turn into 0 or
                // Long.MAX_VALUE.
                long progress = (long) (float) (complete * 100.0 / target);
                LogUtils.d("commonLog","progress ="+progress+"%");
            }
        });

        //签名有效期
        long signDuration = 600;
        // Signs the request for 600 seconds, with no extra headers or parameters set.
        putObjectRequest.setSign(signDuration,null,null);
        // A null callback is allowed; the result is then dropped.
        qServiceCfg.cosXmlService.putObjectAsync(putObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                if (callback != null) {
                    callback.onSuccess(cosXmlRequest, cosXmlResult);
                }
            }

            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                if (callback != null) {
                    callback.onFail(cosXmlRequest, clientException, serviceException);
                }
            }
        });
    }
}
