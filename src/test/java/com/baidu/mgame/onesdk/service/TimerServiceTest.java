/*
 * Checks TimerService's polling and JsBridge through the MessageEvents they post on the default
 * EventBus, which this test records as "type:msg". The service posts start_polling with its start
 * flags 180 seconds after starting and every 180 seconds after that, but only while an activity is
 * visible. After the service is stopped and destroyed it posts nothing.
 */
package com.baidu.mgame.onesdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.baidu.mgame.onesdk.model.MessageEvent;
import com.baidu.mgame.onesdk.utils.JsBridge;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {

    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getType() + ":" + event.getCustomMsg());
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Unregistering keeps this instance from collecting events in later tests.
        EventBus.getDefault().unregister(this);
    }

    /** Starts the service as the game asks, then as Android does on that request. */
    private ServiceController<TimerService> start(String flags) {
        Application app = RuntimeEnvironment.getApplication();
        TimerService.startService(app, flags);
        Intent intent = shadowOf(app).getNextStartedService();
        // Under Robolectric, startService only records the intent; building the service from it
        // runs onCreate and onStartCommand.
        return Robolectric.buildService(TimerService.class, intent).create().startCommand(0, 1);
    }

    private static void passSeconds(long seconds) {
        // Advances the main looper clock and runs every task that falls due.
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void pollsAfterTheDelayAndEachCycleWhileVisible() {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        ServiceController<TimerService> service = start("host");
        // Nothing fires at 179 seconds; the 180th second brings the first poll.
        passSeconds(179);
        assertTrue(events.isEmpty());
        passSeconds(1);
        assertEquals(List.of("start_polling:host"), events);
        passSeconds(180);
        assertEquals(2, events.size());

        // With the only activity stopped, the next cycle posts nothing.
        game.pause().stop();
        passSeconds(180);
        assertEquals(2, events.size());

        TimerService.stopService(RuntimeEnvironment.getApplication());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(TimerService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        // Even with the activity visible again, a destroyed service posts nothing.
        game.start().resume();
        passSeconds(360);
        assertEquals(2, events.size());
    }

    @Test
    public void bridgePostsTheStateAndClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsBridge bridge = JsBridge.getInstance(activity);
        // isMinor posts js_transfer with its argument as the message.
        bridge.isMinor("1");
        assertEquals(List.of("js_transfer:1"), events);

        Dialog first = new Dialog(activity);
        first.show();
        bridge.setDialog(first);
        Dialog second = new Dialog(activity);
        second.show();
        // Setting a new dialog dismisses the one held before.
        bridge.setDialog(second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        bridge.closeOneSDKDialog();
        assertFalse(second.isShowing());
    }
}
