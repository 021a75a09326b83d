package ir.tapsell.sdk;

/**
 * Stand-in for the Tapsell SDK's show options (no ad is ever shown, so none takes effect).
 */
public class TapsellShowOptions {
    public void setBackDisabled(boolean backDisabled) {
    }

    public void setImmersiveMode(boolean immersiveMode) {
    }

    public void setRotationMode(int rotationMode) {
    }

    public void setShowDialog(boolean showDialog) {
    }
}
