/*
 * Performs one FileDownloader's HTTP GET on the calling thread and streams the response into the
 * downloader's file path. As it reads, it writes byte counts and a percentage back into the
 * downloader. When the percentage reaches 100 it posts a completion notice through the
 * downloader's handler, and on I/O errors it calls the failure callback. The streams and
 * connection are closed in the finally block whatever the outcome.
 */
package app.ads2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable{
	//************************** Seters and Geters Area ***************************//
	private final FileDownloader	downloader;
	public FileDownloader getDownloader(){
		return this.downloader;
	}
	//************************** Instance Area ***************************//
	public DownloadTask(FileDownloader in){
		this.downloader = in;
	}
	//---------------------------------------------//
	// Start of Overides
	//---------------------------------------------//
	@Override
	public void run(){
		HttpURLConnection connection = null;
		FileOutputStream outFileStream = null;
		InputStream inFileStream = null;
		try{
			URL url = new URL(downloader.getUrl());
			connection=(HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.connect();
			// The response's declared length becomes the divisor for every progress update.
			downloader.setTotalBytes(connection.getContentLength());
			File outFile = new File(downloader.getFilePath());
			// Any existing file at the path is removed so writing starts from an empty file.
			if (outFile.exists()) outFile.delete();//Just to delete old file!
			outFileStream = new FileOutputStream(downloader.getFilePath());
			inFileStream = connection.getInputStream();
			byte[] buffer = new byte[downloader.getBufferSize()];
			int bufferLength = 0;
			// read returns -1 at end of stream, which ends the loop.
			while ((bufferLength = inFileStream.read(buffer)) > 0 ){
				outFileStream.write(buffer, 0, bufferLength);
				downloader.setDownloadedBytes(downloader.getDownloadedBytes() + bufferLength);
				// The percentage is computed in float and truncated, so 4096 of 8192 bytes gives
				// 50.
				downloader.setProgress((int) (downloader.getDownloadedBytes() * 100.0F / downloader.getTotalBytes()));
				// Completion is signalled only when the truncated percentage equals exactly 100.
				if ((downloader.getListener() != null) && ( downloader.getProgress() == 100) ){
					downloader.getHandler().post( new DownloadCompleteNotifier(this) );//Notify listener on the handler's thread!
				}
			}
			outFileStream.close();
		}catch(IOException io){
			if( downloader.getListener() != null){
				// This callback runs directly on the download thread, not through the handler.
				downloader.getListener().onDownloadFailed(downloader.getFilePath());
			}
		}finally{
			try{
				if (inFileStream != null) inFileStream.close();
			}catch(IOException e){
			}
			try{
				if (outFileStream != null) outFileStream.close();
			}catch(IOException e){
			}
			if (connection != null) connection.disconnect();
		}
	}
}
