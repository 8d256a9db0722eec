/*
 * Builds up to three label strings from an API result: the tab title, the number of requests left,
 * and the whole minutes until the rate limit resets.
 */
package gr.lanrenia.paxstoretoolkit.controllers.boilerplates;

import com.pax.market.api.sdk.java.api.base.dto.Result;

/**
 * Used to centralize boiler plate code
 */
public class Boiler {
    public static String[] updateLabels(Result<?> result, String tabTitle) {
        // A slot stays null when its input is null, so a null result leaves slots 1 and 2 empty.
        String[] output = new String[3];
        if (tabTitle != null) {
            output[0] = tabTitle;
        }
        if (result != null) {
            output[1] = "Requests remaining: " + result.getRateLimitRemain();
            // make it in minutes
            long requestsReset = Long.parseLong(result.getRateLimitReset()) / 1000;
            long currentTimeInSecs = System.currentTimeMillis() / 1000;
            // Integer division truncates toward zero: a reset 150 seconds away gives 2 minutes,
            // and one 30 seconds past gives 0.
            long minutes = (requestsReset - currentTimeInSecs) / 60;
            output[2] = "Requests reset in: " + minutes + (minutes == 1 ? " minute" : " minutes");
        }
        return output;
    }
}
