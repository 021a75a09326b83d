/*
 * An ImageView that doubles as the Runnable for a worker thread. run fires the start callback,
 * asks the listener to update when active or failed, posts clearTask to the main thread when
 * pending, forgets the worker thread, then fires the completion callback. cancel, called on
 * detach, marks the view pending, interrupts the worker and posts clearTask.
 */
package com.evtetia.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import ad.video.image.ImageListener;
import ad.video.image.ImageUpdater;
import ad.video.image.ImageClearer;
import ad.video.image.StartCallback;
import ad.video.image.CompletionCallback;
import ad.video.image.ImageTask;

public class LoadingImageView extends ImageView implements Runnable {

	public boolean active = false;
	public boolean failed = false;
	public boolean pending = false;

	public Bitmap bitmap = null;
	public Thread workerThread = null;

	/**
	 * Bound to the main looper whatever thread builds the view, so posts from run on the worker
	 * thread execute on the UI thread.
	 */
	public final Handler mainHandler = new Handler(Looper.getMainLooper());

	public ImageListener listener = null;
	public ImageTask task = null;

	public LoadingImageView(Context context) {
		super(context);		
	}
	
	public LoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);}

	public static Bitmap getBitmap(LoadingImageView view) {
		return view.bitmap;
	}

	public static Bitmap setBitmap(LoadingImageView view, Bitmap bitmap) {
		view.bitmap = bitmap;
		return bitmap;
	}

	public static ImageListener setListener(LoadingImageView view, ImageListener listener) {
		view.listener = listener;
		return listener;
	}

	public static Thread setWorkerThread(LoadingImageView view, Thread workerThread) {
		view.workerThread = workerThread;
		return workerThread;
	}

	public static boolean setPending(LoadingImageView view, boolean pending) {
		view.pending = pending;
		return pending;
	}

	public void stopThread() {
		active = false;

		// Reads the field once into a local, so the null check and the interrupt act on the same
		// thread.
		Thread thread = workerThread;
		if (thread != null) {
			thread.interrupt();
			workerThread = null;
		}
	}

	public void cancel() {
		active = false;
		failed = false;
		// With pending set, a run still in progress also posts clearTask, so it may execute twice.
		pending = true;

		stopThread();
		mainHandler.post(clearTask);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancel();
	}

	public final Runnable updateTask = new ImageUpdater(this);
	public final Runnable clearTask = new ImageClearer(this);

	@Override
	public void run() {
		StartCallback start = startCallback;
        if (start != null)
            start.onStart();

		if (active || failed) {
			// listener is used without a null check, so it must be set before run executes with
			// either flag true.
			listener.onUpdate();
		}

		if (pending)
			mainHandler.post(clearTask);

		workerThread = null;

		CompletionCallback completion = completionCallback;
        if (completion != null)
            completion.onComplete();
	}

    public long lastUpdate = -1L;

    public CompletionCallback completionCallback = null;
    public StartCallback startCallback = null;
}
