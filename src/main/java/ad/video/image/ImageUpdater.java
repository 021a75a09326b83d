package ad.video.image;

import com.evtetia.image.LoadingImageView;

/** Shows the view's current frame. */
public class ImageUpdater implements Runnable
{
    public final LoadingImageView view;

    public ImageUpdater(LoadingImageView _view)
    {
        view = _view;
    }

    @Override
    public void run()
    {
        if(LoadingImageView.getBitmap(view) != null && !LoadingImageView.getBitmap(view).isRecycled())
            view.setImageBitmap(LoadingImageView.getBitmap(view));
    }
}
