/*
 * Fetches PAX API settings (base URL, access key and secret) as JSON from a configuration service
 * over HTTP. It can cache that JSON in config.json inside a folder named after the app. The
 * constructor fetches once without caching and throws IOException when no config comes back. In
 * middleware mode it swaps in ConstantInfo's middleware URL as the base URL. isCorrectApiKey
 * compares a fresh fetch with the cached file and, on a mismatch, fetches again with caching on.
 */
package gr.lanrenia.paxstoretoolkit.paxconfig;

import com.google.gson.Gson;

import gr.lanrenia.paxstoretoolkit.constants.ConstantInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

public class PaxApiConfigClient {
    /**
     * The paxConfigUrl system property overrides the service address; without it, the default
     * given here is used.
     */
    private final String url = System.getProperty("paxConfigUrl", "https://pax-credentials.services.example/api/pax/config");
    private final String appName;
    /**
     * Package-private and assigned only in the constructor; outside code reads them through the
     * getters.
     */
    String baseUrl;
    String apiKey;
    String apiSecret;


    public PaxApiConfigClient(String appName) throws IOException, URISyntaxException, InterruptedException {
        this.appName = appName;
        // paxConfigFromApi returns null on any failure, which is reported as such.
        PaxApiConfig paxApiConfig = paxConfigFromApi(false);
        if (paxApiConfig == null) {
            throw new IOException("No PAX API config from " + url);
        }

        if (ConstantInfo.middleware) {
            // override baseUrl
            this.baseUrl = ConstantInfo.middlewareURL;
        } else {
            this.baseUrl = paxApiConfig.getApiUrl();
        }
        this.apiKey = paxApiConfig.getAccessKey();
        this.apiSecret = paxApiConfig.getAccessSecret();
    }

    private boolean isCorrectApiKey() throws IOException, URISyntaxException, InterruptedException {
        PaxApiConfig apiConfigFromApi = paxConfigFromApi(false);
        PaxApiConfig apiConfigFromFile = paxApiConfigFromFile();
        if (apiConfigFromApi.equals(apiConfigFromFile)) {
            return true;
        } else {
            System.out.println("Difference found on cached json");
            // This second fetch writes the cache, so the file then holds this response, not the
            // one compared above.
            paxConfigFromApi(true);
            return false;
        }
    }

    /**
     * Returns null rather than throwing for 404, 400, any other non-200 status and errors caught
     * below; an interrupt is passed on. The cache is written only on 200 and only when
     * writeToFile is true.
     */
    public PaxApiConfig paxConfigFromApi(boolean writeToFile) throws URISyntaxException, IOException, InterruptedException {
        HttpClient client = HttpClient.newHttpClient();
        HttpRequest request;
        // A new HttpClient and request are built on every call, with a fixed api-key header.
        request = HttpRequest.newBuilder()
                .header("api-key", "API_KEY_PLACEHOLDER")
                .uri(new URI(this.url))
                .build();
        try {
            HttpResponse<String> httpResponse = client.send(request, HttpResponse.BodyHandlers.ofString());
            if (httpResponse.statusCode() == 200) {
                String response = client.send(request, HttpResponse.BodyHandlers.ofString()).body();
                // The raw response string, not a re-serialised PaxApiConfig, is what gets written
                // to the cache.
                PaxApiConfig paxApiConfig = new Gson().fromJson(response, PaxApiConfig.class);
                if (writeToFile) {
                    this.writeApiKey(response);
                    System.out.println("updated cached json");
                }
                return paxApiConfig;
            } else if (httpResponse.statusCode() == 404) {
                System.out.println("PaxApiConfigClient Not found api key");
            } else if (httpResponse.statusCode() == 400) {
                System.out.println("PaxApiConfigClient Wrong api key");
            } else {
                System.out.println("Unknown error " + httpResponse.statusCode());
            }
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            // Any other failure, such as a network error or malformed JSON from Gson, is printed
            // and falls through to the null return.
            e.printStackTrace();
        }
        return null;
    }

    public PaxApiConfig paxApiConfigFromFile() throws IOException {
        // apiKeyFile creates an empty file when none exists, and Gson returns null for empty
        // input, so a missing cache yields null rather than an exception.
        String json = Files.readString(apiKeyFile().toPath());
        return new Gson().fromJson(json, PaxApiConfig.class);
    }

    private void writeApiKey(String json) throws IOException {
        File jsonFile = apiKeyFile();
        // FileWriter is opened without the append flag, so each write replaces the whole file.
        FileWriter fileWriter = new FileWriter(jsonFile);
        fileWriter.write(json);
        fileWriter.close();
    }

    private File apiKeyFile() throws IOException {
        // The path is relative to the working directory: an appName of "toolkit" gives
        // toolkit_token/config.json.
        File folderForApiKey = new File(this.appName + "_token");
        if (!folderForApiKey.exists()) folderForApiKey.mkdirs();
        File jsonFile = new File(folderForApiKey + File.separator + "config.json");
        if (!jsonFile.exists()) {
            // A failed create is only printed, and the File is still returned to the caller.
            if (!jsonFile.createNewFile()) {
                System.out.println("Couldn't create json file");
            }
        }
        return jsonFile;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    @Override
    public String toString() {
        return "PaxApiConfigClient{" +
                "appName='" + appName + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                ", apiKey='" + apiKey + '\'' +
                ", apiSecret='" + apiSecret + '\'' +
                '}';
    }
}
