/*
 * Five group actions, each carrying the display label its toString returns. Code that compares the
 * toString output against constant names will never find a match.
 */
package gr.lanrenia.paxstoretoolkit.constants;

public enum GroupInfo {
    ADD("Add terminal to"),
    REMOVE("Remove terminal from"),
    REMOVE_ALL("Remove all terminals from"),
    CHECK_EXISTS("Check if terminal exists"),
    GET("Get all terminals under");

    private final String displayValue;

    GroupInfo(String displayValue) {
        this.displayValue = displayValue;
    }

    @Override
    public String toString() {
        return displayValue;
    }
}
