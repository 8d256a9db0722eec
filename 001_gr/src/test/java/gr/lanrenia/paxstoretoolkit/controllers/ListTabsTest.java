package gr.lanrenia.paxstoretoolkit.controllers;

import com.sun.net.httpserver.HttpServer;

import gr.lanrenia.paxstoretoolkit.Fx;
import gr.lanrenia.paxstoretoolkit.StandIn;
import gr.lanrenia.paxstoretoolkit.constants.ConstantInfo;
import gr.lanrenia.paxstoretoolkit.constants.TerminalInfo;
import gr.lanrenia.paxstoretoolkit.controllers.boilerplates.RequestsLabelUpdater;
import gr.lanrenia.paxstoretoolkit.models.LogEntry;
import gr.lanrenia.paxstoretoolkit.paxconfig.PaxStore;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.event.Event;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The jobs of the Terminal, Group, APK, Firmware, Reseller and Merchant tabs, with configCode 0,
 * driven through their controls in mainform.fxml against the stand-in.
 */
class ListTabsTest {

    static HttpServer server;
    static PaxStore paxStore;
    static Map<String, Object> namespace;
    static final List<String> offFxThread = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void load() throws Exception {
        server = StandIn.start();
        paxStore = new PaxStore();
        ConstantInfo.configCode = 0;
        FXMLLoader loader = Fx.load();
        namespace = loader.getNamespace();
        assertEquals(7, ((javafx.scene.control.TabPane) namespace.get("tabbedPane")).getTabs().size());
        for (String tab : List.of("terminal", "group", "apk", "firmware", "reseller", "merchant")) {
            TableView<LogEntry> log = node(tab, "terminalLogger");
            // Clear puts the controller's own list in the table.
            Fx.run(() -> ((Button) node(tab, "clearButton")).fire());
            Fx.run(() -> log.getItems().addListener((ListChangeListener<LogEntry>) change -> {
                if (!Platform.isFxApplicationThread()) {
                    offFxThread.add(tab + " log changed on " + Thread.currentThread().getName());
                }
            }));
        }
    }

    @AfterEach
    void logRowsChangeOnTheFxThreadOnly() {
        List<String> found = List.copyOf(offFxThread);
        offFxThread.clear();
        assertEquals(List.of(), found);
    }

    @AfterAll
    static void stop() {
        ConstantInfo.configCode = 1;
        server.stop(0);
    }

    @SuppressWarnings("unchecked")
    static <T> T node(String tab, String id) {
        return (T) ((Parent) namespace.get(tab)).lookup("#" + id);
    }

    /** Sets the tab's action, input and serials, presses Execute and waits for the rows. */
    static List<LogEntry> run(String tab, Object action, String serials, int rows) throws Exception {
        TableView<LogEntry> log = node(tab, "terminalLogger");
        Fx.run(() -> {
            log.getItems().clear();
            if (serials != null) {
                ((TextInputControl) node(tab, tab.equals("apk") ? "apkSerialsInput" : "serialsInput")).setText(serials);
            }
            select(node(tab, tab.equals("apk") ? "apkDropDown1" : tab.equals("firmware") ? "actionDropDown" : "dropDown1"), action);
            ((Button) node(tab, "executeButton")).fire();
        });
        Fx.await(() -> log.getItems().size() >= rows);
        return Fx.call(() -> List.copyOf(log.getItems()));
    }

    @SuppressWarnings("unchecked")
    static void select(ComboBox<?> comboBox, Object item) {
        ((ComboBox<Object>) comboBox).getSelectionModel().select(comboBox.getItems().stream()
                .filter(i -> i.toString().equals(item.toString())).findFirst().orElseThrow());
    }

    /** Runs the action with the API base URL at a port where nothing listens, or at the given URL. */
    static void withApiAt(String url, StandIn.Action action) throws Exception {
        String standIn = ConstantInfo.middlewareURL;
        if (url == null) {
            try (ServerSocket closed = new ServerSocket(0)) {
                url = "http://127.0.0.1:" + closed.getLocalPort();
            }
        }
        ConstantInfo.middlewareURL = url;
        try {
            action.run();
        } finally {
            ConstantInfo.middlewareURL = standIn;
        }
    }

    static String count(String tab) throws Exception {
        return Fx.call(() -> ((Label) node(tab, "countLabel")).getText());
    }

    static String status(List<LogEntry> rows, String serial) {
        return rows.stream().filter(r -> serial.equals(r.getSerial())).map(LogEntry::getStatus).findFirst().orElse(null);
    }

    static void answerDelete(String typed, int button) throws Exception {
        Fx.dialog(pane -> {
            ((TextField) pane.getContent()).setText(typed);
            return pane.getButtonTypes().get(button);
        });
    }

    @Test
    void terminalCheckExists() throws Exception {
        List<LogEntry> rows = run("terminal", TerminalInfo.CHECK_EXISTS, "0820000101\n1240099999", 2);
        assertEquals("FOUND", status(rows, "0820000101"));
        assertEquals("Does NOT exist in PAXSTORE", status(rows, "1240099999"));
        assertEquals("Kafe Athina", rows.stream().filter(r -> "0820000101".equals(r.getSerial())).findFirst().orElseThrow().getMerchant());
        Fx.await(() -> RequestsLabelUpdater.getInstance().getRemainingRequests().matches("Requests remaining: \\d+"));
        Fx.await(() -> ((Label) node("terminal", "requestsRemainingLabel")).getText().matches("Requests remaining: \\d+"));
    }

    @Test
    void terminalSendCommands() throws Exception {
        ComboBox<TerminalInfo> commands = node("terminal", "dropDown2");
        assertTrue(Fx.call(commands::isDisabled));
        Fx.run(() -> select(node("terminal", "dropDown1"), TerminalInfo.SEND_COMMAND));
        assertFalse(Fx.call(commands::isDisabled));
        for (TerminalInfo command : List.of(TerminalInfo.LOCK, TerminalInfo.UNLOCK, TerminalInfo.RESTART)) {
            Fx.run(() -> select(commands, command));
            assertEquals("SUCCESS", status(run("terminal", TerminalInfo.SEND_COMMAND, "1760000464", 1), "1760000464"));
        }
    }

    @Test
    void terminalDeleteAfterConfirm() throws Exception {
        Button execute = node("terminal", "executeButton");
        Fx.run(() -> {
            select(node("terminal", "dropDown1"), TerminalInfo.DELETE);
            ((TextInputControl) node("terminal", "serialsInput")).setText("1700000701\n1240099999");
        });
        Fx.fireLater(execute);
        answerDelete("", 1);
        Thread.sleep(300);
        assertNotNull(paxStore.terminalDTO("1700000701"), "No deletes nothing");

        Fx.fireLater(execute);
        answerDelete("no", 0);
        answerDelete("Confirm", 0);
        TableView<LogEntry> log = node("terminal", "terminalLogger");
        Fx.await(() -> log.getItems().stream().filter(r -> r.getStatus().contains("DELETED")).count() == 2);
        List<LogEntry> rows = Fx.call(() -> List.copyOf(log.getItems()));
        assertEquals("DELETED", status(rows, "1700000701"));
        assertEquals("NOT DELETED", status(rows, "1240099999"));
        assertNull(paxStore.terminalDTO("1700000701"));
    }

    @Test
    void terminalLogCopyAndColumns() throws Exception {
        run("terminal", TerminalInfo.CHECK_EXISTS, "0820000101", 1);
        TableView<LogEntry> log = node("terminal", "terminalLogger");
        TableRow<?> row = Fx.call(() -> {
            log.applyCss();
            log.layout();
            log.getSelectionModel().clearAndSelect(0, log.getVisibleLeafColumn(2));
            return (TableRow<?>) log.lookupAll(".table-row-cell").stream().filter(n -> !((TableRow<?>) n).isEmpty()).findFirst().orElseThrow();
        });
        Fx.run(() -> row.getContextMenu().getItems().get(0).fire());
        assertEquals("0820000101", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        Fx.run(() -> row.getContextMenu().getItems().get(1).fire());
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(copied.contains("0820000101") && copied.endsWith("\n"), copied);
    }

    @Test
    void everyListTabHasColumnBoxesClearAndSpeedLabel() throws Exception {
        for (String tab : List.of("terminal", "group", "apk", "firmware", "reseller", "merchant")) {
            TableView<LogEntry> log = node(tab, "terminalLogger");
            Function<String, Boolean> visible = header -> log.getColumns().stream()
                    .filter(c -> c.getText().equals(header)).findFirst().map(TableColumn::isVisible).orElseThrow();
            assertTrue(Fx.call(() -> visible.apply("Merchant") && visible.apply("TID")), tab);
            Fx.run(() -> ((CheckBox) node(tab, "logRow4")).fire());
            assertFalse(Fx.call(() -> visible.apply("Merchant")), tab);
            Fx.run(() -> ((CheckBox) node(tab, "logRow4")).fire());
            assertTrue(Fx.call(() -> visible.apply("Merchant")), tab);

            Slider slider = node(tab, "speedSlider");
            Fx.run(() -> {
                slider.setValue(3);
                Event.fireEvent(slider, new MouseEvent(MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                        false, false, false, false, true, false, false, false, false, false, null));
            });
            Fx.await(() -> ((Label) node(tab, "inputStatusLabel")).getText().equals("Set concurrent requests to: 3"));
            Fx.run(() -> {
                log.getItems().add(new LogEntry("d", "t", "s", "m", "l"));
                ((Button) node(tab, "clearButton")).fire();
            });
            assertTrue(Fx.call(() -> log.getItems().isEmpty()), tab);
            assertEquals("0/0", Fx.call(() -> ((Label) node(tab, "countLabel")).getText()));
            Fx.run(() -> slider.setValue(1));
        }
    }

    @Test
    void groupAddThenCheck() throws Exception {
        Fx.run(() -> ((TextField) node("group", "groupNameInput")).setText("TestgroupA2TEST"));
        assertEquals("ADDED", status(run("group", "Add terminal to", "0820000102", 1), "0820000102"));
        List<LogEntry> rows = run("group", "Check if terminal exists", "0820000102\n1640000201", 2);
        assertEquals("FOUND", status(rows, "0820000102"));
        assertEquals("NOT FOUND", status(rows, "1640000201"));
        Fx.run(() -> ((TextField) node("group", "groupNameInput")).setText("No such group"));
        assertEquals("GROUP NOT FOUND", status(run("group", "Check if terminal exists", "0820000102", 1), "0820000102"));
    }

    @Test
    void groupCheckLeavesTheWindowFreeAndLogsFailedLookups() throws Exception {
        List<Socket> held = new CopyOnWriteArrayList<>();
        TableView<LogEntry> log = node("group", "terminalLogger");
        Fx.run(() -> ((TextField) node("group", "groupNameInput")).setText("TestgroupA2TEST"));
        try (ServerSocket silent = new ServerSocket(0)) {
            new Thread(() -> {
                try {
                    while (true) {
                        held.add(silent.accept());
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }).start();
            withApiAt("http://127.0.0.1:" + silent.getLocalPort(), () -> {
                // Asks for no rows, so it returns as soon as Execute does.
                run("group", "Check if terminal exists", "0820000102", 0);
                while (held.isEmpty()) {
                    Thread.sleep(50);
                }
            });
            assertTrue(Fx.call(() -> log.getItems().isEmpty()), "the lookup is still waiting");
        } finally {
            for (Socket socket : held) {
                socket.close();
            }
        }
        Fx.await(() -> log.getItems().size() == 1);
        assertNotNull(status(Fx.call(() -> List.copyOf(log.getItems())), "0820000102"));
        assertEquals("1/1", count("group"));
    }

    @Test
    void groupRemoveListAndRemoveAll() throws Exception {
        Fx.run(() -> ((TextField) node("group", "groupNameInput")).setText("Shop IM30 Batch 1"));
        assertEquals("REMOVED", status(run("group", "Remove terminal from", "1640000201", 1), "1640000201"));
        assertTrue(((List<?>) paxStore.getAllTerminalsFromGroup("Shop IM30 Batch 1")[1]).isEmpty());

        paxStore.createGroup("A80", 1, "G5");
        paxStore.addTerminalsToGroup(Set.of("1240000301"), "G5 A80 Batch 1");
        Fx.run(() -> ((TextField) node("group", "groupNameInput")).setText("G5 A80 Batch 1"));
        List<LogEntry> rows = run("group", "Get all terminals under", null, 1);
        assertEquals("FOUND", status(rows, "1240000301"));
        assertEquals("REMOVED", status(run("group", "Remove all terminals from", null, 1), "1240000301"));
        assertTrue(((List<?>) paxStore.getAllTerminalsFromGroup("G5 A80 Batch 1")[1]).isEmpty());
        Fx.run(() -> ((TextField) node("group", "groupNameInput")).setText("No such group"));
        assertEquals("GROUP NOT FOUND : No such group", run("group", "Get all terminals under", null, 1).get(0).getStatus());
    }

    @Test
    void apkPushCheckUninstallAndPicker() throws Exception {
        TextField packageInput = node("apk", "packageInput");
        Fx.run(() -> packageInput.setText("gr.cardlink.possiple"));
        List<LogEntry> rows = run("apk", "Push app", "1640000202\n1240099999", 2);
        assertEquals("Operation Successful", status(rows, "1640000202"));
        assertEquals("ERROR", status(rows, "1240099999"));

        ComboBox<String> apps = node("apk", "apkDropDown2");
        Fx.run(() -> apps.getSelectionModel().select("Cardlink"));
        assertEquals("Cardlink", Fx.call(packageInput::getText));
        LogEntry check = run("apk", "Check if app exists is installed", "1640000202", 1).get(0);
        assertEquals(List.of("FOUND", "Cardlink", "5.2.1"), List.of(check.getStatus(), check.getApkName(), check.getApkVersion()));
        Fx.run(() -> packageInput.fireEvent(new KeyEvent(KeyEvent.KEY_TYPED, "x", "x", KeyCode.UNDEFINED, false, false, false, false)));
        assertEquals("Select app", Fx.call(apps::getValue));

        Fx.run(() -> packageInput.setText("gr.cardlink.possiple"));
        assertEquals("Operation Successful", status(run("apk", "Uninstall app", "1640000202", 1), "1640000202"));
        Fx.run(() -> packageInput.setText("Cardlink"));
        assertEquals("", run("apk", "Check if app exists is installed", "1640000202", 1).get(0).getApkName());

        assertEquals("NOT FOUND", status(run("apk", "Check if app exists is installed", "1240099999", 1), "1240099999"));
        assertEquals("1/1", count("apk"));
        withApiAt(null, () -> assertNotNull(status(run("apk", "Check if app exists is installed", "1640000202", 1), "1640000202")));
        assertEquals("1/1", count("apk"));
    }

    @Test
    void firmwareShowAndPush() throws Exception {
        LogEntry shown = run("firmware", "Get Firmware", "1490000401", 1).get(0);
        assertEquals("PayDroid_7.1_A910_V08.1.4", shown.getFirmwareName());
        assertNotEquals("Not available", shown.getFirmwareTime());

        Fx.run(() -> ((TextField) node("firmware", "firmwareNameInput")).setText("PayDroid_10.0_A920_V12.2.0"));
        assertEquals("PUSH SENT: PayDroid_10.0_A920_V12.2.0", status(run("firmware", "Push Firmware", "0820000102", 1), "0820000102"));
        assertTrue(StandIn.stdout(() -> paxStore.searchTerminalFirmwareList("0820000102")).contains("fmName=PayDroid_10.0_A920_V12.2.0"));

        FirmwareController firmware = (FirmwareController) namespace.get("firmwareController");
        assertEquals("NOT FOUND", status(run("firmware", "Get Firmware", "1240099999", 1), "1240099999"));
        PaxStore working = firmware.paxStore;
        withApiAt(null, () -> firmware.paxStore = new PaxStore());
        try {
            assertNotNull(status(run("firmware", "Get Firmware", "1490000401", 1), "1490000401"));
            assertEquals("1/1", count("firmware"));
        } finally {
            firmware.paxStore = working;
        }
    }

    static void assertNotEquals(String unexpected, String actual) {
        assertFalse(unexpected.equals(actual), actual);
    }

    @Test
    void resellerInfoListMoveAndCheck() throws Exception {
        ComboBox<String> reseller = node("reseller", "resellerInput");
        Fx.run(() -> reseller.getSelectionModel().select("CARDLINK"));
        LogEntry info = run("reseller", "Get information from", null, 1).get(0);
        assertEquals(List.of("Cardlink", "FOUND, ID: 1, Status: Active"), List.of(info.getReseller(), info.getStatus()));
        Fx.run(() -> reseller.getSelectionModel().select("AVIN OIL"));
        assertEquals("Reseller AVIN OIL does NOT exist in PAXSTORE", run("reseller", "Get information from", null, 1).get(0).getStatus());
        assertEquals("Reseller Not Exist", status(run("reseller", "Move terminals to", "1640000203", 1), "1640000203"));

        Fx.run(() -> reseller.getSelectionModel().select("JUMBO"));
        assertEquals("Success", status(run("reseller", "Move terminals to", "1640000203", 1), "1640000203"));
        List<LogEntry> all = run("reseller", "Get all terminals under", null, 2);
        assertEquals(Set.of("1070000501", "1640000203"), all.stream().map(LogEntry::getSerial).collect(Collectors.toSet()));

        withApiAt(null, () -> assertFalse(run("reseller", "Get all terminals under", null, 1).get(0).getStatus().isEmpty()));

        List<LogEntry> rows = run("reseller", "Check if terminal exists", "1070000501\n0820000101\n1240099999", 3);
        assertEquals("FOUND", status(rows, "1070000501"));
        assertEquals("EXISTS IN Cardlink", status(rows, "0820000101"));
        assertEquals("Does NOT exist in PAXSTORE", status(rows, "1240099999"));
    }

    @Test
    void merchantCheckAndInfo() throws Exception {
        Fx.run(() -> ((TextField) node("merchant", "merchantInput")).setText("Kafe Athina"));
        List<LogEntry> rows = run("merchant", "Check if terminal exists", "0820000101\n1640000201", 2);
        assertEquals("FOUND", status(rows, "0820000101"));
        assertEquals("FOUND IN MERCHANT: Fournos Patras", status(rows, "1640000201"));
        assertEquals("NOT FOUND", status(run("merchant", "Check if terminal exists", "1240099999", 1), "1240099999"));
        withApiAt(null, () -> assertNotNull(status(run("merchant", "Check if terminal exists", "0820000101", 1), "0820000101")));
        assertEquals("1/1", count("merchant"));

        Fx.run(() -> ((TextField) node("merchant", "merchantInput")).setText("athina"));
        LogEntry info = run("merchant", "Get information for", null, 1).get(0);
        assertEquals(List.of("Kafe Athina", "Cardlink", "FOUND, ID: 11, Ermou 12, 10558 Athina, Tel: 2101234567"),
                List.of(info.getMerchant(), info.getReseller(), info.getStatus()));
        Fx.run(() -> ((TextField) node("merchant", "merchantInput")).setText("Nobody"));
        assertEquals("Merchant Nobody NOT FOUND", run("merchant", "Get information for", null, 1).get(0).getStatus());
    }
}
