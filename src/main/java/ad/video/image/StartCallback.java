package ad.video.image;

public interface StartCallback
{
    void onStart();
}
