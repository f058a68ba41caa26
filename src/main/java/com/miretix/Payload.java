/*
 * Holds one push message. fromJson copies each known top-level key of a JSON object into the field
 * of the same name, and the accessors hand those values to the display and tracking code. The
 * index, the two timings and the downloaded bitmaps are not read from JSON and are filled later
 * through setters. Title, message and link can be replaced with fetched content after parsing.
 */
package com.miretix;

import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * One push message as the SDK shows it: read from the message's data keys of the same names.
 */
public class Payload {
    /**
     * optString gives "" for a missing key, so these fields hold "" rather than null when fromJson
     * finds no such key.
     */
    private String id, rid, pushType, title, message, subTitle, link, act1name, act1link, act2name, act2link, tag, cfg,
            badgeColor, groupKey, groupMessage, makeStickyNotification, adID, actionType, additionalData, icon, banner;
    /**
     * optInt gives 0 for a missing or non-numeric key and coerces numeric strings, so "30" becomes
     * 30; a time_out of 0 means no timeout in CommonUtils.getTimeout, which multiplies seconds by
     * 1000.
     */
    private int badgeCount, group, maxNotification, time_out, adTimeOut, index;
    /**
     * fromJson does not set these; both stay 0 until their setters are called.
     */
    private long responseTime, startTime;
    /**
     * Null until downloaded images are set.
     */
    private Bitmap iconBitmap, bannerBitmap;

    /**
     * Reads no nested objects; e.g. {"title":"Hi","time_out":"30"} yields title Hi and time_out
     * 30, with every other string field "" and every other number 0.
     */
    public static Payload fromJson(JSONObject json) {
        Payload payload = new Payload();
        payload.id = json.optString("id");
        payload.rid = json.optString("rid");
        payload.pushType = json.optString("pushType");
        payload.title = json.optString("title");
        payload.message = json.optString("message");
        payload.subTitle = json.optString("subTitle");
        payload.link = json.optString("link");
        payload.act1name = json.optString("act1name");
        payload.act1link = json.optString("act1link");
        payload.act2name = json.optString("act2name");
        payload.act2link = json.optString("act2link");
        payload.tag = json.optString("tag");
        payload.cfg = json.optString("cfg");
        payload.badgeColor = json.optString("badgeColor");
        payload.groupKey = json.optString("groupKey");
        payload.groupMessage = json.optString("groupMessage");
        payload.makeStickyNotification = json.optString("makeStickyNotification");
        payload.adID = json.optString("adID");
        payload.actionType = json.optString("actionType");
        payload.additionalData = json.optString("additionalData");
        payload.icon = json.optString("icon");
        payload.banner = json.optString("banner");
        payload.badgeCount = json.optInt("badgeCount");
        payload.group = json.optInt("group");
        payload.maxNotification = json.optInt("maxNotification");
        payload.time_out = json.optInt("time_out");
        payload.adTimeOut = json.optInt("adTimeOut");
        return payload;
    }

    public String getId() { return id; }
    public String getRid() { return rid; }
    public String getPushType() { return pushType; }
    public String getTitle() { return title; }
    /**
     * Title, message and link setters let processPayload swap in fetched content after parsing.
     */
    public void setTitle(String title) { this.title = title; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getSubTitle() { return subTitle; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getAct1name() { return act1name; }
    public String getAct1link() { return act1link; }
    public String getAct2name() { return act2name; }
    public String getAct2link() { return act2link; }
    public String getTag() { return tag; }
    public String getCfg() { return cfg; }
    public String getBadgeColor() { return badgeColor; }
    public String getGroupKey() { return groupKey; }
    public String getGroupMessage() { return groupMessage; }
    /**
     * The raw flag text; CommonUtils.isOngoing treats only "1" as sticky.
     */
    public String getMakeStickyNotification() { return makeStickyNotification; }
    public String getAdID() { return adID; }
    public String getActionType() { return actionType; }
    public String getAdditionalData() { return additionalData; }
    public String getIcon() { return icon; }
    public String getBanner() { return banner; }
    public int getBadgeCount() { return badgeCount; }
    public int getGroup() { return group; }
    public int getMaxNotification() { return maxNotification; }
    public int getTime_out() { return time_out; }
    public int getAdTimeOut() { return adTimeOut; }
    /**
     * index is set by callers; fromJson leaves it 0.
     */
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public long getResponseTime() { return responseTime; }
    public void setResponseTime(long responseTime) { this.responseTime = responseTime; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public Bitmap getIconBitmap() { return iconBitmap; }
    public void setIconBitmap(Bitmap iconBitmap) { this.iconBitmap = iconBitmap; }
    public Bitmap getBannerBitmap() { return bannerBitmap; }
    public void setBannerBitmap(Bitmap bannerBitmap) { this.bannerBitmap = bannerBitmap; }
}
