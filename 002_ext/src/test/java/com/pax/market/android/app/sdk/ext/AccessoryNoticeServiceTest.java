package com.pax.market.android.app.sdk.ext;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccessoryNoticeServiceTest {

    private final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());

    private Intent relayed(Intent notice) {
        Robolectric.setupService(AccessoryNoticeService.class).onHandleIntent(notice);
        return application.getNextStartedService();
    }

    @Test
    public void relaysEachAccessoryTaskInsideTheApp() {
        for (String type : List.of("ACCESSORY_PROFILE", "ACCESSORY_TASK", "ACCESSORY_REFRESH")) {
            Intent work = relayed(new Intent().putExtra("ACCESSORY_TASK_TYPE", type));
            assertEquals("com.sdk.ext.service.ACTION_TO_DO_ACCESSORY_WORK", work.getAction());
            assertEquals("com.pax.market.android.app.sdk.ext", work.getPackage());
            assertEquals(java.util.Set.of("com.pax.market.android.app.sdk.ext"), work.getCategories());
            assertEquals(type, work.getStringExtra("ACCESSORY_TASK_TYPE"));
        }
        Intent other = relayed(new Intent().putExtra("ACCESSORY_TASK_TYPE", "ACCESSORY_OTHER"));
        assertEquals("com.sdk.ext.service.ACTION_TO_DO_ACCESSORY_WORK", other.getAction());
        assertFalse(other.hasExtra("ACCESSORY_TASK_TYPE"));
    }

    @Test
    public void relaysNothingWithoutATaskType() {
        assertNull(relayed(null));
        assertNull(relayed(new Intent()));
        assertNull(relayed(new Intent().putExtra("ACCESSORY_TASK_TYPE", "")));
    }

    @Test
    public void runsInTheForegroundWithItsNotification() {
        AccessoryNoticeService service = Robolectric.buildService(AccessoryNoticeService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Accessory Service", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf(service).isLastForegroundNotificationAttached());
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }
}
