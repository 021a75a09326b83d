package ir.tapsell.plus.zone;

import java.util.LinkedHashMap;

import ir.tapsell.plus.model.ZoneModelTracker;

/**
 * Stand-in for Tapsell Plus's map of zone id to zone state, in the order the zones were added.
 */
public class ZoneTrackerMap {
    private final LinkedHashMap<String, ZoneModelTracker> map = new LinkedHashMap<>();

    public LinkedHashMap<String, ZoneModelTracker> getMap() {
        return map;
    }

    public void put(String zoneId, ZoneModelTracker tracker) {
        map.put(zoneId, tracker);
    }
}
