package com.baidu.mgame.onesdk.utils;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;

/**
 * What PutLogObject uploads: the bucket, the object's path in it, the local file, and the
 * cloud-storage service that takes it.
 */
public class QServiceCfg {

    public CosXmlService cosXmlService;

    private final String bucket;

    private final String uploadCosPath;

    private final String uploadFileUrl;

    public QServiceCfg(Context context, String bucket, String uploadCosPath, String uploadFileUrl) {
        this.bucket = bucket;
        this.uploadCosPath = uploadCosPath;
        this.uploadFileUrl = uploadFileUrl;
        cosXmlService = new CosXmlService(context);
    }

    public String getBucketForObjectAPI() {
        return bucket;
    }

    public String getUploadCosPath() {
        return uploadCosPath;
    }

    public String getUploadFileUrl() {
        return uploadFileUrl;
    }
}
