/*
 * Checks the SDK's files under UtilTool.getDirPath()/com.baidu.mgame.onesdk. LogUtils writes a
 * line to log.txt only when NConstants.DEBUG or Identifier's open-log switch allows it, and
 * RecordUtils appends tab-separated records to history.txt. Writes land later, so the tests wait
 * with Await on the file's contents.
 */
package com.baidu.mgame.onesdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.baidu.mgame.onesdk.Await;
import com.baidu.mgame.onesdk.net.NConstants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileLogTest {

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void restore() {
        // Both switches are static, so they are reset for later tests.
        NConstants.DEBUG = false;
        Identifier.setOpenLog(false);
    }

    private static File sdkFile(String name) {
        return new File(UtilTool.getDirPath() + "/com.baidu.mgame.onesdk", name);
    }

    private static String text(File file) {
        try {
            // A missing or unreadable file reads as empty, so Await keeps polling.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void logLinesFollowTheSwitchesAndTheFileCanBeRemoved() {
        File log = sdkFile("log.txt");
        // With both switches off, neither line is written.
        LogUtils.print_e("t", "off");
        LogUtils.log_release("t", "release off");
        NConstants.DEBUG = true;
        LogUtils.print_i("t", "debug on");
        NConstants.DEBUG = false;
        Identifier.setOpenLog(true);
        LogUtils.log_release("t", "release on");
        // Waits only for the last line; the checks below take the earlier debug line to be there
        // by then.
        Await.until(() -> text(log).contains("\tt\trelease on\n"));

        String written = text(log);
        assertTrue(written, written.contains("\tt\tdebug on\n"));
        assertFalse(written, written.contains("off"));

        LogUtils.removeLogFile();
        assertFalse(log.exists());
    }

    @Test
    public void recordWritesTabSeparatedColumns() {
        File history = sdkFile("history.txt");
        RecordUtils.start("pay", "{\"uid\":\"u1\",\"deviceId\":\"d1\",\"cporderId\":\"c1\",\"money\":\"6\"}");
        RecordUtils.start("pay", "not json");
        // The second record ends with null, so its arrival means both records are written.
        Await.until(() -> text(history).contains("null\n"));
        String[] lines = text(history).split("\n");
        assertTrue(lines[0], lines[0].endsWith("\tpay\tu1\td1\tc1\t6"));
        // Text that is not JSON still gets a record, with null in each field.
        assertTrue(lines[1], lines[1].endsWith("\tpay\tnull\tnull\tnull\tnull"));
    }
}
