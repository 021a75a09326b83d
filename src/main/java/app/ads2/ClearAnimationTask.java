package app.ads2;

/**
 * Posted 500 ms after an ad click by AdClickTask.
 */
public class ClearAnimationTask implements Runnable{
	private final AdClickTask task;
	//************************** Instance Area ***************************//
	public ClearAnimationTask(AdClickTask in){
		task = in;
	}
	/**
	 * We need to clear animation after AdClick() event!
	 */
	@Override
	public void run(){
		// Stops any running animation on the text area.
		task.getOwner().adView.textAreaRoot.clearAnimation();
	}
}
