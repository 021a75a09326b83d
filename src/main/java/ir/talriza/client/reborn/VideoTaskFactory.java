/*
 * Maps a job tag to a new job instance: "fvaj" creates a VideoFetchTask, "dvaj" creates a
 * VideoDownloadTask, and any other tag yields null.
 */
package ir.talriza.client.reborn;

import anetwork.jobs.Job;
import anetwork.jobs.JobCreator;

public class VideoTaskFactory extends JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case "fvaj":
                return new VideoFetchTask();

            case "dvaj":
                return new VideoDownloadTask();

            default:
                return null;
        }
    }
}
