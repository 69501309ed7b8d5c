/*
 * Checks the dialog built by TencentDialogUtils.createDialog: each login button closes it and
 * passes its tag to the listener, and the back key neither closes it nor passes anything. Every
 * dialog gets a fresh Robolectric activity, while the tag list is shared by all dialogs in one
 * test.
 */
package com.baidu.mgame.onesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.baidu.mgame.onesdklib.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TencentDialogUtilsTest {

    private final List<String> tags = new ArrayList<>();

    private Dialog show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // tags::add is the listener, so tags collect in click order; the tests expect the dialog
        // to be showing on return.
        return TencentDialogUtils.createDialog(activity, tags::add);
    }

    @Test
    public void eachButtonDismissesAndHandsOnItsTag() {
        Dialog dialog = show();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.os_qq_login).performClick();
        assertFalse(dialog.isShowing());

        Dialog second = show();
        second.findViewById(R.id.os_wx_login).performClick();
        assertFalse(second.isShowing());
        assertEquals(List.of("qq", "wx"), tags);
    }

    @Test
    public void backKeyCannotCloseIt() {
        Dialog dialog = show();
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertTrue(tags.isEmpty());
    }
}
