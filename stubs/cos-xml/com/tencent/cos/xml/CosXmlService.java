/*
 * Stand-in for the cloud-storage service of the COS XML SDK, which is not served here. Cloud
 * storage is a server that is not rebuilt: a folder of the app's own files, cos/<bucket>/, stands
 * for each bucket. Only the members that the SDK calls are here.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CosXmlService {

    private final File root;

    public CosXmlService(Context context) {
        root = new File(context.getFilesDir(), "cos");
    }

    /**
     * On a background thread, copies the request's local file to its bucket at its path,
     * reporting progress, then calls onSuccess; a file that cannot be read or written ends in
     * onFail with a client exception.
     */
    public void putObjectAsync(final PutObjectRequest request, final CosXmlResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copy(request);
                    listener.onSuccess(request, new CosXmlResult());
                } catch (IOException e) {
                    listener.onFail(request, new CosXmlClientException(e.getMessage()), null);
                }
            }
        }).start();
    }

    private void copy(PutObjectRequest request) throws IOException {
        File src = new File(request.getSrcPath());
        File dest = new File(new File(root, request.getBucket()), request.getCosPath());
        dest.getParentFile().mkdirs();
        long target = src.length();
        CosXmlProgressListener progress = request.getProgressListener();
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            long complete = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                complete += len;
                if (progress != null) {
                    progress.onProgress(complete, target);
                }
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
