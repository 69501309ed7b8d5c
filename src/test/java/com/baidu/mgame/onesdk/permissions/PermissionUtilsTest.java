/*
 * Walks the permission flow on a Robolectric activity: checkPermission with a must-have list and a
 * normal list, then requestPermission, then onRequestPermissionsResult fed with the shadow's grant
 * state. A denied normal permission on its own still counts as success. A denied must-have
 * permission opens PermissionDialogActivity, whose settings button leads to the app details
 * screen, and onActivityResult with the settings request code checks again until the permission is
 * granted.
 */
package com.baidu.mgame.onesdk.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.widget.TextView;

import com.baidu.mgame.onesdklib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    /**
     * The must-have list in these tests; READ_PHONE_STATE, which is never granted here, serves as
     * the normal one.
     */
    private static final List<String> STORAGE = List.of(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

    private Activity game;
    private int successes;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Binds PermissionUtils to this test's activity before its static calls are used.
        PermissionUtils.getInstance(game);
    }

    private void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Checks, requests, and hands Android's answer back as the game's activity does. */
    private void askAndAnswer() {
        boolean allGranted = PermissionUtils.checkPermission(new ArrayList<>(STORAGE),
                new ArrayList<>(List.of(Manifest.permission.READ_PHONE_STATE)));
        assertFalse(allGranted);
        PermissionUtils.requestPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // Answers each requested permission with its current shadow grant state, as Android would
        // after the user chose.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = game.checkSelfPermission(request.requestedPermissions[i]);
        }
        // The runnable counts successes, so a test can tell whether the flow finished.
        PermissionUtils.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                results, () -> successes++);
    }

    /** The settings dialog that the game's activity was asked to open, or null. */
    private Activity openedDialogActivity() {
        ShadowActivity.IntentForResult started;
        do {  // skips Android's own permission request
            started = shadowOf(game).getNextStartedActivityForResult();
            if (started == null) {
                return null;
            }
        } while (started.intent.getComponent() == null);
        // The dialog activity must be started for the settings request code that onActivityResult
        // later expects.
        assertEquals(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, started.requestCode);
        return Robolectric.buildActivity(PermissionDialogActivity.class, started.intent).setup().get();
    }

    @Test
    public void deniedNormalPermissionAloneDoesNotBlockAndALaterCheckSeesRevoked() {
        // Storage is granted and only READ_PHONE_STATE is denied: one success and no dialog.
        grant(STORAGE.toArray(new String[0]));
        askAndAnswer();
        assertEquals(1, successes);
        assertNull(openedDialogActivity());

        // A later screen checks again after storage was revoked.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE.toArray(new String[0]));
        PermissionUtils.getInstance(game);
        // After revoking, a fresh check with no normal permissions returns false.
        assertFalse(PermissionUtils.checkPermission(new ArrayList<>(STORAGE), new ArrayList<>()));
    }

    @Test
    public void deniedMustPermissionLeadsThroughSettingsUntilGranted() {
        askAndAnswer();
        assertEquals(0, successes);
        Activity dialogActivity = openedDialogActivity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message has one bullet line per denied group; the two storage permissions share a
        // single line.
        assertEquals("● 存储\n", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // The negative button opens this package's details screen in system settings.
        dialog.findViewById(R.id.negativeButton).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(dialogActivity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + game.getPackageName(), settings.intent.getDataString());
        assertFalse(dialogActivity.isFinishing());
        // Any result from settings, even RESULT_CANCELED, finishes the dialog activity.
        shadowOf(dialogActivity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(dialogActivity.isFinishing());

        // Back in the game, still denied: the dialog opens again.
        PermissionUtils.onActivityResult(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(0, successes);
        assertNotNull(openedDialogActivity());

        grant(STORAGE.toArray(new String[0]));
        // Once storage is granted, the same call ends the flow with a single success.
        PermissionUtils.onActivityResult(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(1, successes);
    }

    @Test
    public void permissionMessageGroupsAndDropsUnknown() {
        ArrayList<String> denied = new ArrayList<>(STORAGE);
        denied.add(Manifest.permission.RECORD_AUDIO);
        denied.add("com.example.UNKNOWN");
        // Sets are compared because the line order is not pinned; RECORD_AUDIO adds its own group
        // line and the unknown permission adds nothing.
        assertEquals(new HashSet<>(Arrays.asList("● 存储", "● 麦克风")),
                new HashSet<>(Arrays.asList(PermissionUtils.getPermissionMsg(denied).split("\n"))));
        // No denied permissions give an empty message.
        assertEquals("", PermissionUtils.getPermissionMsg(new ArrayList<>()));
    }
}
