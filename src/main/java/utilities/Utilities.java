package utilities;

/** Checks and encodings of the data tree. */
public final class Utilities {

    private Utilities() {
    }

    /** Fails when a condition the code rests on does not hold. */
    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("Check failed");
        }
    }

    /** The string as a JSON string literal: in double quotes, with quotes and backslashes escaped. */
    public static String encodeString(String value) {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
