package gr.lanrenia.paxstoretoolkit.models;

/**
 * Maps PAXSTORE business codes to ErrorType. The name clashes with java.lang.Error, so import it
 * explicitly or use the full name.
 */
public class Error {

    /**
     * Returns the first ErrorType whose code equals the given one, or null when none does. Code
     * 1800 is shared by two types, so it gives Terminal_Not_Found.
     */
    public static ErrorType fromCode(int code) {
        for (ErrorType errorType : ErrorType.values()) {
            if (errorType.toString().equals(String.valueOf(code))) {
                return errorType;
            }
        }
        return null;
    }

    /**
     * The readable text of a code, e.g. "Reseller Not Exist" for 1759, or "Error code: N" for a
     * code that ErrorType does not name.
     */
    public static String returnMessage(int code) {
        ErrorType errorType = fromCode(code);
        return errorType == null ? "Error code: " + code : errorType.name().replace('_', ' ');
    }
}
