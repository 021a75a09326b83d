/*
 * Plays a cached video ad full screen inside an ad container and reports playback events to the
 * container's JavaScript. All state is static, so only one video can be active at a time.
 * playVideo checks that the file lies in the app cache directory, then setup creates the VideoView
 * and unmutes music, and playback starts. The prepare and completion callbacks, skips and release
 * all act on the same adParent. Completion and release restore the earlier mute state and remove
 * the view. handleCommand maps keyed commands from the container onto these actions or onto the
 * listener.
 */
package adad.bridge;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.VideoView;

import ir.talriza.client.AdContainer;
import ir.talriza.client.AdadActivity;
import ir.talriza.client.AdManager;
import ir.talriza.client.VideoAdListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdPlayer
{

	public static VideoView videoView;
	public static AudioManager amanager;
	/**
	 * Mute state of the music stream before the ad, restored on completion or release.
	 */
	public static boolean streamMuted;
	public static AdContainer adParent;
	public static VideoAdListener adListener;

	public static void setup(AdContainer adParent)
	{
		VideoAdPlayer.adParent = adParent;

		adParent.getParentLayout().setBackgroundColor(Color.BLACK);
		amanager = (AudioManager) adParent.getParentActivity().getSystemService(Context.AUDIO_SERVICE);

		try
		{
			// isStreamMute is looked up by reflection because older API levels lack it. If the
			// lookup or the call fails, the stream is taken as unmuted.
			Method m = AudioManager.class.getMethod("isStreamMute", new Class[] { int.class });
			Boolean result = (Boolean) m.invoke(amanager, AudioManager.STREAM_MUSIC);
			streamMuted = result.booleanValue();
		}
		catch (Exception e)
		{
			streamMuted = false;
		}

		// The prior state is recorded first, then ad audio is forced on.
		setMute(false);

		videoView = new VideoView(adParent.getParentActivity());
		LayoutParams rel = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rel.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoView.setLayoutParams(rel);
		adParent.getParentLayout().addView(videoView);
		videoView.setOnPreparedListener(new OnPreparedListener()
		{

			@Override
			public void onPrepared(MediaPlayer mp)
			{
				onPrepared2();
			}

		});
		videoView.setOnCompletionListener(new OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				onCompletion2();
			}

		});
	}

	// Dispatches a command by its "sd20" key; returns false for unknown commands
	public static boolean handleCommand(Map<String, Object> data)
	{

		// Throws NullPointerException if the map has no entry for the command key.
		String req = data.get("sd20").toString();

		if (req.equals("sd30"))
		{
			skipVideo();
		}
		else if (req.equals("sd28"))
		{
			setMute(false);
		}
		else if (req.equals("sd27"))
		{
			setMute(true);
		}
		else if (req.equals("sd29"))
		{
			release();
		}
		else if (req.equals("sd22"))
		{
			if (adListener != null)
			{
				adListener.onAdLoaded();
			}
		}
		else if (req.equals("sd21"))
		{
			if (adListener != null)
			{
				adListener.onAdFailedToLoad();
			}
		}
		else if (req.equals("sd23"))
		{
			if (adListener != null)
			{
				adListener.onRemoveAdsRequested();
			}
		}
		else if (req.equals("sd24"))
		{
			if (adListener != null)
			{
				adListener.onAdClosed();
			}
			// Besides notifying the listener, the close command also closes the hosting activity.
			closeAdadActivity();
		}
		else if (req.equals("sd25"))
		{
			if (adListener != null)
			{
				adListener.onAdOpened();
			}
		}
		else if (req.equals("sd26"))
		{
			if (adListener != null)
			{
				adListener.onAdClicked();
			}
		}
        else
		{
			return false;
		}

		return true;
	}

	public static String getPlaybackInfo()
	{
		JSONObject json = new JSONObject();
		try
		{
			// Both values are milliseconds taken from the VideoView.
			json.put("sd44", videoView.getDuration());
			json.put("sd45", videoView.getCurrentPosition());
		}
		catch (JSONException e)
		{
			AdadLogger.logError(e.toString());
		}
		return json.toString();
	}
	
	public static void playVideo(AdContainer adParent,Map<String, Object> data)
	{
		String videoFileName = data.get("qw5").toString();
		File cacheDir = AdManager.getInstance().getContext().getCacheDir();
		String path=cacheDir + "/" + videoFileName;
		// Rejects names that resolve outside the cache directory, such as "../x.mp4", before any
		// view is created.
		if (!isInsideDirectory(cacheDir, new File(path)))
		{
			AdadLogger.logError("Video file is outside the cache directory");
			return;
		}
		setup(adParent);
		videoView.setVideoPath(path);
		videoView.start();
	}

	private static boolean isInsideDirectory(File dir, File file)
	{
		try
		{
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			// Appending the separator keeps a sibling from matching. With base "/data/cache", the
			// target "/data/cache2/v" fails because the prefix checked is "/data/cache/".
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public static void onPrepared2()
	{
		notifyPlaybackStarted();
	}

	public static void onCompletion2()
	{
		notifyPlaybackCompleted();
	}

	public static void skipVideo()
	{
		if (adListener != null)
		{
			adListener.onVideoSkipped();
		}

		// The position is read before stopPlayback, which ends playback.
		int currentPosition = videoView.getCurrentPosition();
		videoView.stopPlayback();
		String notificationMessage = "Video skipped at " + currentPosition;
		notificationMessage += " ms";
		adParent.runJavaScriptCommand("VideoAd.sendSkippedTime(" + currentPosition + ")");
	}

	public static void notifyPlaybackStarted()
	{
		adParent.runJavaScriptCommand("VideoAd.playbackStarted()");
	}

	public static void notifyPlaybackCompleted()
	{
		// Leaves videoView and amanager null afterwards, so setup must run again before any
		// further playback or mute change.
		videoView.stopPlayback();

		setMute(streamMuted);

		adParent.getParentLayout().setBackgroundColor(Color.TRANSPARENT);
		adParent.getParentLayout().removeView(videoView);
		videoView = null;
		amanager = null;

		adParent.runJavaScriptCommand("VideoAd.playbackCompleted()");
	}

	public static void release()
	{
		videoView.stopPlayback();

		setMute(streamMuted);

		adParent.getParentLayout().setBackgroundColor(Color.TRANSPARENT);
		adParent.getParentLayout().removeView(videoView);
		videoView = null;
		amanager = null;
	}

	/**
	 * Depends on setup having set amanager.
	 */
	public static void setMute(boolean enable)
	{
		amanager.setStreamMute(AudioManager.STREAM_MUSIC, enable);
	}

	public static void closeAdadActivity()
	{
		AdadActivity.getInstance().close();
	}

}
