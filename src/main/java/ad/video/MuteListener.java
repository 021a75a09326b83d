package ad.video;

public interface MuteListener
{
    void onMuteChanged(boolean _state);
}
