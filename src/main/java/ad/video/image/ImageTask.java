package ad.video.image;

/** The frame source a LoadingImageView animates. */
public class ImageTask
{
}
