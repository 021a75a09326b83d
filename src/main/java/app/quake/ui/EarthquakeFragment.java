/*
 * Fetches an earthquake list over HTTP and shows it in a ListView, with a spinning loading overlay
 * and a 40-second timeout. onActivityCreated binds the overlay, icon and list views, then calls
 * fetchData, which starts LoadUrlTask. LoadUrlTask keeps the response in responseJson when it
 * parses as a JSON array, decodes it and passes it to loadList. loadList stores it in listJson and
 * starts LoadListTask, which parses the rows off the main thread. The fields task, timeoutTimer,
 * responseJson and listJson carry state between these steps, and the views must be bound before
 * either task runs because both show the overlay.
 */
package app.quake.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.weatherclock.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class EarthquakeFragment extends Fragment {
    public OnFragmentInteractionListener listener;
    public RelativeLayout loadingLayout;
    public ImageView loadingIcon;
    public ListView listView;
    public AsyncTask<Void, Integer, Boolean> task = null;
    public CountDownTimer timeoutTimer;
    public String responseJson = null;
    public String listJson = null;

    /**
     * With no attached activity this does nothing; when the network check fails it shows a toast
     * instead. On API 11 and above the task runs on the thread-pool executor, so it does not queue
     * behind other AsyncTasks on the serial default.
     */
    public void fetchData(){
        SettingsStore util = new SettingsStore();

        if(getActivity() != null) {
            if (util.isNetworkAvailable(getActivity())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new LoadUrlTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } else {
                    new LoadUrlTask().execute(new Void[0]);
                }
            } else {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "اتصال اینترنتی یافت نشد", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Only text that parses as a JSON array counts; a JSON object such as "{}" gives false. The
     * parsed array is thrown away, so each call costs a full parse.
     */
    public boolean isValidJson(String input){
        try {
            new JSONArray(input);
            return (true);
        } catch (JSONException e) {
            return (false);
        }
    }

    //Start spin animation
    public void startSpinAnimation(){
        // Spins the icon about its own centre (pivot 0.5, 0.5 of its size) through 20000 degrees
        // over 300000 ms, about 55 turns in 5 minutes, far longer than the 40-second timeout.
        // setFillAfter holds the last angle until hideLoading clears the animation.
        RotateAnimation rotate = new RotateAnimation(0, 20000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new DecelerateInterpolator());
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        rotate.setInterpolator(new DecelerateInterpolator());
        rotate.setDuration(300000);
        rotate.setFillAfter(true);
        loadingIcon.startAnimation(rotate);
    }

    /**
     * The check runs on the decoded form of the argument, but listJson stores the argument as
     * passed, and LoadListTask reads it there. If the check fails, no list task starts.
     */
    public void loadList(String serverResponse){
        SettingsStore util = new SettingsStore();

        if(isValidJson(util.decodeResponse(serverResponse))){
            if(serverResponse != null){
                try {
                    listJson = serverResponse;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new LoadListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    } else {
                        new LoadListTask().execute(new Void[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void showLoading(){
        loadingLayout.setVisibility(View.VISIBLE);  //Show loading
        loadingLayout.bringToFront(); //Bring loading to front
        startSpinAnimation();
    }

    /**
     * INVISIBLE keeps the overlay's layout space. clearAnimation drops the angle held by
     * setFillAfter, so the next spin starts from zero.
     */
    public void hideLoading(){
        loadingLayout.setVisibility(View.INVISIBLE); //hide loading
        loadingIcon.clearAnimation();
    }

    public class LoadUrlTask extends AsyncTask<Void, Integer, Boolean> {
        public SettingsStore util;

        public LoadUrlTask(){
            util = new SettingsStore();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The timer's onFinish cancels through this field, so the field must be set before the
            // timer starts.
            task = this;

            //Show loading
            showLoading();

            // Showing a message on screen after 40 seconds
            timeoutTimer = new CountDownTimer(40000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                // Runs 40000 ms after start unless onPostExecute has already cancelled the timer;
                // onTick fires every 1000 ms and does nothing. It shows a toast, cancels the
                // download with interruption and hides the overlay.
                @Override
                public void onFinish() {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "دریافت اطلاعات زیاد طول کشید! لطفا اتصال اینترنت خود را بررسی نمایید", Toast.LENGTH_LONG).show();

                    //HardCancel the task
                    task.cancel(true);
                    //Stop loading animation
                    hideLoading(); //hide loading
                }
            };
            //Start timeout timer
            timeoutTimer.start();
        }

        @Override
        public Boolean doInBackground(Void... args) {
            // Runs on a worker thread. responseJson is written only when the activity exists, the
            // network check passes and the body parses as a JSON array.
            if(getActivity() != null){
                if(util.isNetworkAvailable(getActivity())){ //Only if internet access is available
                    HttpRequestHelper https = new HttpRequestHelper(util.getConfigString(getActivity(), "eq_list_url"));
                    // A failing request only prints its stack trace; the body is still checked
                    // below and may be null.
                    try {
                        https.execute(HttpRequestHelper.HttpMethod.GET); //GET Page
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    //Keep the response only if it is a valid JSON array
                    if(https.getResponseBody() != null){
                        if(isValidJson(https.getResponseBody())){
                            String cString = https.getResponseBody();
                            responseJson = cString;
                        }
                    }
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Null or blank text, such as "  ", goes to the last branch: a toast, the timer
            // stopped and the overlay hidden.
            if(responseJson != null && !responseJson.trim().equals("")){
                if(isValidJson(responseJson)){
                    responseJson = util.decodeResponse(responseJson);

                    try {
                        // On this path the overlay stays up, and LoadListTask hides it once
                        // parsing ends. Cancelling the timer here stops the timeout toast from
                        // firing after a success.
                        loadList(responseJson);
                        task.cancel(true); //HardCancel the task
                        if(timeoutTimer != null){ //Stop timer
                            timeoutTimer.cancel();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else { //If for any reason parsing was not successful
                    if(getActivity() != null)
                        Toast.makeText(getActivity(), "مشکلی پیش آمده است، دوباره سعی کنید", Toast.LENGTH_LONG).show();

                    task.cancel(true); //HardCancel the task
                    if(timeoutTimer != null){ //Stop timer
                        timeoutTimer.cancel();
                    }

                    //Stop loading animation
                    hideLoading(); //hide loading
                }
            } else { // If responseJson is empty
                if(getActivity() != null)
                    Toast.makeText(getActivity(), "مشکلی پیش آمده است، دوباره سعی کنید", Toast.LENGTH_LONG).show();

                task.cancel(true); //HardCancel the task
                if(timeoutTimer != null){ //Stop timer
                    timeoutTimer.cancel();
                }

                //Stop loading animation
                hideLoading(); //hide loading
            }
        }
    }

    /**
     * Parses listJson into rows in the background and binds them to the list view; an empty result
     * ends in a toast.
     */
    public class LoadListTask extends AsyncTask<Void, Integer, Boolean> {
        public ArrayList<Earthquake> items;

        public LoadListTask(){
            super();
            // Because the list starts empty, a null listJson or a missing activity reaches
            // onPostExecute as size 0 and is reported as a failure.
            items = new ArrayList<>();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            listView.setAdapter(null);
            listView.invalidate(); //Refresh adapter view

            //Show loading
            showLoading();
        }

        @Override
        public Boolean doInBackground(Void... args) {
            if(listJson != null){
                if(getActivity() != null){
                    CityQuery query = new CityQuery();
                    items = query.parseList(getActivity(), listJson);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // The overlay is hidden on both branches; without an activity the list stays empty.
            if (items == null || items.size() == 0) {
                if(getActivity() != null)
                    Toast.makeText(getActivity(), "مشکلی پیش آمده است، دوباره سعی کنید", Toast.LENGTH_LONG).show();
            } else { // If items is not null or empty
                if(getActivity() != null) {
                    //Assign earthquake list to list view adapter
                    QuakeListAdapter adapter = new QuakeListAdapter(getActivity(), R.layout.row_eq, items);
                    listView.setAdapter(adapter);
                    listView.setDivider(null);
                    listView.setDividerHeight(0);
                }
            }

            //Stop loading animation
            hideLoading(); //hide loading
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener interface, or attaching throws. The
        // interface declares no methods, so this is only a type check.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frag_earth, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView returned the inflated layout. fetchData
        // runs last so the overlay views exist when LoadUrlTask shows them.
        loadingLayout = (RelativeLayout) getView().findViewById(R.id.loading);
        loadingIcon = (ImageView) getView().findViewById(R.id.loadingicon);
        listView = (ListView) getView().findViewById(R.id.listview);
        fetchData();
    }

    public interface OnFragmentInteractionListener {
    }
}
