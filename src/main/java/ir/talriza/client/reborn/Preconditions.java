/*
 * Argument and thread checks that either throw or log a warning and return false, with message
 * templates formatted leniently so a bad template never adds a second error.
 */
package ir.talriza.client.reborn;

import android.os.Looper;

import lib.core.util.Logger;

import java.util.IllegalFormatException;

public final class Preconditions {

    /**
     * String.valueOf turns a null template into "null"; a template that String.format rejects is
     * logged and returned unformatted.
     */
    public static String format(String template, Object... args) {

        template = String.valueOf(template);

        try {
            return String.format(template, args);
        } catch (IllegalFormatException e) {
            Logger.warn("ADAD_SDK", "Anetwork preconditions had a format exception: " + e.getMessage());
            return template;
        }
    }

    public static void ensureMainThread() {
        checkMainThread(true, "This method must be called from the UI thread.", "");
    }

    /**
     * Always throws NullPointerException with a fixed message when obj is null.
     */
    public static void checkNotNull(Object obj) {
        checkCondition(obj, true, "Object can not be null.", "");
    }

    /**
     * Only null is tested; isException chooses between throwing NullPointerException and logging
     * the message and returning false.
     */
    public static boolean checkCondition(Object cond, boolean isException, String message, Object... args) {
        if (cond == null) {
            String formattedException = Preconditions.format(message, args);
            if (isException) {
                throw new NullPointerException(formattedException);
            }
            Logger.warn("ADAD_SDK", formattedException);
            return false;
        }
        return true;
    }

    /**
     * Compares the main Looper with the calling thread's Looper; a thread without a Looper gets
     * null and fails the check. The thrown AdadException carries a fixed text, and the formatted
     * message is used only on the logging path.
     */
    public static boolean checkMainThread(boolean isException, String message, Object... args) {
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            String formattedException = Preconditions.format(message, args);
            if (isException) {
                throw new AdadException("AnetworkError.MUST_BE_CALLED_ON_UI_THREAD");
            }
            Logger.error("ADAD_SDK", formattedException);
            return false;
        }
        return true;
    }

}
