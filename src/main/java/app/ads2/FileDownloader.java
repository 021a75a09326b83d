/*
 * Holds the settings and running state of one download and starts it. Setters return this, so
 * calls can be chained. start runs a DownloadTask on a new thread; the task reads the url, path,
 * buffer size, handler and listener, and writes byte counts and progress back through the setters.
 * Set the url, path, handler and listener before start, since the task reads them from its own
 * thread.
 */
package app.ads2;

import android.os.Handler;

public class FileDownloader{
	//************************** Seters and Geters Area ***************************//
	private String url;
	public String getUrl() {
		return this.url;
	}
	public FileDownloader setUrl(String url) {
		this.url = url;
		return this;
	}

	private String filePath;
	public String getFilePath() {
		return this.filePath;
	}
	public FileDownloader setFilePath(String filePath) {
		this.filePath = filePath;
		return this;
	}

	/**
	 * Size of each read from the response stream. There is no setter, so it stays at 8192 bytes.
	 */
	private int bufferSize = 8192;
	public int getBufferSize() {
		return this.bufferSize;
	}

	private int totalBytes;
	public int getTotalBytes() {
		return this.totalBytes;
	}
	public FileDownloader setTotalBytes(int totalBytes) {
		this.totalBytes = totalBytes;
		return this;
	}

	private int downloadedBytes;
	public int getDownloadedBytes() {
		return this.downloadedBytes;
	}
	public FileDownloader setDownloadedBytes(int downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
		return this;
	}

	private int progress;
	public int getProgress() {
		return this.progress;
	}
	public FileDownloader setProgress(int progress) {
		this.progress = progress;
		return this;
	}

	private Handler handler;
	public Handler getHandler() {
		return this.handler;
	}
	public FileDownloader setHandler(Handler handler) {
		this.handler = handler;
		return this;
	}

	private DownloadListener listener;
	public DownloadListener getListener() {
		return this.listener;
	}
	public FileDownloader setListener(DownloadListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Each call starts another thread on this same object, and all such threads share its
	 * counters.
	 */
	public FileDownloader start(){
		DownloadTask downloadTask = new DownloadTask(this);
		Thread downloadTaskThread = new Thread(downloadTask);
		downloadTaskThread.start();
		return this;
	}
}
