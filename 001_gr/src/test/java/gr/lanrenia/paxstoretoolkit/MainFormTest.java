package gr.lanrenia.paxstoretoolkit;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The main window: start, update check and the rate-limit status. */
class MainFormTest {

    static HttpServer server;

    @BeforeAll
    static void startStandIn() throws Exception {
        server = StandIn.start();
        Fx.start();
    }

    @AfterAll
    static void stopStandIn() {
        server.stop(0);
    }

    @Test
    void startOpensTheWindowWithTheScriptingTab() throws Exception {
        Fx.run(MainForm::start);
        Stage stage = Fx.call(() -> Window.getWindows().stream().filter(Stage.class::isInstance).map(Stage.class::cast)
                .filter(s -> "Novitools - Paxstore ToolKit".equals(s.getTitle())).findFirst().orElseThrow());
        assertEquals(1, stage.getIcons().size());
        TabPane tabs = (TabPane) stage.getScene().lookup("#tabbedPane");
        assertEquals(List.of("Scripting"), tabs.getTabs().stream().map(Tab::getText).collect(Collectors.toList()));
        String status = Fx.call(() -> ((Label) stage.getScene().lookup("#statusLabel")).getText());
        assertTrue(status.matches("Απομένουν \\d+ κλήσεις\\. Ανανέωση σε \\d+ λεπτά\\."), status);
        Fx.run(stage::hide);
    }

    @Test
    void updateCheck(@TempDir Path folder) throws Exception {
        FXMLLoader loader = Fx.load();
        Button update = (Button) ((ToolBar) ((BorderPane) loader.getRoot()).getTop()).getItems().get(0);
        Path version = Files.writeString(folder.resolve("version"), "0.6.10\n");
        Path jar = Files.writeString(folder.resolve("new.jar"), "new build");
        System.setProperty("updateUrl", version.toUri().toString());
        System.setProperty("jarDownloadUrl", jar.toUri().toString());
        Path saved = Path.of("PaxStoreToolKit.jar");
        try {
            Fx.fireLater(update);
            assertEquals("Αναβάθμηση ολοκληρώθηκε. Παρακαλώ κάντε επανεκκίνηση την εφαρμογή.", Fx.alert());
            assertEquals("new build", Files.readString(saved));

            Files.writeString(version, "0.6.8\n");
            Fx.fireLater(update);
            assertEquals("Δεν υπάρχει διαθέσιμη αναβάθμιση. Έχετε την τελευταία έκδοση.", Fx.alert());

            System.setProperty("updateUrl", folder.resolve("missing").toUri().toString());
            Fx.fireLater(update);
            assertEquals("Προέκυψε σφάλμα κατα τη λήψη. Δοκιμάστε αργότερα.", Fx.alert());
        } finally {
            Files.deleteIfExists(saved);
        }
    }
}
