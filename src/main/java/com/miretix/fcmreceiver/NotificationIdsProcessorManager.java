package com.miretix.fcmreceiver;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Forgets the ids of the pushes handled before, hours later, so the de-duplication set stays small.
 */
public class NotificationIdsProcessorManager extends Worker {
    public static int runCount;

    public NotificationIdsProcessorManager(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        runCount++;
        NotificationWorkManagerOSProcessor.clearNotificationIds();
        return Result.success();
    }
}
