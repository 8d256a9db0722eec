package gr.lanrenia.paxstoretoolkit.constants;

import java.util.List;

/**
 * Global settings held as mutable public static fields, so a change made anywhere is seen
 * everywhere.
 */
public class ConstantInfo {
    /** Retries given when disabling or deleting a terminal fails. */
    public static Integer retriesForDisableTerminal = 5;
    public static Integer retriesForDeleteTerminal = 5;

    /** main email for NEW MERCHANTS CREATION */
    public static String emailForNewMerchants = "merchants@mail.example";

    /** Country code used in paxstore */
    public static String country = "GRC";

    /** When terminal is created it will either be active or disabled */
    public static Boolean activeWhenTerminalCreated = true;

    /** Default category of a merchant upon group creation. */
    public static String defaultMerchantCategory = "PRODUCTION";

    /**
     * List.of makes this list unmodifiable, so add entries here; calling add at runtime throws
     * UnsupportedOperationException.
     */
    public static  List<String> changeDefaultMerchantCategoryIfNameContains =List.of(
            "DEMO",
            "UAT"
    );

    public static String defaultMerchantCategoryForNameContains = "UAT";

    public static String defaultExportsFolderPath = "C:/Users/user/Downloads/";

    // TEST ZONE

    public static String testTerminal = "1760000464";
    public static String testGroup = "TestgroupA2TEST";
    public static String ResellerName = "Cardlink";

    /**
     * Both of the following are public static and can be changed at runtime.
     */
    public static int configCode = 1;
    public static boolean middleware = true;
    public static String middlewareURL = System.getProperty("middlewareURL", "http://middleware.example:8777");

}
