/*
 * Runs as a WorkManager job for one push: it parses the jsonPayload input into a Payload,
 * downloads the icon and banner on the worker thread, displays the notification and then schedules
 * the job that empties the id set. The static id set is shared with
 * NotificationIdsProcessorManager, which clears it, and isProcessing is true only while doWork
 * runs.
 */
package com.miretix.fcmreceiver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.miretix.CommonUtils;
import com.miretix.NotificationDisplayTask;
import com.miretix.NotificationWorkScheduler;
import com.miretix.Payload;
import com.miretix.StringUtils;
import com.miretix.mireTix;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Shows one queued push (input jsonPayload): loads its icon and banner, then runs
 * NotificationDisplayTask.
 */
public class NotificationWorkManagerOSProcessor extends Worker {
    public static boolean isProcessing;
    /**
     * Synchronized because workers on different threads add to it and clear it.
     */
    private static final Set<String> notificationIds = Collections.synchronizedSet(new HashSet<>());

    public NotificationWorkManagerOSProcessor(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /** false when the id is queued already. */
    public static boolean addNotificationId(String id) {
        // Set.add returns true only the first time an id is seen.
        return notificationIds.add(id);
    }

    public static void clearNotificationIds() {
        notificationIds.clear();
    }

    @NonNull
    @Override
    public Result doWork() {
        isProcessing = true;
        try {
            // A worker can run in a process where build() has not run, so the context is filled in
            // here for code that reads mireTix.appContext.
            if (mireTix.appContext == null) {
                mireTix.appContext = getApplicationContext();
            }
            // A missing jsonPayload or bad JSON throws here and ends in the catch, which logs and
            // returns failure without retry.
            Payload payload = Payload.fromJson(new JSONObject(getInputData().getString("jsonPayload")));
            // A blank or unloadable image leaves a null bitmap, so the notification is still shown
            // without that image.
            payload.setIconBitmap(loadBitmap(payload.getIcon()));
            payload.setBannerBitmap(loadBitmap(payload.getBanner()));
            new NotificationDisplayTask(payload).run();
            NotificationWorkScheduler.scheduleIdsProcessing(getApplicationContext());
            return Result.success();
        } catch (Exception e) {
            CommonUtils.logException(getApplicationContext(), e.toString(), "NotificationWorkManagerOSProcessor", "doWork");
            return Result.failure();
        } finally {
            isProcessing = false;
        }
    }

    private Bitmap loadBitmap(String url) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            CommonUtils.logException(getApplicationContext(), e.toString(), "NotificationWorkManagerOSProcessor", "loadBitmap");
            return null;
        }
    }
}
