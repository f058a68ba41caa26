package com.miretix;

import com.huawei.hms.push.HmsMessageService;

/**
 * Receives the HMS push token on Huawei devices and hands it to HmsTokenHandler.
 */
public class HmsMessagingService extends HmsMessageService {
    @Override
    public void onNewToken(String token) {
        PreferenceUtil.getInstance(this).setStringData("hms_token", token);
        new HmsTokenHandler(getApplicationContext()).onTokenReceived(token);
    }
}
