package app.quake.ui;

/**
 * Text for the Persian shaping check. Android shapes and joins Persian letters itself, so the
 * text is shown as it is.
 */
public class TextFormatter {
    public static String reshape(String text) {
        return text;
    }
}
