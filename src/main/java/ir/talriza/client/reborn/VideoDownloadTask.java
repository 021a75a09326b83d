/*
 * Job that downloads a video file named by its extras and announces the local path. onRun reads
 * "url" and "video_file_name", saves the file through DeviceInfo.downloadFile with an ".mp4"
 * suffix, and broadcasts ON_VIDEO_DOWNLOADED with "video_file_path" to the action from "i_f_i".
 * The other lifecycle hooks are empty.
 */
package ir.talriza.client.reborn;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

import anetwork.jobs.JobResult;

public class VideoDownloadTask extends BroadcastTask {

    @Override
    public void onPrepare() throws Exception {

    }

    @Override
    public JobResult onRun() throws Exception {
        JSONObject params = getExtras();
        String url = params.getString("url");

        String videoFileName = getExtras().getString("video_file_name");

        // A null or empty file name is rejected before any download starts.
        if (!(videoFileName != null && !videoFileName.isEmpty())) {
            throw new RuntimeException("Video file name must not be null or empty");
        }

        String videoFilePath;
        // The null-path AdadException thrown inside the try is itself caught and rewrapped, so
        // every download failure surfaces as "Can't download video file" with code 0.
        try {
            videoFilePath = DeviceInfo.downloadFile(getContext(), url,
                    videoFileName, ".mp4");
            if (videoFilePath == null) {
                throw new AdadException(0, "VideoFilePath is null");
            }
        } catch (Exception ex) {
            throw new AdadException(0, "Can't download video file", ex);
        }

        Intent intent = new Intent(getIntentFilterId())
                .putExtra("event", AdadEvent.ON_VIDEO_DOWNLOADED)
                .putExtra("video_file_path", videoFilePath);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        return JobResult.SUCCESS;
    }

    @Override
    public void onFinish() throws Exception {

    }

    @Override
    public void onCleanup() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onReschedule() {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public String getTaskType() {
        return VideoTaskType.DOWNLOAD_VIDEO.getValue();
    }
}
