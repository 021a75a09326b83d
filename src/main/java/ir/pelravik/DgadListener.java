package ir.pelravik;

/**
 * Banner events, reported to the static AdView.listener.
 */
public interface DgadListener {
	public void AdClick();
	public void AdFailed();
	public void AdReq();
	public void AdShow();
}
