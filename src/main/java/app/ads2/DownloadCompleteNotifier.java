/*
 * Posted to the downloader's handler when progress hits 100. It passes the file path and progress
 * to the listener's progress callback.
 */
package app.ads2;

public class DownloadCompleteNotifier implements Runnable{
	private final DownloadTask task;
	//************************** Instance Area ***************************//
	public DownloadCompleteNotifier(DownloadTask in){
		task = in;
	}
	/**
	 * Post back download complete
	 */
	@Override
	public void run(){
		task.getDownloader().getListener().onDownloadProgress(task.getDownloader().getFilePath(), task.getDownloader().getProgress());
	}
}
