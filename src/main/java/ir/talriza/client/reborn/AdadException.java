package ir.talriza.client.reborn;

/**
 * An error of the video ad SDK, with a code where the SDK gives one (0 otherwise).
 */
public class AdadException extends RuntimeException {

    public final int code;

    public AdadException(String message) {
        this(0, message);
    }

    public AdadException(String message, Throwable cause) {
        this(0, message, cause);
    }

    public AdadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public AdadException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
