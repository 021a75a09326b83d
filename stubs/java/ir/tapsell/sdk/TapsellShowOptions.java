package ir.tapsell.sdk;

/**
 * Stand-in for the Tapsell SDK's show options.
 */
public class TapsellShowOptions {
    public boolean backDisabled;
    public boolean immersiveMode;
    public int rotationMode;
    public boolean showDialog;

    public void setBackDisabled(boolean backDisabled) {
        this.backDisabled = backDisabled;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public void setRotationMode(int rotationMode) {
        this.rotationMode = rotationMode;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }
}
