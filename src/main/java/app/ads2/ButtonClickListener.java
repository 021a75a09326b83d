package app.ads2;

/**
 * The "Powered by" label of the full-screen ad: the same as the list's.
 */
public class ButtonClickListener extends PoweredByClickListener {

	public ButtonClickListener(AdWall manager) {
		super(manager);
	}
}
