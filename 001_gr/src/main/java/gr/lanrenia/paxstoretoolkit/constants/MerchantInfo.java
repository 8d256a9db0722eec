/*
 * Two merchant actions whose toString returns the label given to the constructor, not the constant
 * name.
 */
package gr.lanrenia.paxstoretoolkit.constants;

public enum MerchantInfo {

    GET_INFO("Get information for"),
    CHECK_EXISTS("Check if terminal exists");

    private final String displayValue;

    MerchantInfo(String displayValue) {
        this.displayValue = displayValue;
    }

    @Override
    public String toString() {
        return displayValue;
    }
}
