/*
 * Task type names returned by the video jobs' getTaskType, which appear in the message for a
 * missing intent-filter id.
 */
package ir.talriza.client.reborn;

public enum VideoTaskType {
    VIDEO("video"),
    DOWNLOAD_VIDEO("download_video");
    private final String value;


    VideoTaskType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
