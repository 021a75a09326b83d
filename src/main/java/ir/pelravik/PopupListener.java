package ir.pelravik;

/**
 * App wall events: the banner's four plus the dialog being closed.
 */
public interface PopupListener extends DgadListener {
	public void AdCancel();
}
