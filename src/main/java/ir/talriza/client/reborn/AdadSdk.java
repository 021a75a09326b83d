package ir.talriza.client.reborn;

import java.util.UUID;

import anetwork.jobs.JobManager;

/**
 * Singleton holder of the shared video ad request.
 */
public class AdadSdk extends AdadManager {

    public volatile static AdadManager instance;

    /**
     * Returns the shared instance, creating it on first use.
     *
     * @return the shared {@link AdadManager} instance
     */
    public static AdadManager getInstance() {
        // Double-checked locking. The volatile field makes the assignment visible to threads that
        // skip the lock.
        if (instance == null) {
            synchronized (AdadManager.class) {
                if (instance == null) {
                    JobManager.addJobCreator(new VideoTaskFactory());
                    instance = new AdadSdk();
                    instance.setRequest(instance.createRequest());
                    instance.setToken(String.valueOf(SdkUtils.nextId()));
                    instance.setToken("AD\u200c TOKEN\u200c HERE SOMEHOW");
                }
            }
        }

        return instance;
    }

    @Override
    public VideoAd createRequest() {
        // Each call builds a request with a fresh random UUID string.
        return new AdadRequest(UUID.randomUUID().toString(), "http://ads.example/adview/", false);
    }
}
