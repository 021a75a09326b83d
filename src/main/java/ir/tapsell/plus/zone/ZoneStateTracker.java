/*
 * Keeps a progress record for each zone inside a ZoneTrackerMap. addZone creates a
 * ZoneModelTracker for a zone id. Each record method sets a flag and a System.currentTimeMillis
 * timestamp, and error records also store a code and a message. The find methods scan the map in
 * iteration order and use those flags to pick a zone. Every public method first checks the map
 * with isValid and does nothing or returns null when that check fails; record calls for a zone id
 * that was never added are skipped.
 */
package ir.tapsell.plus.zone;

import ir.tapsell.plus.core.adnetwork.ZoneErrorEvent;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.ZoneModelTracker;

import java.util.LinkedHashMap;
import java.util.Map;

public class ZoneStateTracker extends ZoneTrackerBase {
    public void recordRequestError(ZoneTrackerMap zoneTrackerMap, ZoneErrorEvent event) {
        if (isValid(zoneTrackerMap)) {
            // getTracker returns null for a zone id that was never added, and then the event is
            // dropped.
            ZoneModelTracker tracker = getTracker(zoneTrackerMap, event.getZoneId());
            if (tracker != null) {
                tracker.setHasErrorInRequest(true);
                tracker.setRequestErrorMessage(event.getErrorMessage());
                tracker.setRequestErrorCode(event.getErrorCode());
                // Each new error overwrites the previous message, code and time, so only the
                // latest request error per zone is kept.
                tracker.setRequestErrorTimestamp(System.currentTimeMillis());
            }
        }
    }

    public void recordFill(ZoneTrackerMap zoneTrackerMap, String zoneId) {
        if (isValid(zoneTrackerMap)) {
            ZoneModelTracker tracker = getTracker(zoneTrackerMap, zoneId);
            if (tracker != null) {
                tracker.setHasFilled(true);
                tracker.setFillTimestamp(System.currentTimeMillis());
            }
        }
    }

    public void addZone(ZoneTrackerMap zoneTrackerMap, String zoneId, AdNetworkEnum adNetworkEnum) {
        if (isValid(zoneTrackerMap)) {
            // A zone must be added here before any record method can change it, because those
            // methods look up the tracker by zone id.
            zoneTrackerMap.put(zoneId, new ZoneModelTracker(adNetworkEnum));
        }
    }

    public final ZoneModelTracker getTracker(ZoneTrackerMap zoneTrackerMap, String zoneId) {
        // This does not call isValid itself, but getTrackerMap does and returns null for an
        // invalid map, which gives null here too.
        LinkedHashMap<String, ZoneModelTracker> trackerMap = getTrackerMap(zoneTrackerMap);
        if (trackerMap != null) {
            return trackerMap.get(zoneId);
        }
        return null;
    }

    public String findNotRequestedZone(ZoneTrackerMap zoneTrackerMap) {
        String nottriedToRequestZone = null;
        if (isValid(zoneTrackerMap)) {
            LinkedHashMap<String, ZoneModelTracker> trackerMap = getTrackerMap(zoneTrackerMap);
            if (trackerMap != null) {
                // The first zone in LinkedHashMap iteration order that has not been requested
                // wins. For example, with A requested and B and C not, the result is B. The result
                // is null when every zone was requested, the map is empty, or the map is invalid.
                for (Map.Entry<String, ZoneModelTracker> entry : trackerMap.entrySet()) {
                    if (!entry.getValue().hasTriedToRequest()) {
                        nottriedToRequestZone = entry.getKey();
                        break;
                    }
                }
            }
        }
        return nottriedToRequestZone;
    }

    public void recordShowError(ZoneTrackerMap zoneTrackerMap, ZoneErrorEvent event) {
        if (isValid(zoneTrackerMap)) {
            ZoneModelTracker tracker = getTracker(zoneTrackerMap, event.getZoneId());
            if (tracker != null) {
                tracker.setHasErrorInShow(true);
                tracker.setShowErrorMessage(event.getErrorMessage());
                tracker.setShowErrorCode(event.getErrorCode());
                // The show-error fields are separate from the request-error fields, so a zone can
                // hold both.
                tracker.setShowErrorTimestamp(System.currentTimeMillis());
            }
        }
    }

    public String findReadyZone(ZoneTrackerMap zoneTrackerMap) {
        String readyZone = null;
        if (isValid(zoneTrackerMap)) {
            LinkedHashMap<String, ZoneModelTracker> trackerMap = getTrackerMap(zoneTrackerMap);
            if (trackerMap != null) {
                for (Map.Entry<String, ZoneModelTracker> entry : trackerMap.entrySet()) {
                    // Ready means filled but not yet shown. For example, with A filled and shown,
                    // B not filled, and C filled and not shown, the result is C.
                    if (entry.getValue().hasFilled() && !entry.getValue().hasTriedToShow()) {
                        readyZone = entry.getKey();
                        break;
                    }
                }
            }
        }
        return readyZone;
    }

    public void recordRequestAttempt(ZoneTrackerMap zoneTrackerMap, String zoneId) {
        if (isValid(zoneTrackerMap)) {
            ZoneModelTracker tracker = getTracker(zoneTrackerMap, zoneId);
            if (tracker != null) {
                tracker.setHasTriedToRequest(true);
                // The request flag set here is what findNotRequestedZone reads, so a zone stays a
                // candidate until this is called for it.
                tracker.setRequestTimestamp(System.currentTimeMillis());
            }
        }
    }

    public String findShownZone(ZoneTrackerMap zoneTrackerMap) {
        String shownZone = null;
        if (isValid(zoneTrackerMap)) {
            LinkedHashMap<String, ZoneModelTracker> trackerMap = getTrackerMap(zoneTrackerMap);
            if (trackerMap != null) {
                for (Map.Entry<String, ZoneModelTracker> entry : trackerMap.entrySet()) {
                    // This is the counterpart of findReadyZone: it returns the first zone that was
                    // both filled and shown, or null if there is none.
                    if (entry.getValue().hasFilled() && entry.getValue().hasTriedToShow()) {
                        shownZone = entry.getKey();
                        break;
                    }
                }
            }
        }
        return shownZone;
    }

    public void recordShowAttempt(ZoneTrackerMap zoneTrackerMap, String zoneId) {
        if (isValid(zoneTrackerMap)) {
            ZoneModelTracker tracker = getTracker(zoneTrackerMap, zoneId);
            if (tracker != null) {
                // Setting this flag takes the zone out of findReadyZone's results and can make it
                // the answer of findShownZone if it was also filled.
                tracker.setHasTriedToShow(true);
                tracker.setShowTimestamp(System.currentTimeMillis());
            }
        }
    }

    public LinkedHashMap<String, ZoneModelTracker> getTrackers(ZoneTrackerMap zoneTrackerMap) {
        // A null result means the map failed isValid, the same as getTrackerMap.
        if (isValid(zoneTrackerMap)) {
            return getTrackerMap(zoneTrackerMap);
        }
        return null;
    }

    public void recordWin(ZoneTrackerMap zoneTrackerMap, String zoneId) {
        if (isValid(zoneTrackerMap)) {
            ZoneModelTracker tracker = getTracker(zoneTrackerMap, zoneId);
            if (tracker != null) {
                // Only the first flag and the latest time are kept; a repeated win just moves the
                // timestamp.
                tracker.setHasWin(true);
                tracker.setWinTimestamp(System.currentTimeMillis());
            }
        }
    }

    /**
     * All lookups in this class go through here; a map that fails isValid yields null, which
     * callers treat as having no zones.
     */
    public final LinkedHashMap<String, ZoneModelTracker> getTrackerMap(ZoneTrackerMap zoneTrackerMap) {
        if (isValid(zoneTrackerMap)) {
            return zoneTrackerMap.getMap();
        }
        return null;
    }

}
