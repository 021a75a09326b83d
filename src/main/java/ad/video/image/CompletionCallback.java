package ad.video.image;

public interface CompletionCallback
{
    void onComplete();
}
