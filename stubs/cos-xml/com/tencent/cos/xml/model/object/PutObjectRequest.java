/* Stand-in for the COS XML SDK's upload request (see CosXmlService). */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlRequest;

public class PutObjectRequest extends CosXmlRequest {

    private final String bucket;

    private final String cosPath;

    private final String srcPath;

    private CosXmlProgressListener progressListener;

    public PutObjectRequest(String bucket, String cosPath, String srcPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    public void setProgressListener(CosXmlProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public CosXmlProgressListener getProgressListener() {
        return progressListener;
    }

    public String getBucket() {
        return bucket;
    }

    public String getCosPath() {
        return cosPath;
    }

    public String getSrcPath() {
        return srcPath;
    }
}
