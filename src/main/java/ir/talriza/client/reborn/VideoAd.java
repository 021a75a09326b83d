/*
 * Loads, shows and tracks one video ad as a retryable task. run2 either readies a streamed ad from
 * a bundled raw resource or schedules a fetch job. Job results come back as local broadcasts whose
 * action equals controllerId, and onReceive handles them: it stores videoInfo, then either
 * schedules a download job or reuses the last downloaded file, and finally sets inProgress and
 * notifies the listener. show needs loaded, a not-yet-shown ad, inProgress and an Activity
 * context. Each tracking call runs its HTTP request on a new thread and discards any exception.
 */
package ir.talriza.client.reborn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import anetwork.jobs.JobRequest;
import ir.talriza.client.R;
import lib.core.net.Response;
import lib.core.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VideoAd extends RetryableTask {

    /**
     * Endpoint passed to the fetch job as its "url" extra.
     */
    public final String url;
    /**
     * Null until an ON_FETCH_VIDEO broadcast delivers it; while it is null, buildQuery falls back
     * to getVideoType and every send*Event method does nothing.
     */
    public VideoAdInfo videoInfo;
    /**
     * Set by setVideoResourceUri for streamed ads or from the ON_VIDEO_DOWNLOADED path; show
     * refuses to start the activity unless it is non-empty.
     */
    public String videoUri;

    /**
     * Optional; every callback is null-checked before it is invoked.
     */
    public AdadVideoAdListener listener;
    /**
     * When true, run2 skips the network fetch and uses the bundled video instead.
     */
    public boolean streamed;

    public VideoAd(String controllerId, String url, boolean stream) {
        super(controllerId);
        this.url = url;
        this.streamed = stream;
    }

    /**
     * Query for the fetch and tracking URLs, built with no extra parameters.
     */
    public String getQuery() {
       return buildQuery(null);
    }


    @Override
    public void show(Context context) {
        // The checks run in order and the first one that fails picks the logged message. The ad is
        // played only when all of them pass.
        Preconditions.ensureMainThread();
        String message = "";
        if (!loaded) {
            message = "Ad is not loaded, you must first load ad";
        } else if (failed) {
            message = "The Video ad has already shown";
        } else if (!inProgress) {
            message = "Video ad is not ready yet.";
        } else if (!(context instanceof Activity)) {
            message = "video ad must be shown in an activity";
        } else {
            // Set before launching, so any later call takes the "already shown" branch. An
            // exception thrown below leaves this flag set.
            failed = true;
            if (videoInfo != null && videoUri != null && !videoUri.isEmpty()) {
                VideoParams params = new VideoParams(videoInfo, videoUri);
                Intent intent = new Intent(context, AdadVideoAdActivity.class);
                intent.putExtra("player_id", "12345678");
                intent.putExtra("controllerId", controllerId);
                intent.putExtra("video", params);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (listener != null) {
                    listener.onAdadVideoAdShow();
                }
                return;
            } else {
                throw new AdadException("Can't start video activity");
            }
        }
        // Reached only when one of the checks fails; the problem is logged rather than thrown.
        SdkUtils.logUserEvent(message);
    }

    /**
     * Schedules the fetch job with controllerId, url and the current query as extras, using
     * retryDelay as the start delay and baseDelay as the end delay. Its result returns through
     * onReceive as ON_FETCH_VIDEO or ON_ERROR.
     */
    public void sendLoadEvent(Context context, long retryDelay, long baseDelay) {
        JSONObject extras;
        try {
            extras = new JSONObject();
            extras.put("i_f_i", controllerId);
            extras.put("url", url);
            extras.put("params", getQuery());
        } catch (JSONException e) {
            // A JSON failure is rethrown as AdadException, so no job is scheduled.
            throw new AdadException(0, "Can't create json", e);
        }

        JobRequest.Builder jobBuilder = new JobRequest.Builder(context, "fvaj");
        jobBuilder.setExtras(extras);
        jobBuilder.setStartDelay(retryDelay);
        jobBuilder.setEndDelay(baseDelay);
        submitJob(jobBuilder.build().schedule());
    }

    @Override
    public void run2(Context context, Integer attempt) {
        // The superclass step runs first, before this ad picks its streamed or fetched path.
        super.run2(context, attempt);
        // A streamed ad is ready at once: the URI points at the raw resource and the listener
        // hears about the load right away.
        if (streamed) {
            setVideoResourceUri(context);
            inProgress = true;
            if (listener != null) {
                listener.onAdadVideoAdLoad();
            }
        } else {
            sendLoadEvent(context, retryDelay, baseDelay);
        }
        // loaded is set on both paths even while the fetch is still pending. show then passes its
        // first check but refuses at the inProgress check until the download finishes.
        if (!loaded) {
            loaded = true;
        }
    }

    @Override
    public void handleError(Context context, Throwable t) {
        // t.getMessage() is called, so t must not be null. The listener always receives error code
        // 0, with the cause appended when one exists.
        super.handleError(context, t);
        if (listener != null) {
            String message = (t.getMessage() != null) ? "An Error has occurred, Call support, Cause: " + t.getMessage() : "An Error has occurred, Call support,";
            listener.onAdadVideoAdError(0, message);
        }
    }

    /**
     * Sets the listener for this Ad.
     *
     * @param listener the listener to be set.
     */
    public void setListener(final AdadVideoAdListener listener) {
        this.listener = listener;
    }


    /**
     * Returns local video file name
     */
    public abstract String getVideoFileName();

    /**
     * Returns local video file full path
     */
    public abstract String getVideoFilePath();

    /**
     * returns remote url (string) of the video ad
     */
    public abstract String getVideoUrl();

    /**
     * Sets url
     * @param url video-ad url
     */
    public abstract void setVideoUrl(String url);

    /**
     * Sets Video file path (full path)
     * @param videoFile full path of the local video file
     */
    public abstract void setVideoFile(String videoFile);

    /**
     * Gets video type
     * @return type of the requested video ad
     */
    public abstract VideoType getVideoType();


    /**
     * Does nothing until videoInfo is set. Otherwise it schedules the download job with the remote
     * video URL and the local file name, using fixed 1000 ms start and end delays. The downloaded
     * path comes back as ON_VIDEO_DOWNLOADED.
     */
    public void sendDownloadEvent(Context context) {
        if (videoInfo != null) {
            String url = videoInfo.getVideo();
            JSONObject extras;
            try {
                extras = new JSONObject();
                extras.put("i_f_i", controllerId);
                extras.put("url", url);
                extras.put("video_file_name", getVideoFileName());
            } catch (JSONException e) {
                throw new AdadException(0, "Can't create json", e);
            }

            JobRequest.Builder jobBuilder = new JobRequest.Builder(context, "dvaj");
            jobBuilder.setExtras(extras);
            jobBuilder.setStartDelay(1000L);
            jobBuilder.setEndDelay(1000L);
            submitJob(jobBuilder.build().schedule());
        }

    }


    // Streamed ads play the video bundled as a raw resource
    public void setVideoResourceUri(Context context) {
        videoUri = "android.resource://" + context.getPackageName() + "/" + R.raw.vid;
    }



    /**
     * The caller's map is used as it is and gets a video_type entry added. Example: when videoInfo
     * has adId 42, the extra is "42", DeviceInfo.hash receives "42" and video_type comes from the
     * info's type. When videoInfo is null, the extra is "", hash receives null and video_type
     * comes from getVideoType().
     */
    public final String buildQuery(Map<String, Object> optionalParams) {
        String adId = "";

        Map<String, Object> params = optionalParams;
        if (params == null) {
            params = new HashMap<>();
        }

        if (videoInfo != null) {
            adId = String.valueOf(videoInfo.getAdId());
            params.put("video_type", videoInfo.getType().getValue());
        } else {
            params.put("video_type", getVideoType().getValue());
        }

        String finalId = DeviceInfo.hash(!adId.isEmpty() ? String.valueOf(adId) : null);

        ApiRequest request = new ApiRequest.Builder("video", finalId).setExtra(adId).setParams(params).build();

        return request.toQueryString();
    }

    /**
     * Example: skipTime 7 sends the skip URL with skip_time=7 plus video_type in the query. A
     * failed response logs its Cause header.
     */
    public final void sendSkipWithTime(int skipTime) {
        if (videoInfo != null) {

            Map<String, Object> params = new HashMap<>();
            params.put("skip_time", skipTime);
            final String url = videoInfo.getSkipUrl() + "?" + buildQuery(params);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response<String> response = HttpClientHolder.getInstance().request(url);
                        if (!response.isSuccessful()) {
                            Logger.warn("AD_SDK", response.getHeader("Cause"));
                        }
                    } catch (Exception ignored) {
                    }
                }
            }).start();
        }


    }

    /**
     * The response is requested but its result is neither checked nor logged.
     */
    public final void sendViewEvent() {
        if (videoInfo != null) {
            final String url = videoInfo.getViewUrl() + "?" + getQuery();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response<String> response = HttpClientHolder.getInstance().request(url);
                        response.isSuccessful();
                    } catch (Exception ignored) {
                    }
                }
            }).start();
        }
    }

    /**
     * Sent after a banner click. Like the view event, its result is ignored.
     */
    public final void sendClickEvent() {
        if (videoInfo != null) {
            final String url = videoInfo.getClickUrl() + "?" + getQuery();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response<String> response = HttpClientHolder.getInstance().request(url);
                        response.isSuccessful();
                    } catch (Exception ignored) {
                    }
                }
            }).start();
        }
    }

    /**
     * A failed response logs its Cause header.
     */
    public final void sendStartEvent() {
        if (videoInfo != null) {
            final String url = videoInfo.getStartUrl() + "?" + getQuery();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response<String> response = HttpClientHolder.getInstance().request(url);
                        if (!response.isSuccessful()) {
                            Logger.warn("AD_SDK", response.getHeader("Cause"));
                        }
                    } catch (Exception e) {
                        System.out.println();
                    }
                }
            }).start();
        }
    }

    /**
     * Sent once the player reports completion; a failed response logs its Cause header.
     */
    public final void sendCompleteEvent() {
        if (videoInfo != null) {
            final String url = videoInfo.getCompleteUrl() + "?" + getQuery();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response<String> response = HttpClientHolder.getInstance().request(url);
                        if (!response.isSuccessful()) {
                            Logger.warn("AD_SDK", response.getHeader("Cause"));
                        }
                    } catch (Exception ignored) {
                    }
                }
            }).start();
        }
    }

    /**
     * Skip tracking without a time value; sendSkipWithTime is used when the player closes with a
     * known offset.
     */
    public final void sendSkipEvent() {
        if (videoInfo != null) {
            final String url = videoInfo.getSkipUrl() + "?" + getQuery();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response<String> response = HttpClientHolder.getInstance().request(url);
                        if (!response.isSuccessful()) {
                            Logger.warn("AD_SDK", response.getHeader("Cause"));
                        }
                    } catch (Exception ignored) {
                    }
                }
            }).start();
        }
    }


    /**
     * Broadcasts meant for other ads are ignored: only an action equal to controllerId with a
     * non-null "event" extra is handled.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action != null && action.equals(controllerId)) {
            AdadEvent evt = (AdadEvent) intent.getSerializableExtra("event");
            if (evt != null) {
                switch (evt) {
                    case ON_ERROR:
                        Throwable e = (Throwable) intent.getSerializableExtra("error");
                        handleError(context, e);
                        break;
                    case ON_FETCH_VIDEO:
                        // The refresh interval from the server becomes the task's delay before any
                        // download decision is made.
                        videoInfo = intent.getParcelableExtra("fvres");
                        if (videoInfo != null) {
                            setDelaySeconds(videoInfo.getRefreshInterval());
                            String lastDownloadedVideo = getVideoUrl();
                            String lastDownloadedVideoPath = getVideoFilePath();
                            // Reuse the already downloaded file when the video is unchanged
                            if (lastDownloadedVideo != null
                                    && lastDownloadedVideoPath != null
                                    && !lastDownloadedVideoPath.isEmpty()
                                    && lastDownloadedVideo.equals(videoInfo.getVideo())) {

                                // Reuse happens only when the stored video URL equals the newly
                                // fetched one and the stored path is non-empty. The broadcast
                                // re-enters this method as ON_VIDEO_DOWNLOADED, so both paths
                                // finish in the same place.
                                Intent i = new Intent(controllerId).putExtra("event", AdadEvent.ON_VIDEO_DOWNLOADED)
                                        .putExtra("video_file_path", lastDownloadedVideoPath);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                            } else {
                                sendDownloadEvent(context);
                            }
                            break;
                        } else {
                            // A missing or unparsable ad triggers another attempt rather than an
                            // error callback.
                            retry(context);
                            break;
                        }
                    case ON_VIDEO_DOWNLOADED:
                        String path = intent.getStringExtra("video_file_path");
                        // Assigned before validation, so an empty or null path also ends up in
                        // videoUri, and the ad then reports an error.
                        this.videoUri = path;
                        if (videoInfo != null && path != null && !path.isEmpty()) {
                            setDelaySeconds(videoInfo.getRefreshInterval());
                            inProgress = true;
                            // Storing the URL and path here is what allows the reuse check in
                            // ON_FETCH_VIDEO on the next fetch.
                            setVideoUrl(videoInfo.getVideo());
                            setVideoFile(videoUri);
                            if (listener != null) {
                                listener.onAdadVideoAdLoad();
                            }
                        } else {
                            Exception exc = new AdadException("Video file path is null");
                            handleError(context, exc);
                        }

                        break;
                    case ON_VIDEO_PLAYER_START:
                        sendStartEvent();
                        if (listener != null) {
                            listener.onAdadVideoAdStart();
                        }

                        break;
                    case ON_VIDEO_PLAYER_COMPLETE:
                        sendCompleteEvent();
                        if (listener != null) {
                            listener.onAdadVideoAdComplete();
                        }

                        break;
                    case ON_VIDEO_BANNER_CLICK:
                        if (videoInfo != null && videoInfo.getTarget() != null) {
                            ActivityLauncher.launchAd(context, videoInfo.getTarget());
                        }
                        // After a click, the click is reported and a new load starts, and only
                        // then does the listener hear about it.
                        sendClickEvent();
                        retry(context);
                        if (listener != null) {
                            listener.onAdadVideoAdClick();
                        }

                        break;
                    case ON_VIDEO_BANNER_CLOSE:
                        retry(context);
                        break;
                    case ON_VIDEO_PLAYER_SKIP:
                        sendSkipEvent();
                        break;
                    case ON_VIDEO_VIEW_TIME_REACHED:
                        sendViewEvent();
                        break;
                    case ON_VIDEO_PLAYER_CLOSE:
                        // The player sends -1 when no offset is available. In that case retry
                        // still runs, but no skip time is sent and onAdadVideoAdClosed is not
                        // called.
                        int currentPosition = intent.getIntExtra("skipOffset", -1);
                        retry(context);
                        if (currentPosition != -1) {
                            sendSkipWithTime(currentPosition);
                            if (listener != null) {
                                listener.onAdadVideoAdClosed();
                            }
                        }
                        break;
                }
            }
        }
    }
}
