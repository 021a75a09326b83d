/*
 * Deletes the confirmed city once the row animation ends. CityRepository removes the id at the
 * row's position. On success the list is emptied, PlacesActivity and MainActivity are each sent
 * message 1 if their handlers exist, and a toast confirms. When deleteCity returns false, the
 * toast says the default city cannot be deleted.
 */
package app.quake.ui;

import android.view.animation.Animation;
import android.widget.Toast;

import com.app.weatherclock.MainActivity;
import com.app.weatherclock.PlacesActivity;

public class DeleteAnimationListener implements Animation.AnimationListener {
	public final ConfirmDeleteListener confirmListener;

	public DeleteAnimationListener(ConfirmDeleteListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		DeleteClickListener deleteListener= confirmListener.deleteListener;
		if(deleteListener.cityRepo.deleteCity(deleteListener.adapter.context, deleteListener.adapter.cities.get(deleteListener.position))) {
			confirmListener.deleteListener.adapter.cities.clear();
			if(PlacesActivity.messageHandler != null) {
				PlacesActivity.messageHandler.sendEmptyMessage(1);
			}
			Toast.makeText(confirmListener.deleteListener.adapter.context, "شهر مورد نظر حذف شد", Toast.LENGTH_LONG).show();
			// A failure while signalling MainActivity is printed and swallowed; the city is
			// already deleted by then.
			try {
				if(MainActivity.messageHandler != null) {
					MainActivity.messageHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(confirmListener.deleteListener.adapter.context, "حذف شهر پیش‌فرض امکان‌پذیز نمی‌باشد.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
