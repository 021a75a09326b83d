package ir.pelravik;

import app.ads2.AdWall;
import app.ads2.PopupCancelTask;
import app.ads2.PopupClickTask;
import app.ads2.PopupFailTask;
import app.ads2.PopupRequestTask;
import app.ads2.PopupShowTask;

/**
 * The wall's own listener: keeps its showing/ready state and hands each event on to
 * AdWall.sharedListener on the wall's handler.
 */
public class AppWall$3 implements PopupListener {
	public final AdWall this$0;

	public AppWall$3(AdWall wall) {
		this$0 = wall;
	}

	@Override
	public void AdClick() {
		AdWall.getHandler(this$0).post(new PopupClickTask(this));
	}

	@Override
	public void AdFailed() {
		AdWall.getHandler(this$0).post(new PopupFailTask(this));
	}

	@Override
	public void AdReq() {
		AdWall.getHandler(this$0).post(new PopupRequestTask(this));
	}

	@Override
	public void AdShow() {
		// The dialog is up: its items can be clicked from now on
		AdWall.setShowing(this$0, true);
		AdWall.setReady(this$0, true);
		AdWall.getHandler(this$0).post(new PopupShowTask(this));
	}

	@Override
	public void AdCancel() {
		AdWall.setShowing(this$0, false);
		AdWall.getHandler(this$0).post(new PopupCancelTask(this));
	}
}
