/*
 * Callbacks a FileDownloader reports to, each given the output file path.
 */
package app.ads2;

public interface DownloadListener{
	/**
	 * Download failed!
	 */
	public void onDownloadFailed(String ads);
	/**
	 * Download progress...
	 */
	public void onDownloadProgress(String ads, int progress);
}
