package gr.lanrenia.paxstoretoolkit.constants;

/**
 * One terminal group as listed in the group combo boxes; toString gives the group name they show.
 */
public class GroupListing {

    private final String groupName;
    private final long groupId;
    private final int terminalCount;
    private final String modelType;

    public GroupListing(String groupName, long groupId, int terminalCount, String modelType) {
        this.groupName = groupName;
        this.groupId = groupId;
        this.terminalCount = terminalCount;
        this.modelType = modelType;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getGroupId() {
        return groupId;
    }

    /**
     * The group's member count when it was listed; later adds and removals do not change it.
     */
    public int getTerminalCount() {
        return terminalCount;
    }

    public String getModelType() {
        return modelType;
    }

    @Override
    public String toString() {
        return groupName;
    }
}
