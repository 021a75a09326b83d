package app.quake.ui.notification;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.app.weatherclock.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Tray notifications for the push messages (channel my_channel_03): plain text, or with a picture
 * fetched from the message's image URL; and the default notification sound.
 */
public class NotificationUtils {
    public static final String CHANNEL_ID = "my_channel_03";
    public Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * A push with only a notification body: shown under the app's name, opening the app.
     */
    public void showNotification(String body) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        showNotificationMessage(context.getString(R.string.app_name), body, null, intent);
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        notify(builder(title, message, intent).setStyle(new NotificationCompat.BigTextStyle().bigText(message)));
    }

    /**
     * Falls back to the text notification when the picture cannot be fetched.
     */
    public void showNotificationMessageWithImage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        Bitmap picture = getBitmapFromUrl(imageUrl);
        if (picture == null) {
            showNotificationMessage(title, message, timeStamp, intent);
            return;
        }
        notify(builder(title, message, intent).setStyle(
                new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(message)));
    }

    public NotificationCompat.Builder builder(String title, String message, Intent intent) {
        int requestCode = (int) (System.currentTimeMillis() & 0xfffffff);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_app_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(title)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
    }

    public void notify(NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Havashenas Notification", NotificationManager.IMPORTANCE_HIGH));
        }
        manager.notify((int) (System.currentTimeMillis() & 0xfffffff), builder.build());
    }

    public Bitmap getBitmapFromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void playNotificationSound() {
        try {
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(context, sound);
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True unless one of this app's processes is in the foreground.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String name : process.pkgList) {
                    if (name.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
