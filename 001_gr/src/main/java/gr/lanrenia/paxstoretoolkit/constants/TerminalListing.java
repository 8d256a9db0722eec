/*
 * Mutable holder for one terminal's name, serial number, numeric ID and model. Identity rests on
 * the serial number alone: equals, hashCode and toString all use it, and they ignore the name, the
 * ID and the model.
 */
package gr.lanrenia.paxstoretoolkit.constants;

import java.util.Objects;

public class TerminalListing {

    private String terminalName;
    private String terminalSerialNumber;
    private long terminalID;
    private String terminalModel;

    public TerminalListing(String terminalName, String terminalSerialNumber, long terminalID, String terminalModel) {
        this.terminalName = terminalName;
        this.terminalSerialNumber = terminalSerialNumber;
        this.terminalID = terminalID;
        this.terminalModel = terminalModel;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public String getTerminalModel() {
        return terminalModel;
    }

    public void setTerminalModel(String terminalModel) {
        this.terminalModel = terminalModel;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getTerminalSerialNumber() {
        return terminalSerialNumber;
    }

    /**
     * Changing the serial number of a listing already stored in a hash-based set or map leaves it
     * under its old hash, so later lookups will miss it.
     */
    public void setTerminalSerialNumber(String terminalSerialNumber) {
        this.terminalSerialNumber = terminalSerialNumber;
    }

    public long getTerminalID() {
        return terminalID;
    }

    public void setTerminalID(long terminalID) {
        this.terminalID = terminalID;
    }

    /**
     * Two listings with the same serial number are equal even when their IDs or names differ, so a
     * HashSet keeps only the first. Two listings whose serial numbers are both null are also
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        TerminalListing that = (TerminalListing) o;
        return Objects.equals(terminalSerialNumber, that.terminalSerialNumber);
    }

    @Override
    public int hashCode() {
        // Hashes the serial number alone, which keeps the hash consistent with equals.
        return Objects.hash(terminalSerialNumber);
    }

    /**
     * Returns the serial number as it is, which means this returns null when the serial number is
     * null.
     */
    public String toString(){
        return terminalSerialNumber;
    }
}
