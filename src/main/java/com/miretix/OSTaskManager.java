package com.miretix;

import java.util.HashMap;

/**
 * Runs the work that waits for a finished set-up: it asks the sync host for the WebSync pop-ups,
 * which SyncDataHandler shows.
 */
public final class OSTaskManager {
    public void start() {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(mireTix.appContext);
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", preferenceUtil.getiZootoID("pid"));
        params.put("bKey", CommonUtils.getBundleKey(mireTix.appContext));
        ApiRequest.post(mireTix.SYNC_URL, params, null, new SyncDataHandler());
    }
}
