package ir.tapsell.plus;

/**
 * Stand-in for Tapsell Plus's probe for an optional ad network library.
 */
public class ClassChecker {
    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
