/*
 * Keeps the latest rate-limit figures in one shared instance and formats them as label text. The
 * reset value is stored as an epoch-millisecond string and converted to minutes from now on each
 * read, so the text changes over time without any new set call.
 */
package gr.lanrenia.paxstoretoolkit.controllers.boilerplates;

public class RequestsLabelUpdater {
    private static RequestsLabelUpdater instance;

    private String remainingRequests;

    private String requestsReset;

    private RequestsLabelUpdater() {
    }

    public static RequestsLabelUpdater getInstance() {
        if (instance == null) {
            synchronized (RequestsLabelUpdater.class) {
                // Checked again inside the lock so a thread that waited on it does not create a
                // second instance.
                if (instance == null) {
                    instance = new RequestsLabelUpdater();
                }
            }
        }
        return instance;
    }

    public String getRemainingRequests() {
        // Before the setter runs, this reads "Requests remaining: null".
        return "Requests remaining: " + this.remainingRequests;
    }

    public void setRemainingRequests(String remainingRequests) {
        this.remainingRequests = remainingRequests;
    }

    public String getRequestsReset() {
        String minutes;
        // Long.parseLong throws NumberFormatException on null or non-numeric text, so
        // setRequestsReset must be called first.
        long requestsReset = Long.parseLong(this.requestsReset) / 1000;
        long currentTimeInSecs = System.currentTimeMillis() / 1000;
        long minutesLong = (requestsReset - currentTimeInSecs) / 60;
        minutes = minutesLong + (minutesLong == 1 ? " minute" : " minutes");
        return "Requests reset in: " + minutes;
    }

    public void setRequestsReset(String requestsReset) {
        this.requestsReset = requestsReset;
    }
}
