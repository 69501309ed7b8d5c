/* Stand-in for the COS XML SDK's progress listener (see CosXmlService). */
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {

    void onProgress(long complete, long target);
}
