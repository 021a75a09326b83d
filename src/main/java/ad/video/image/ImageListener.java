package ad.video.image;

public interface ImageListener
{
    void onUpdate();
}
