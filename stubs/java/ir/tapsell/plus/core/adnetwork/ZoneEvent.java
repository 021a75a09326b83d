package ir.tapsell.plus.core.adnetwork;

/**
 * Stand-in for Tapsell Plus's zone event: the zone an ad event belongs to.
 */
public class ZoneEvent {
    private final String zoneId;

    public ZoneEvent(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
