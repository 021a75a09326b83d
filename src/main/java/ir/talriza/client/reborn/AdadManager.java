package ir.talriza.client.reborn;

/**
 * Holds the app's one video ad request and the publisher token sent with each fetch.
 */
public abstract class AdadManager {

    public VideoAd request;

    public VideoAd getRequest() {
        return request;
    }

    public void setRequest(VideoAd request) {
        this.request = request;
    }

    public abstract VideoAd createRequest();

    public void setToken(String token) {
        DeviceInfo.values.put("token", token);
    }
}
