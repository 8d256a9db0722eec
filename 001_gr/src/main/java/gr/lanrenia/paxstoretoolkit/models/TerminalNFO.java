package gr.lanrenia.paxstoretoolkit.models;

/**
 * Summary of one terminal, printed by PaxStore.getTerminalDetails.
 */
public class TerminalNFO {

    private final Long id;
    private final String name;
    private final String tid;
    private final String serialNo;
    private final String merchantName;
    private final String modelName;
    private final String resellerName;

    public TerminalNFO(Long id, String name, String tid, String serialNo, String merchantName, String modelName, String resellerName) {
        this.id = id;
        this.name = name;
        this.tid = tid;
        this.serialNo = serialNo;
        this.merchantName = merchantName;
        this.modelName = modelName;
        this.resellerName = resellerName;
    }

    @Override
    public String toString() {
        return "TerminalNFO{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", tid='" + tid + '\'' +
                ", serialNo='" + serialNo + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", modelName='" + modelName + '\'' +
                ", resellerName='" + resellerName + '\'' +
                '}';
    }
}
