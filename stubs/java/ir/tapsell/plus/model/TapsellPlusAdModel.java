package ir.tapsell.plus.model;

/**
 * Stand-in for Tapsell Plus's filled ad: its response id.
 */
public class TapsellPlusAdModel {
    private final String responseId;

    public TapsellPlusAdModel(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseId() {
        return responseId;
    }
}
