package app.ads2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import ir.pelravik.RoundedImageView;

public class AdImageLoadListener implements DownloadListener {
    public final AdWall owner;
    public final AdConfig item;

    public AdImageLoadListener(AdWall owner, AdConfig item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onDownloadProgress(String path, int progress) {
        if (progress < 100) {
            return;
        }
        AdWall.getPrefs(owner).edit().putLong(item.adId, DeviceInfo.currentTimeSeconds()).commit();
        if (owner.layout == null) {
            return;
        }

        // landscape images carry a "LANDSCAPE" suffix after the ad id
        String[] parts;
        if (path.endsWith("LANDSCAPE")) {
            String trimmed = path.substring(0, path.length() - 9);
            parts = trimmed.split("/.img/.ad");
        } else {
            parts = path.split("/.img/.ad");
        }

        String adId = parts[parts.length - 1];
        AdConfig config = AdWall.findItem(owner, adId);
        if (config == null) {
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ImageView imageView;
        if (!AdWall.isWallMode(owner)) {
            imageView = (RoundedImageView) owner.layout.findViewById(config.displayWidth + 22);
        } else {
            imageView = (ImageView) owner.layout.findViewById(111);
        }
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadFailed(String path) {
    }
}
