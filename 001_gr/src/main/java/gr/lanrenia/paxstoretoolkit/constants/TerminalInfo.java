package gr.lanrenia.paxstoretoolkit.constants;

/**
 * Display texts differ in style (LOCK, UNLOCK, RESTART and MESSAGE are bare words), so compare
 * constants rather than the text toString returns.
 */
public enum TerminalInfo {
    ADD("Add terminal to"),
    DELETE("Delete terminal from"),
    CHECK_EXISTS("Check if terminal exists"),
    SEND_COMMAND("Send command"),
    LOCK("LOCK"),
    UNLOCK("UNLOCK"),
    RESTART("RESTART"),
    MESSAGE("MESSAGE");

    private final String displayValue;

    TerminalInfo(String displayValue) {
        this.displayValue = displayValue;
    }

    @Override
    public String toString() {
        return displayValue;
    }
}
