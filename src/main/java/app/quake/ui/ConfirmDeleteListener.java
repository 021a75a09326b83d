/*
 * Runs when the delete is confirmed: plays the row animation and leaves the actual delete to
 * DeleteAnimationListener at its end.
 */
package app.quake.ui;

import android.content.DialogInterface;
import android.view.animation.Animation;

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	public final DeleteClickListener deleteListener;
	public final Animation animation;

	public ConfirmDeleteListener(DeleteClickListener deleteListener, Animation animation) {
		this.deleteListener = deleteListener;
		this.animation = animation;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Listener is attached before the animation starts so its end callback is not missed.
		animation.setAnimationListener(new DeleteAnimationListener(this));
		deleteListener.itemView.startAnimation(animation);
	}
}
