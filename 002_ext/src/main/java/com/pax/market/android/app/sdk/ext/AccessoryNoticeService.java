/*
 * Passes an accessory task request on to another service in the same app. Each start goes first
 * through onStartCommand, which calls NotificationUtils.showForeGround and then hands the intent
 * to IntentService. IntentService queues the intent and calls onHandleIntent on its worker thread.
 * onHandleIntent reads the ACCESSORY_TASK_TYPE extra and sends it on in an
 * ACTION_TO_DO_ACCESSORY_WORK intent bound to this package.
 */
package com.pax.market.android.app.sdk.ext;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.pax.market.android.app.sdk.util.NotificationUtils;

public class AccessoryNoticeService extends IntentService {

    private static final String TAG = AccessoryNoticeService.class.getSimpleName();

    public AccessoryNoticeService(String name) {
        super(name);
    }

    /**
     * Android creates the service through this no-arg constructor, and the simple class name
     * becomes the worker thread's name.
     */
    public AccessoryNoticeService() {
        super(TAG);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // This runs on every start, before the intent is queued for onHandleIntent.
        NotificationUtils.showForeGround(this, "Accessory Service");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Log.i("AccessoryService", "intent received ");

        String taskType = intent.getStringExtra("ACCESSORY_TASK_TYPE");

        // A missing or empty task type ends the call here, so no work service is started.
        if (null == taskType || taskType.isEmpty()) {
            return;
        }

        Log.i("AccessoryService", "taskType: " + taskType);
        Intent service = new Intent("com.sdk.ext.service.ACTION_TO_DO_ACCESSORY_WORK");

        // The package restricts delivery to this app; the category also carries the package name,
        // so the receiving service's intent filter must declare it.
        service.setPackage(getPackageName());
        service.addCategory(getPackageName());
        // Only the three known types are copied across; any other non-empty value still starts the
        // service, but without the extra.
        switch (taskType) {
            case "ACCESSORY_PROFILE":
                service.putExtra("ACCESSORY_TASK_TYPE", "ACCESSORY_PROFILE");
                break;
            case "ACCESSORY_TASK":
                service.putExtra("ACCESSORY_TASK_TYPE", "ACCESSORY_TASK");
                break;
            case "ACCESSORY_REFRESH":
                service.putExtra("ACCESSORY_TASK_TYPE", "ACCESSORY_REFRESH");
                break;
        }

        // From API 26 on, the foreground start variant is used here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service);
        } else {
            startService(service);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("AccessoryNoticeService", "onDestroy ... ");
    }
}
