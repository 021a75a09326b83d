package ir.tapsell.plus.zone;

/**
 * Stand-in for Tapsell Plus's base of the zone tracker: a map is usable when it holds a map.
 */
public class ZoneTrackerBase {
    public boolean isValid(ZoneTrackerMap zoneTrackerMap) {
        return zoneTrackerMap != null && zoneTrackerMap.getMap() != null;
    }
}
