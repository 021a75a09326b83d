package ir.tapsell.plus.model;

/**
 * Stand-in for Tapsell Plus's per-zone state: whether a request was tried, filled or failed (with
 * its message), and whether a show was tried. What else the tracker records (show errors, wins,
 * times) nothing reads.
 */
public class ZoneModelTracker {
    private boolean triedToRequest, filled, triedToShow, errorInRequest;
    private String requestErrorMessage;

    public ZoneModelTracker(AdNetworkEnum adNetwork) {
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
    }

    public void setHasWin(boolean value) {
    }

    public void setRequestErrorMessage(String message) {
        requestErrorMessage = message;
    }

    public void setShowErrorMessage(String message) {
    }

    public void setRequestErrorCode(int code) {
    }

    public void setShowErrorCode(int code) {
    }

    public void setRequestTimestamp(long time) {
    }

    public void setRequestErrorTimestamp(long time) {
    }

    public void setFillTimestamp(long time) {
    }

    public void setShowTimestamp(long time) {
    }

    public void setShowErrorTimestamp(long time) {
    }

    public void setWinTimestamp(long time) {
    }
}
