package ir.tapsell.plus.core.adnetwork;

import ir.tapsell.plus.model.AdNetworkEnum;

/**
 * Stand-in for Tapsell Plus's zone error event: the zone, the error's code and message.
 */
public class ZoneErrorEvent extends ZoneEvent {
    private final int errorCode;
    private final String errorMessage;

    public ZoneErrorEvent(String zoneId, AdNetworkEnum adNetwork, String errorMessage) {
        this(zoneId, adNetwork, 0, errorMessage);
    }

    public ZoneErrorEvent(String zoneId, AdNetworkEnum adNetwork, int errorCode, String errorMessage) {
        super(zoneId);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
