package com.miretix;

import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Synchronization handler for <b>WebSync</b> data.
 * <p>
 * This class extends {@link BaseSyncHandler} and processes incoming WebSync data.
 * <p>
 * Each entry of the {@code uSet} object that passes the frequency and display checks
 * is handed to {@link WebSyncManager} on the UI thread.
 *
 * <h3>Thread Safety</h3>
 * Hands entries to the UI thread using {@code runOnUiThread()}.
 *
 * <h3>Error Handling</h3>
 * Catches and logs all exceptions using {@link CommonUtils#logException}.
 *
 * @see BaseSyncHandler
 * @see CommonUtils#decryptResponse
 * @see CommonUtils#logException
 * @see WebSyncManager
 * @see mireTix#curActivity
 */
public final class SyncDataHandler extends BaseSyncHandler {

    @Override
    public final void handleSyncData(String encryptedResponse) {
        super.handleSyncData(encryptedResponse);
        try {
            try {
                String decryptedResponse = CommonUtils.decryptResponse(mireTix.appContext, encryptedResponse);
                // A null decryption throws here and is logged by the outer catch under
                // "handleSyncData", not "websync".
                JSONObject syncData = new JSONObject(Objects.requireNonNull(decryptedResponse));
                // A missing "uSet" throws JSONException and nothing is shown; the optInt fields
                // below default to 0 when absent.
                JSONObject messageSet = syncData.getJSONObject("uSet");

                int showUpdateZone = syncData.optInt("zsz");
                int showUpdateTime = syncData.optInt("tout");
                int autoLaunchApp = syncData.optInt("uao");
                int recurCount = syncData.optInt("cache");
                int showExpireMinutes = syncData.optInt("cExp");
                int maxShowCount = syncData.optInt("mExp");
                int frequencyCap = syncData.optInt("fq");

                Iterator<String> keys = messageSet.keys();
                // Counted before filtering, so empty entries are included.
                int itemCount = messageSet.length();
                while (keys.hasNext()) {
                    String showKey = keys.next();
                    String popupMessage = messageSet.optString(showKey);
                    if (popupMessage == null || popupMessage.isEmpty()) {
                        continue;
                    }
                    // Passes when the draw is 0 or 1, so fq=10 shows about 2 in 10 entries, and fq
                    // of 0, 1 or 2 always passes.
                    int randValue = (int) (Math.random() * frequencyCap);
                    if (randValue == 1 || randValue == 0) {
                        if (!CommonUtils.shouldShowSyncItem(mireTix.appContext, showKey, recurCount, showExpireMinutes, maxShowCount)) {
                            continue;
                        }
                        // Any exception here, such as a null curActivity, ends the loop and later
                        // entries are skipped.
                        mireTix.curActivity.runOnUiThread(() -> showSyncMessage(popupMessage, showUpdateTime, showUpdateZone, recurCount, autoLaunchApp, itemCount));
                    }
                }
            } catch (JSONException exception) {
                CommonUtils.logException(mireTix.appContext, exception.toString(), "mireTix", "websync");
            }
        } catch (Exception e) {
            CommonUtils.logException(mireTix.appContext, e.toString(), "mireTix", "handleSyncData");
        }
    }

    /**
     * Passes a WebSync message to the lazily created shared {@link WebSyncManager} instance
     * for the current activity.
     */
    public static void showSyncMessage(String message, int showDelay, int closeDelay, int recurCount, int autoLaunchApp, int itemCount) {
        try {
            WebSyncManager manager;
            // Locking on the class keeps concurrent callers from creating two instances; startSync
            // runs outside the lock.
            synchronized (WebSyncManager.class) {
                if (WebSyncManager.instance == null) {
                    WebSyncManager.instance = new WebSyncManager();
                }
                manager = WebSyncManager.instance;
            }
            manager.startSync(mireTix.curActivity, showDelay, closeDelay, autoLaunchApp, message);
        } catch (Exception exception) {
            CommonUtils.logException(mireTix.appContext, exception.toString(), "mireTix", "websync");
        }
    }
}
