package ir.tapsell.plus.model;

/**
 * Stand-in for Tapsell Plus's per-zone state: what was tried, what filled, what failed and when.
 */
public class ZoneModelTracker {
    public final AdNetworkEnum adNetwork;
    private boolean triedToRequest, filled, triedToShow, errorInRequest, errorInShow, win;
    private String requestErrorMessage, showErrorMessage;
    private int requestErrorCode, showErrorCode;
    private long requestTimestamp, requestErrorTimestamp, fillTimestamp, showTimestamp, showErrorTimestamp, winTimestamp;

    public ZoneModelTracker(AdNetworkEnum adNetwork) {
        this.adNetwork = adNetwork;
    }

    public boolean hasTriedToRequest() {
        return triedToRequest;
    }

    public boolean hasFilled() {
        return filled;
    }

    public boolean hasTriedToShow() {
        return triedToShow;
    }

    public boolean hasErrorInRequest() {
        return errorInRequest;
    }

    public String getRequestErrorMessage() {
        return requestErrorMessage;
    }

    public void setHasTriedToRequest(boolean value) {
        triedToRequest = value;
    }

    public void setHasFilled(boolean value) {
        filled = value;
    }

    public void setHasTriedToShow(boolean value) {
        triedToShow = value;
    }

    public void setHasErrorInRequest(boolean value) {
        errorInRequest = value;
    }

    public void setHasErrorInShow(boolean value) {
        errorInShow = value;
    }

    public void setHasWin(boolean value) {
        win = value;
    }

    public void setRequestErrorMessage(String message) {
        requestErrorMessage = message;
    }

    public void setShowErrorMessage(String message) {
        showErrorMessage = message;
    }

    public void setRequestErrorCode(int code) {
        requestErrorCode = code;
    }

    public void setShowErrorCode(int code) {
        showErrorCode = code;
    }

    public void setRequestTimestamp(long time) {
        requestTimestamp = time;
    }

    public void setRequestErrorTimestamp(long time) {
        requestErrorTimestamp = time;
    }

    public void setFillTimestamp(long time) {
        fillTimestamp = time;
    }

    public void setShowTimestamp(long time) {
        showTimestamp = time;
    }

    public void setShowErrorTimestamp(long time) {
        showErrorTimestamp = time;
    }

    public void setWinTimestamp(long time) {
        winTimestamp = time;
    }
}
