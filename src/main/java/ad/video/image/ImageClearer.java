package ad.video.image;

import com.evtetia.image.LoadingImageView;

/** Drops the view's frame, source and worker after a cancel. */
public class ImageClearer implements Runnable
{
    public final LoadingImageView view;

    public ImageClearer(LoadingImageView _view)
    {
        view = _view;
    }

    @Override
    public void run()
    {
        LoadingImageView.setBitmap(view, null);
        view.task = null;
        LoadingImageView.setWorkerThread(view, null);
        LoadingImageView.setPending(view, false);
    }
}
