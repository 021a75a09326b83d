/*
 * Job that requests video ad data over HTTP and broadcasts the outcome to the action from its
 * "i_f_i" extra. A successful response is parsed into VideoAdInfo and sent with event
 * ON_FETCH_VIDEO under "fvres". Any other response sends its body and makes the job return
 * FAILURE.
 */
package ir.talriza.client.reborn;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

import lib.core.net.Response;
import anetwork.jobs.JobResult;

public class VideoFetchTask extends BroadcastTask {

    @Override
    public void onPrepare() throws Exception {

    }

    @Override
    public JobResult onRun() throws Exception {
        JSONObject params = getExtras();
        // The query string is appended as given; for example, url "X" and params "a=1&b=2" request
        // "X?a=1&b=2".
        String url = params.getString("url") + "?" + getExtras().getString("params");

        Response<String> response = HttpClientHolder.getInstance().request(url);
        boolean status = response.isSuccessful();

        String result = response.getBody();
        if (status) {
            VideoAdInfo result2 = VideoAdInfo.fromJsonString(result);
            // A body that does not parse into VideoAdInfo throws instead of broadcasting.
            if (result2 == null) {
                throw new AdadException(0, "Can't convert to VideoResponseEntity");
            }

            Intent intent = new Intent(getIntentFilterId())
                    .putExtra("event", AdadEvent.ON_FETCH_VIDEO)
                    .putExtra("fvres", result2);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        } else {
            // Unlike the other broadcasts, this one carries no event extra, only the body under
            // "error".
            Intent intent = new Intent(getIntentFilterId())
                    .putExtra("error", result);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

            return JobResult.FAILURE;
        }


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
        return VideoTaskType.VIDEO.getValue();
    }
}
