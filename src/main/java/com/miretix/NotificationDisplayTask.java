/*
 * Turns one Payload into a posted Android notification. run decodes the payload's cfg string into
 * flags and builds the tap intent, returning without posting if that intent is null. It then
 * assembles a NotificationCompat builder with style, color, icons, up to two buttons and an
 * optional dismiss action, and posts a group summary first when grouped. After posting it may
 * record the notification, reports the view through mireTix directly or in hybrid mode, and trims
 * old notifications when a maximum is set. NotificationHelper's static priorityFlag, badgeColor
 * and hybridPayload are written here, so separate runs share them.
 */
package com.miretix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.math.BigInteger;

/**
 * Builds and posts one notification from a payload; mireTix.appContext must already be set.
 */
public final class NotificationDisplayTask implements Runnable {
    public final Payload payload;

    public NotificationDisplayTask(Payload payload) {
        this.payload = payload;
    }

    @Override
    public void run() {

        String cfg = CommonUtils.decodeCfg(payload.getCfg());

        String buttonFlag = "0", deliveredFlag = "0", debugFlag = "0";

        // A blank cfg leaves the three local flags at "0" and priorityFlag at whatever an earlier
        // run stored. A non-blank cfg needs at least nine characters, because flags are read at
        // fixed offsets from the end. For a cfg of "abcdefghi", buttonFlag is "h", priorityFlag
        // "g", deliveredFlag "c" and debugFlag "a".
        if (!StringUtils.isBlank(cfg)) {

            buttonFlag = String.valueOf(cfg.charAt(cfg.length() - 2));
            // Kept in a shared static field rather than a local, so the value outlives this run;
            // it is also passed explicitly to every buildIntent call below.
            NotificationHelper.priorityFlag = String.valueOf(cfg.charAt(cfg.length() - 3));
            deliveredFlag = String.valueOf(cfg.charAt(cfg.length() - 7));
            debugFlag = String.valueOf(cfg.charAt(cfg.length() - 9));
        }

        PendingIntent pending;
        Intent intent;
        int contentIntentRequestCode;
        int buttonGenerateRequestCode;
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(mireTix.appContext);

        NotificationHelper.setBadgeCount(payload.getBadgeCount());

        NotificationManager notificationManager = (NotificationManager) mireTix.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id returned here is used by both the main builder and the group summary
        // builder.
        String customerChannelId = NotificationChannelHelper.createChannel(mireTix.appContext, notificationManager, payload);
        NotificationHelper.badgeColor = NotificationHelper.parseColor(payload.getBadgeColor());
        Bitmap iconImage = payload.getIconBitmap();
        Bitmap bannerImage= payload.getBannerBitmap();



        String contentIntentAction = payload.getLink();
        String action1IntentAction = payload.getAct1link();
        String action2IntentAction = payload.getAct2link();

        String actionType;


        actionType = "NO";
        // The tap intent uses action type "NO" and button index 0, with the fixed value 100 in the
        // slot where the button intents later pass notificationId. That id is not computed until
        // further down.
        intent = NotificationHelper.buildIntent(payload, contentIntentAction, actionType, buttonFlag, NotificationHelper.priorityFlag, 100, 0);
        if (intent != null) {
            // On Android 12 (S) and later a tap starts an activity directly; earlier versions go
            // through a broadcast. The request code comes from the current time cut to int, so
            // PendingIntents from different notifications are not matched as the same one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntentRequestCode = (int) System.currentTimeMillis();

                pending = PendingIntent.getActivity(mireTix.appContext, contentIntentRequestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntentRequestCode = (int) System.currentTimeMillis();
                pending = PendingIntent.getBroadcast(mireTix.appContext, contentIntentRequestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }
        } else {
            return;
        }




        NotificationCompat.Builder builder;

        // BigTextStyle is only the default; the banner branches below replace it when a banner
        // image exists.
        builder = new NotificationCompat.Builder(mireTix.appContext, customerChannelId)
                .setSmallIcon(NotificationHelper.getSmallIcon())
                .setContentTitle(payload.getTitle())
                .setContentText(payload.getMessage())
                .setContentIntent(pending)
                .
                        setStyle(
                        new NotificationCompat.BigTextStyle().bigText(payload.getMessage())
                )
                .setOngoing(CommonUtils.isOngoing(payload))
                .setTimeoutAfter(CommonUtils.getTimeout(payload))
                .setAutoCancel(true);

        Notification notificationSub=null;

        // The accent color is applied first. A non-empty badge color replaces it further down,
        // because the later setColor call wins. A failure here is only logged.
        try {
            BigInteger getColor = CommonUtils.getAccentColor();
            if (getColor != null) {
                builder.setColor(getColor.intValue());
            }
        } catch (Exception e) {
            CommonUtils.logException(mireTix.appContext, e.toString(), "NotificationEventManager", "getAccentColor");
        }

        // Below Android 8 (O) priority is set on the notification itself; from O on it comes from
        // the channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }

        // For group 1, the main notification joins the group key and an InboxStyle summary is
        // built. That summary is posted under id 0 before the main notification.
        if (payload.getGroup() == 1) {
            String groupKey = payload.getGroupKey();
            builder.setGroup(groupKey);
            notificationSub= new NotificationCompat.Builder(mireTix.appContext, customerChannelId)
                    .setContentTitle(payload.getTitle())
                    .setContentText(payload.getMessage())
                    .setSmallIcon(NotificationHelper.getSmallIcon())
                    .setColor(NotificationHelper.badgeColor)
                    .setStyle(
                            new NotificationCompat.InboxStyle()
                                    .addLine(payload.getMessage())
                                    .setBigContentTitle(payload.getGroupMessage())
                    )
                    .setGroup(payload.getGroupKey())
                    .setGroupSummary(true)
                    .setOngoing(CommonUtils.isOngoing(payload))
                    .setTimeoutAfter(CommonUtils.getTimeout(payload))
                    .build();
        }

        // The subtitle is skipped when it is null, empty or contains the text "null".
        if (payload.getSubTitle() != null && !payload.getSubTitle().contains("null") && !payload.getSubTitle().isEmpty()) {
            builder.setSubText(payload.getSubTitle());
        }


        if (payload.getBadgeColor() != null && !payload.getBadgeColor().isEmpty()) {
            builder.setColor(NotificationHelper.badgeColor);
        }

        // The large icon uses the icon image first and falls back to the banner.
        if (iconImage != null) {
            builder.setLargeIcon(iconImage);
        } else if (bannerImage != null) {
            builder.setLargeIcon(bannerImage);

        }

        // All three branches need a banner. The first two both use the message as summary text,
        // and the third, for a null or empty message, derives the summary from the title. Without
        // a banner the BigTextStyle stays.
        if (bannerImage != null && payload.getSubTitle() != null && !payload.getSubTitle().contains("null") && !payload.getSubTitle().isEmpty()) {
            builder.setStyle(
                    new NotificationCompat.BigPictureStyle().bigPicture(bannerImage)
                            .bigLargeIcon(iconImage)
                            .setSummaryText(payload.getMessage()));
        } else if (bannerImage != null && payload.getMessage() != null && !payload.getMessage().isEmpty()) {
            builder.setStyle(
                    new NotificationCompat.BigPictureStyle().bigPicture(bannerImage)
                            .bigLargeIcon(iconImage)
                            .setSummaryText(payload.getMessage()));
        } else if (bannerImage != null && (payload.getMessage() == null || payload.getMessage().isEmpty())) {
            builder.setStyle(
                    new NotificationCompat.BigPictureStyle().bigPicture(bannerImage)
                            .bigLargeIcon(iconImage)
                            .setSummaryText(CommonUtils.getSummary(payload.getTitle())));
        }

        int notificationId;
        // A non-empty tag is turned into the id by CommonUtils.toNotificationId; otherwise the
        // current time cut to int is used. Posting with an id that is already shown replaces that
        // notification.
        if (payload.getTag() != null && !payload.getTag().isEmpty()) {
            notificationId = CommonUtils.toNotificationId(payload.getTag());
        } else {
            notificationId = (int) System.currentTimeMillis();
        }

        //Generate actions
        if (payload.getAct1name() != null && !payload.getAct1name().isEmpty()) {
            // Button 1 takes its action type from its own link and passes button index 1. A null
            // intent ends run before anything is posted. Tildes are removed from the label.
            actionType = NotificationHelper.getActionType(payload.getAct1link());
            intent = NotificationHelper.buildIntent(payload, payload.getAct1link(), actionType, buttonFlag, NotificationHelper.priorityFlag, notificationId, 1);
            if (intent != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    buttonGenerateRequestCode = (int) System.currentTimeMillis();
                    // On S and later the intent is limited to this app's package before it becomes
                    // an activity PendingIntent.
                    intent.setPackage(CommonUtils.getPackageName(mireTix.appContext));
                    pending = PendingIntent.getActivity(mireTix.appContext, buttonGenerateRequestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                } else {
                    buttonGenerateRequestCode = (int) System.currentTimeMillis();
                    pending = PendingIntent.getBroadcast(mireTix.appContext, buttonGenerateRequestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                }
            } else {
                return;
            }
            NotificationCompat.Action action;
            action = new NotificationCompat.Action.Builder(0, payload.getAct1name().replace("~", ""),
                    pending).build();
            builder.addAction(action);
        }


        if (payload.getAct2name() != null && !payload.getAct2name().isEmpty()) {
            actionType = NotificationHelper.getActionType(payload.getAct2link());
            // Button 2 follows the same steps as button 1 with index 2, using the act2 link read
            // near the top of run.
            intent = NotificationHelper.buildIntent(payload, action2IntentAction, actionType, buttonFlag, NotificationHelper.priorityFlag, notificationId, 2);
            if (intent != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    buttonGenerateRequestCode = (int) System.currentTimeMillis();
                    intent.setPackage(CommonUtils.getPackageName(mireTix.appContext));
                    pending = PendingIntent.getActivity(mireTix.appContext, buttonGenerateRequestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    buttonGenerateRequestCode = (int) System.currentTimeMillis();
                    pending = PendingIntent.getBroadcast(mireTix.appContext, buttonGenerateRequestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                }
            } else {
                return;
            }
            NotificationCompat.Action action;
            action = new NotificationCompat.Action.Builder(0, payload.getAct2name().replace("~", ""),
                    pending).build();
            builder.addAction(action);
        }

        try {
            // Only the exact value "1" makes the notification sticky. That stores type "p" in
            // preferences and adds a dismiss action, whose broadcast request code is
            // notificationId. Errors here are logged, and the notification is still posted.
            if (payload.getMakeStickyNotification() != null && !payload.getMakeStickyNotification().isEmpty() && payload.getMakeStickyNotification().equals("1")) {
                preferenceUtil.setStringData("type", "p");
                if (ActionIntentBuilder.build(payload, notificationId) != null) {
                    intent = ActionIntentBuilder.build(payload, notificationId);
                    if (intent != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            buttonGenerateRequestCode = notificationId;
                            intent.setPackage(CommonUtils.getPackageName(mireTix.appContext));
                            pending = PendingIntent.getBroadcast(mireTix.appContext, buttonGenerateRequestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        } else {
                            buttonGenerateRequestCode = notificationId;
                            pending = PendingIntent.getBroadcast(mireTix.appContext, buttonGenerateRequestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                    } else {
                        return;
                    }
                    NotificationCompat.Action action;
                    action = new NotificationCompat.Action.Builder(0, mireTix.appContext.getResources().getString(R.string.iz_cta_dismissed),
                            pending).build();
                    builder.addAction(action);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(mireTix.appContext, e.toString(), "NotificationEventManager", "getMakeStickyNotification");
        }


        // The summary goes out before its child, always under id 0, so every group shares one
        // summary slot.
        if (payload.getGroup() == 1) {
            notificationManager.notify(0, notificationSub);
        }
        notificationManager.notify(notificationId, builder.build());

        {
            try {
                // The notification is recorded when either the priority flag or the delivered flag
                // is "1".
                if (NotificationHelper.priorityFlag.equalsIgnoreCase("1") || deliveredFlag.equalsIgnoreCase("1")) {
                    NotificationHelper.recordNotification(payload, NotificationHelper.priorityFlag, deliveredFlag, debugFlag);
                }

                // The hybrid preference picks the reporting path. In hybrid mode, handleHybrid
                // runs first, and then the stored payloadJsonArray is read into the shared
                // hybridPayload and reported.
                if(!preferenceUtil.getBoolean("hybrid")) {
                    mireTix.notificationView(payload);
                }
                else {
                    NotificationHelper.handleHybrid(mireTix.appContext,payload);
                    NotificationHelper.hybridPayload =preferenceUtil.getStringData("payloadJsonArray");
                    mireTix.notificationViewHybrid(NotificationHelper.hybridPayload
                            , payload);
                }

                // A maximum of 0 means no trimming.
                if(payload.getMaxNotification()!=0){
                   NotificationHelper.trimNotifications(mireTix.appContext,payload.getMaxNotification());
                }

            } catch (Exception e) {
                CommonUtils.logException(mireTix.appContext, e.toString(), "NotificationEventManager", "notificationView");
            }
        }



    }
}
