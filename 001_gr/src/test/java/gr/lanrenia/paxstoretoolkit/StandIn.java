package gr.lanrenia.paxstoretoolkit;

import com.sun.net.httpserver.HttpServer;

import gr.lanrenia.paxstoretoolkit.constants.ConstantInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import standin.PaxStoreStandIn;

/**
 * Starts the PAXSTORE stand-in with the shipped data on a free port and points the tool's two
 * settings at it, as the README's start commands do.
 */
public final class StandIn {

    public interface Action {
        void run() throws Exception;
    }

    public static HttpServer start() throws IOException {
        HttpServer server = PaxStoreStandIn.start(Path.of("../stubs/paxstore-openapi/standin-data.json"), 0);
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        ConstantInfo.middlewareURL = url;
        System.setProperty("paxConfigUrl", url + "/api/pax/config");
        return server;
    }

    /** What the action prints to System.out. */
    public static String stdout(Action action) throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
