/*
 * Uploads a small log through PutLogObject inside a Robolectric activity, then waits on a one-slot
 * queue for the listener's outcome, which can arrive on another thread. One test checks that the
 * stored copy matches the source byte for byte. The other expects a failure when the source path
 * does not exist.
 */
package com.baidu.mgame.onesdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PutLogObjectTest {

    private Activity activity;
    /**
     * One slot is enough because each test starts one upload, and poll blocks the test thread
     * until the listener adds its outcome.
     */
    private final BlockingQueue<String> outcomes = new ArrayBlockingQueue<>(1);
    private final CosXmlResultListener listener = new CosXmlResultListener() {
        @Override
        public void onSuccess(CosXmlRequest request, CosXmlResult result) {
            outcomes.add("success");
        }

        @Override
        public void onFail(CosXmlRequest request, CosXmlClientException e, CosXmlServiceException e1) {
            outcomes.add("fail " + e.getMessage());
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through its creation steps, which gives a context whose files
        // folder the tests write to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void uploadPutsTheFileAtItsPath() throws Exception {
        File log = new File(activity.getFilesDir(), "sdk.log");
        Files.write(log.toPath(), "line 1\nline 2\n".getBytes("utf-8"));
        QServiceCfg cfg = new QServiceCfg(activity, "logs-1", "game/2026/sdk.log", log.getPath());
        new PutLogObject(cfg).startAsync(activity, listener);

        // A timeout makes poll return null, which equals no string, so the assertion fails after
        // 10 seconds.
        assertTrue("success".equals(outcomes.poll(10, TimeUnit.SECONDS)));
        File stored = new File(activity.getFilesDir(), "cos/logs-1/game/2026/sdk.log");
        assertArrayEquals(Files.readAllBytes(log.toPath()), Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void missingFileFails() throws Exception {
        QServiceCfg cfg = new QServiceCfg(activity, "logs-1", "a.log", "/no/such/file.log");
        new PutLogObject(cfg).startAsync(activity, listener);
        assertTrue(outcomes.poll(10, TimeUnit.SECONDS).startsWith("fail "));
    }
}
