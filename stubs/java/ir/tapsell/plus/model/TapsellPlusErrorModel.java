package ir.tapsell.plus.model;

/**
 * Stand-in for Tapsell Plus's show error.
 */
public class TapsellPlusErrorModel {
    public final String responseId;
    public final String errorMessage;

    public TapsellPlusErrorModel(String responseId, String errorMessage) {
        this.responseId = responseId;
        this.errorMessage = errorMessage;
    }
}
