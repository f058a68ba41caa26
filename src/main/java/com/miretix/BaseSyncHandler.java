package com.miretix;

/**
 * The callback of an ApiRequest: a success goes on to onResponse and then handleSyncData, a
 * failure to onError. Subclasses override the step they handle.
 */
public class BaseSyncHandler {
    public void onSuccess(String response) {
        onResponse(response);
    }

    public void onFailure(int statusCode, String response, Throwable throwable) {
        onError(statusCode, response, throwable);
    }

    public void onResponse(String response) {
        handleSyncData(response);
    }

    public void onError(int statusCode, String response, Throwable throwable) {
        mireTix.log(LogLevel.ERROR, "mireTix", statusCode + " " + response + " " + throwable, "onError");
    }

    public void handleSyncData(String response) {
    }
}
