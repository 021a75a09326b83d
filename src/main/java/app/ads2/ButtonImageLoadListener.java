package app.ads2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.ArrayList;

public class ButtonImageLoadListener implements DownloadListener {
    public final AdWall owner;

    public ButtonImageLoadListener(AdWall owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadProgress(String path, int progress) {
        AdWall.getPrefs(owner).edit().putLong("dbtn", DeviceInfo.currentTimeSeconds()).commit();
        if (owner.layout == null || AdWall.isWallMode(owner)) {
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        for (AdConfig item : (ArrayList<AdConfig>) AdWall.getItems(owner)) {
            ImageView imageView = (ImageView) owner.layout.findViewById(item.displayWidth + 1183);
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onDownloadFailed(String path) {
    }
}
