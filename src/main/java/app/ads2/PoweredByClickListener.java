package app.ads2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The wall's "Powered by" label (list and full-screen ad) opens the ad network's site.
 */
public class PoweredByClickListener implements View.OnClickListener {
	public final AdWall manager;

	public PoweredByClickListener(AdWall manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://adnetwork.example"));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AdWall.getContext(manager).startActivity(i);
		} catch (Exception e) {
		}
	}
}
