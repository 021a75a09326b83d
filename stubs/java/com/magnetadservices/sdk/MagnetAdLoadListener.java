package com.magnetadservices.sdk;

/**
 * Stand-in for the Magnet SDK's ad load listener.
 */
public abstract class MagnetAdLoadListener {
    public void onPreload(int adIndex, String adNetwork) {
    }

    public void onReceive() {
    }

    public void onFail(int errorCode, String message) {
    }

    public void onClose() {
    }
}
