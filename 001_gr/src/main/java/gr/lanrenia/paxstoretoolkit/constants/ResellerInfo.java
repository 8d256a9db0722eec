/*
 * Four reseller actions whose toString gives the display label. The labels differ from the
 * constant names, for example ADD_TERMINALS shows "Move terminals to".
 */
package gr.lanrenia.paxstoretoolkit.constants;

public enum ResellerInfo {
    GET_INFO("Get information from"),
    GET_ALL_TERMINAL_UNDER_RESELLER("Get all terminals under"),
    CHECK_IF_TERMINAL_EXISTS_IN_RESELLER("Check if terminal exists"),
    ADD_TERMINALS("Move terminals to");

    private final String displayValue;

    ResellerInfo(String displayValue) {
        this.displayValue = displayValue;
    }

    @Override
    public String toString() {
        return displayValue;
    }
}
