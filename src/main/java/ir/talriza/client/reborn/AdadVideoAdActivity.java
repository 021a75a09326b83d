package ir.talriza.client.reborn;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plays a downloaded video ad full screen. Started by VideoAd.show with the controller id and the ad's VideoParams;
 * the player reports to the controller through local broadcasts.
 */
public class AdadVideoAdActivity extends Activity {

    public VideoAdPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoParams params = getIntent().getParcelableExtra("video");
        player = new VideoBannerAd(this, getIntent().getStringExtra("controllerId"), params);
        player.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    protected void onPause() {
        player.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        player.reset();
        super.onDestroy();
    }

    /**
     * The ad is left through its own close button or its end banner.
     */
    @Override
    public void onBackPressed() {
    }
}
