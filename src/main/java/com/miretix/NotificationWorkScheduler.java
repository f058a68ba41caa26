/*
 * Schedules background processing of incoming push messages through WorkManager.
 * enqueueNotificationWork turns the message bundle into a JSON payload and queues one immediate
 * job for each message id. The id is used both to skip repeats and as the unique work name.
 * scheduleIdsProcessing queues a separate, delayed job that runs the id processor.
 */
package com.miretix;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.miretix.fcmreceiver.NotificationIdsProcessorManager;
import com.miretix.fcmreceiver.NotificationWorkManagerOSProcessor;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class NotificationWorkScheduler {

    public static boolean enqueueNotificationWork(Context context, Bundle gcmBundle) {
        boolean processing = NotificationWorkManagerOSProcessor.isProcessing;
        try {
            // The bundle is serialised before the id is recorded, so a conversion failure falls
            // into the catch below and returns false without marking the id as seen.
            JSONObject json = new JSONObject(CommonUtils.bundleToJsonString(context, gcmBundle));

            String id = gcmBundle.getString("message_ids");
            // A bundle without message_ids can be neither de-duplicated nor named as unique work,
            // so it is reported as not enqueued.
            if (id == null) {
                Log.e("wmEnqueueProcessing", "Notification beginEnqueueingWork with id null");
                return false;
            }

            // Already queued ids are reported as handled
            if (!NotificationWorkManagerOSProcessor.addNotificationId(id)) {
                Log.e("wmEnqueueProcessing", "Notification beginEnqueueingWork with id duplicated");
                return true;
            }

            final Data.Builder dataBuilder = new Data.Builder()
                    .putString("jsonPayload", json.toString())
                    .putString("message_ids", id)
                    .putBoolean("is_restored", true);

            final Data inputData = dataBuilder.build();

            OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(NotificationWorkManagerOSProcessor.class)
                    .setInputData(inputData)
                    .setInitialDelay(0L, TimeUnit.SECONDS)
                    .build();

            // Naming the work by the message id with KEEP leaves any pending job of that name in
            // place and drops this request, which guards against repeats a second time behind the
            // id set.
            WorkManager.getInstance(context)
                    .enqueueUniqueWork(id, ExistingWorkPolicy.KEEP, oneTimeWorkRequest);
            return true;
        } catch (Exception e) {
            CommonUtils.logException(context, e.toString(), "NotificationWorkManager", "notificationsEnqueueProcessing");
            return false;
        }
    }

    public static void scheduleIdsProcessing(Context context) {
        int runCount = NotificationIdsProcessorManager.runCount;
        try {
            OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(NotificationIdsProcessorManager.class)
                    .setInitialDelay(5 * 60, TimeUnit.MINUTES)
                    .build();
             WorkManager.getInstance(context).enqueue(oneTimeWorkRequest);
        } catch (Exception e) {
            CommonUtils.logException(context, e.toString(), "NotificationIdsProcessorManager", "DuplicateNotificationId");
        }
    }
}
