/*
 * Two firmware actions. toString returns each action's display label instead of its constant name.
 */
package gr.lanrenia.paxstoretoolkit.constants;

public enum FirmwareInfo {
    PUSH_FIRMWARE("Push Firmware"),
    GET_FIRMWARE("Get Firmware");

    private final String displayValue;

    FirmwareInfo(String displayValue) {
        this.displayValue = displayValue;
    }

    @Override
    public String toString() {
        return displayValue;
    }
}
