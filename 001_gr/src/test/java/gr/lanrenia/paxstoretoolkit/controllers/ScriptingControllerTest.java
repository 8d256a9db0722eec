/*
 * Drives the Scripting tab's controller through its JavaFX controls, loaded once by Fx.load(),
 * against the local HTTP server that StandIn.start() brings up before any test runs. A separate
 * PaxStore reads the server's state back, so each test checks the effect of a button press and not
 * only the log rows it writes. Control access goes through Fx.run or Fx.call. Buttons that raise a
 * modal alert or dialog are fired with Fx.fireLater, and the test answers them with Fx.alert or
 * Fx.dialog. All tests share the controller and the server, so groups, terminals and log rows left
 * by one test remain for the next.
 */
package gr.lanrenia.paxstoretoolkit.controllers;

import com.pax.market.api.sdk.java.api.terminalGroup.dto.CreateTerminalGroupRequest;
import com.sun.net.httpserver.HttpServer;

import gr.lanrenia.paxstoretoolkit.Fx;
import gr.lanrenia.paxstoretoolkit.StandIn;
import gr.lanrenia.paxstoretoolkit.constants.GroupListing;
import gr.lanrenia.paxstoretoolkit.models.LogEntry;
import gr.lanrenia.paxstoretoolkit.models.MerchantPosDTO;
import gr.lanrenia.paxstoretoolkit.paxconfig.PaxStore;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.time.LocalDate;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.scene.control.ComboBox;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Scripting tab's jobs, driven through its controls in mainform.fxml against the stand-in.
 */
class ScriptingControllerTest {

    /**
     * Started once for the whole class and stopped after the last test with no grace period.
     */
    static HttpServer server;
    /**
     * Used to seed groups and terminals on the server and to read membership back after the
     * controller acts.
     */
    static PaxStore paxStore;
    /**
     * Taken from the FXML namespace under the id scriptingController, so its fields are the live
     * controls of the loaded form.
     */
    static ScriptingController tab;

    @BeforeAll
    static void load() throws Exception {
        // The server comes up first, so it is already running when PaxStore and the form are
        // created.
        server = StandIn.start();
        paxStore = new PaxStore();
        tab = (ScriptingController) Fx.load().getNamespace().get("scriptingController");
    }

    @AfterAll
    static void stopStandIn() {
        // A delay of 0 closes the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    /**
     * Flattens each LogEntry to serial, one space, then message. Rows with no serial therefore
     * start with a space, as the group-level messages asserted below do.
     */
    static List<String> log(TableView<?> table) throws Exception {
        return Fx.call(() -> table.getItems().stream().map(e -> ((LogEntry) e).getSerial() + " " + ((LogEntry) e).getLog())
                .collect(Collectors.toList()));
    }

    /**
     * Matches items by toString. orElseThrow makes a misspelled label fail with
     * NoSuchElementException instead of silently keeping the previous selection.
     */
    static <T> void select(ComboBox<T> comboBox, String text) throws Exception {
        Fx.run(() -> comboBox.getSelectionModel().select(comboBox.getItems().stream()
                .filter(item -> item.toString().equals(text)).findFirst().orElseThrow()));
    }

    /**
     * The member list sits at index 1 of the array returned by getAllTerminalsFromGroup. Serials
     * are sorted so assertions do not depend on server order.
     */
    static List<String> members(String groupName) throws Exception {
        List<?> members = (List<?>) paxStore.getAllTerminalsFromGroup(groupName)[1];
        return members.stream().map(m -> ((com.pax.market.api.sdk.java.api.terminalGroup.dto.SimpleTerminalDTO) m).getSerialNo())
                .sorted().collect(Collectors.toList());
    }

    @Test
    void importIntoNewBatchGroupsPerModel() throws Exception {
        select(tab.selectExistOrNewGroupComboBox, "Νέο group");
        Fx.run(() -> {
            tab.groupPrefix.setText("T1");
            // Two ten-digit serials of different models plus a five-digit entry. With prefix T1
            // each valid serial lands in a group named prefix, model and Batch 1, while 12345 is
            // only logged.
            tab.serialInputArea.setText("0820000102\n1640000202\n12345\n");
            tab.createGroupBtn.fire();
        });
        List<String> log = log(tab.logAreaSerialInput);
        assertTrue(log.contains("12345 Ο σειριακός αριθμος δεν είναι σωστός."), log.toString());
        assertTrue(log.contains("0820000102 Προστέθηκε στο group T1 A920 Batch 1"), log.toString());
        assertTrue(log.contains("1640000202 Προστέθηκε στο group T1 IM30 Batch 1"), log.toString());
        // The counter reads added over accepted serials: 2 of 2. The five-digit entry is in
        // neither number.
        assertEquals("2/2", Fx.call(tab.countLabelInputSerials::getText));
        assertEquals(List.of("0820000102"), members("T1 A920 Batch 1"));

        // Pressing again with the same text logs the serial as already present, and membership
        // stays at one, so a repeated import adds no duplicate.
        Fx.run(tab.createGroupBtn::fire);
        assertTrue(log(tab.logAreaSerialInput).contains("1640000202 Το τερματικό υπάρχει ήδη στο group"));
        assertEquals(List.of("1640000202"), members("T1 IM30 Batch 1"));
    }

    @Test
    void importIntoAnExistingGroup() throws Exception {
        CreateTerminalGroupRequest batch = new CreateTerminalGroupRequest();
        batch.setName("TestgroupA2TEST Batch 1");
        batch.setModelName("A920");
        batch.setResellerName("Cardlink");
        batch.setStatus("A");
        // The batch group is created straight through the SDK API, bypassing the controller.
        paxStore.terminalGroupApi.createTerminalGroup(batch);
        MerchantPosDTO pos = new MerchantPosDTO();
        pos.setSn("0820000777");
        pos.setTid("20000777");
        pos.setTrade_name("Kafe Athina");
        pos.setResellerName("Cardlink");
        paxStore.createTerminal(pos);
        // 0820000777 is put only into the Batch 1 group. The assertions below show it is still
        // reported as already present and is not added to TestgroupA2TEST, so the presence check
        // reaches beyond the selected group.
        paxStore.addTerminalsToGroup(Set.of("0820000777"), "TestgroupA2TEST Batch 1");

        select(tab.selectExistOrNewGroupComboBox, "Ήδη υπάρχον group");
        // The combo item is the base group name, and members are checked under that same name.
        select(tab.addToGroupSelectGroupComboBox, "TestgroupA2TEST");
        Fx.run(() -> {
            tab.serialInputArea.setText("0820000101\n0820000102\n1240000301\n0820000777");
            tab.createGroupBtn.fire();
        });
        List<String> log = log(tab.logAreaSerialInput);
        assertTrue(log.contains("0820000101 Ο σειριακός είναι ήδη στο group."), log.toString());
        assertTrue(log.contains("0820000777 Ο σειριακός είναι ήδη στο group."), log.toString());
        assertTrue(log.contains("0820000102 Προστέθηκε στο group TestgroupA2TEST"), log.toString());
        // 1240000301 is refused because its model differs from the group's A920.
        assertTrue(log.contains("1240000301 Ο σειριακός αριθμος δεν είναι συμβατός με το group (A920)."), log.toString());
        assertEquals(List.of("0820000101", "0820000102"), members("TestgroupA2TEST"));
    }

    @Test
    void importErrorBoxes() throws Exception {
        Fx.run(() -> tab.selectExistOrNewGroupComboBox.getSelectionModel().clearSelection());
        // The button opens a modal alert, so the click is queued and Fx.alert returns the alert's
        // text.
        Fx.fireLater(tab.createGroupBtn);
        assertEquals("Παρακαλώ επιλέξτε ή δημιουργήστε group", Fx.alert());
        select(tab.selectExistOrNewGroupComboBox, "Νέο group");
        // A single space is rejected like an empty prefix.
        Fx.run(() -> tab.groupPrefix.setText(" "));
        Fx.fireLater(tab.createGroupBtn);
        assertEquals("Παρακαλώ εισάγετε πρόθεμα για δημιουργία group", Fx.alert());
        Fx.run(() -> {
            tab.groupPrefix.setText("T2");
            // 1240099999 is a serial the server does not know (PaxStoreTest finds nothing for it),
            // so no compatible terminal is left to add.
            tab.serialInputArea.setText("1240099999\n");
        });
        Fx.fireLater(tab.createGroupBtn);
        assertEquals("Παρακαλώ εισάγετε συμβατά τερματικά για προσθήκη", Fx.alert());
    }

    @Test
    void removeListedSerialsFromAGroup() throws Exception {
        Fx.run(() -> tab.groupNameRemoveFromGroupPane.getSelectionModel().clearSelection());
        Fx.fireLater(tab.removeFromGroupBtn);
        assertEquals("Παρακαλώ επιλέξτε group", Fx.alert());

        select(tab.groupNameRemoveFromGroupPane, "Shop IM30 Batch 1");
        Fx.run(() -> {
            // The clear-group toggle is switched off if an earlier test left it on, so only the
            // listed serials are handled.
            if (tab.clearGroupRemoveFromGroup.isSelected()) {
                tab.clearGroupRemoveFromGroup.fire();
            }
            // Four lines: one member, one A920 serial refused against the IM30 group, a blank line
            // that must be skipped without a log row, and a serial that is not in the group.
            tab.serialInputAreaRemoveFromGroupPane.setText("1640000201\n0820000101\n   \n1640000203\n");
            tab.removeFromGroupBtn.fire();
        });
        List<String> log = log(tab.logAreaRemoveFromGroup);
        assertTrue(log.contains("1640000201 Το τερματικό αφαιρέθηκε"), log.toString());
        assertTrue(log.contains("0820000101 Ο σειριακός δεν είναι συμβατο μοντέλο (A920) με το group (IM30)."), log.toString());
        assertTrue(log.contains("1640000203 Ο σειριακός δεν υπάρχει στο group Shop IM30 Batch 1."), log.toString());
        // The closing summary carries no serial, hence the leading space. The group ends with 0
        // members.
        assertTrue(log.contains(" Σύνολο τερματικών στο group Shop IM30 Batch 1 : 0"), log.toString());
        assertFalse(log.stream().anyMatch(l -> l.endsWith("Ο σειριακός αριθμός δεν είναι σωστός.")), "a blank line is no wrong serial");
        // 1/3 means one removal out of three non-blank serials; the blank line is not counted.
        assertEquals("1/3", Fx.call(tab.countLabelRemoveFromGroup::getText));
    }

    @Test
    void emptyThenDeleteAGroup() throws Exception {
        // createGroup names the group from prefix, model and batch, giving Old A77 Batch 1. The
        // refresh reloads the combo so the new group can be selected.
        paxStore.createGroup("A77", 1, "Old");
        paxStore.addTerminalsToGroup(Set.of("1760000464"), "Old A77 Batch 1");
        Fx.run(() -> tab.refreshGroupBtn.fire());
        select(tab.groupNameRemoveFromGroupPane, "Old A77 Batch 1");
        Fx.run(() -> {
            // With clear-group on, the first press empties the group and the second finds it
            // already empty. Both are logged without a serial.
            tab.clearGroupRemoveFromGroup.fire();
            tab.removeFromGroupBtn.fire();
            tab.removeFromGroupBtn.fire();
        });
        List<String> log = log(tab.logAreaRemoveFromGroup);
        assertTrue(log.contains(" Το group Old A77 Batch 1 άδειασε επιτυχώς."), log.toString());
        assertTrue(log.contains(" Το group Old A77 Batch 1 είναι ήδη άδειο."), log.toString());
        assertEquals(List.of(), members("Old A77 Batch 1"));

        Fx.run(() -> tab.deleteGroupRemoveFromGroup.setSelected(true));
        Fx.fireLater(tab.removeFromGroupBtn);
        // The confirmation pane holds a label and a text area. The label's digits, kept by
        // deleting every non-digit, are typed into the area, and the first button type is returned
        // to confirm.
        Fx.dialog(pane -> {
            String label = ((javafx.scene.control.Label) ((VBox) pane.getContent()).getChildren().get(0)).getText();
            ((TextArea) ((VBox) pane.getContent()).getChildren().get(1)).setText(label.replaceAll("\\D", ""));
            return pane.getButtonTypes().get(0);
        });
        // Fx.await waits for the success row before the server and the cached list are checked.
        Fx.await(() -> tab.logAreaRemoveFromGroup.getItems().stream().anyMatch(e -> ((LogEntry) e).getLog().equals("Το group Old A77 Batch 1 διαγράφηκε")));
        assertTrue(paxStore.findGroupByName("Old A77 Batch 1").getPageInfo().getDataSet().isEmpty());
        // The deleted group must also leave groupList, not just the server.
        assertFalse(Fx.call(() -> tab.groupList.stream().map(GroupListing::getGroupName).anyMatch("Old A77 Batch 1"::equals)));
    }

    @Test
    void moveSerialsToAReseller() throws Exception {
        Fx.run(() -> tab.resellerNameResellerPane.getSelectionModel().clearSelection());
        Fx.fireLater(tab.moveTerminalsResellerBtn);
        assertEquals("Παρακαλώ επιλέξτε reseller.", Fx.alert());

        // After the empty-selection alert, one serial is moved to the chosen reseller. The
        // server's terminal record must then show that reseller.
        select(tab.resellerNameResellerPane, "JUMBO");
        Fx.run(() -> {
            tab.serialInputAreaResellerPane.setText("1750000601");
            tab.moveTerminalsResellerBtn.fire();
        });
        assertTrue(log(tab.logAreaMoveReseller).contains("1750000601 Το τερματικό 1750000601 μεταφέρθηκε στον reseller JUMBO."));
        assertEquals("JUMBO", paxStore.terminalDTO("1750000601").getResellerName());
    }

    @Test
    void enableAndDisable() throws Exception {
        Fx.run(() -> tab.optionsEnableDisablePane.getSelectionModel().clearSelection());
        Fx.fireLater(tab.enableDisableBtn);
        assertEquals("Παρακαλώ επιλέξτε ενέργεια", Fx.alert());
        Fx.run(() -> {
            tab.optionsEnableDisablePane.getSelectionModel().select(0);
            tab.serialInputAreaEnableDisablePane.setText("1240099999");
        });
        Fx.fireLater(tab.enableDisableBtn);
        assertEquals("Παρακαλώ εισάγετε συμβατό τερματικό.", Fx.alert());

        // Options 0, 1 and 2 run in turn on the same terminal. The expected four messages show
        // option 0 sends an enable, option 1 a disable, and option 2 a disable followed by an
        // enable.
        for (int option = 0; option < 3; option++) {
            int chosen = option;
            Fx.run(() -> {
                tab.optionsEnableDisablePane.getSelectionModel().select(chosen);
                tab.serialInputAreaEnableDisablePane.setText("1700000701");
                tab.enableDisableBtn.fire();
            });
        }
        List<String> log = log(tab.logAreaEnableDisable);
        assertEquals(List.of("Εντολή για ενεργοποίηση στάλθηκε.", "Εντολή για απενεργοποίηση στάλθηκε.",
                        "Εντολή για απενεργοποίηση στάλθηκε.", "Εντολή για ενεργοποίηση στάλθηκε."),
                log.stream().filter(l -> l.startsWith("1700000701")).map(l -> l.substring(11)).collect(Collectors.toList()));
        // The counter reflects only the last run: one terminal of one.
        assertEquals("1/1", Fx.call(tab.countLabelEnableDisable::getText));
    }

    @Test
    void restartNowAndLater() throws Exception {
        Fx.run(() -> tab.restartComboBox.getSelectionModel().clearSelection());
        Fx.fireLater(tab.rebootActionRebootPane);
        assertEquals("Παρακαλώ επιλέξτε ενέργεια", Fx.alert());

        Fx.run(() -> {
            tab.restartComboBox.getSelectionModel().select(0);
            tab.serialInputAreaRestartPane.setText("1490000401\n1070000501");
            tab.rebootActionRebootPane.fire();
        });
        List<String> log = log(tab.logAreaRestart);
        assertTrue(log.containsAll(List.of("1490000401 Εντολή για επανεκκίνηση στάλθηκε.", "1070000501 Εντολή για επανεκκίνηση στάλθηκε.")), log.toString());
        // Both serials are counted, giving 2/2.
        assertEquals("2/2", Fx.call(tab.countLabelRestart::getText));

        // Choosing the later option enables the date picker. A null date is then refused with an
        // alert.
        select(tab.restartComboBox, "Εκτέλεση αργότερα");
        assertFalse(Fx.call(tab.restartDatePicker::isDisabled));
        Fx.run(() -> tab.restartDatePicker.setValue(null));
        Fx.fireLater(tab.rebootActionRebootPane);
        assertEquals("Παρακαλώ επιλέξτε ημερομηνία", Fx.alert());
        Fx.run(() -> {
            // Tomorrow at 10:30 lies in the future, so the run raises a closing alert and logs
            // each serial with a different message than an immediate restart.
            tab.restartDatePicker.setValue(LocalDate.now().plusDays(1));
            tab.restartHourPicker.getSelectionModel().select("10");
            tab.restartMinutePicker.getSelectionModel().select("30");
        });
        Fx.fireLater(tab.rebootActionRebootPane);
        assertEquals("Μην κλείσετε το paxstore toolkit μέχρι την επανεκκίνηση των τερματικών.", Fx.alert());
        assertTrue(log(tab.logAreaRestart).contains("1490000401 Εντολή για επανεκκίνηση καταχωρήθηκε."));
    }

    @Test
    void refreshListsAndPreviewAndLink() throws Exception {
        paxStore.createGroup("A50", 1, "R");
        // The refresh must pick up a group created directly on the server.
        Fx.run(() -> tab.refreshGroupBtn.fire());
        assertTrue(Fx.call(() -> tab.addToGroupSelectGroupComboBox.getItems().stream().anyMatch(g -> g.toString().equals("R A50 Batch 1"))));
        // The whole reseller list is compared, so an extra, missing or reordered reseller breaks
        // the test.
        assertEquals(List.of("ATCOM", "Cardlink", "DEMO", "JUMBO", "MOTOR OIL", "PRINTEC"), Fx.call(() -> List.copyOf(tab.resellerNameResellerPane.getItems())));

        Fx.run(() -> {
            tab.groupPrefix.setText("Abc");
            // The preview is read after a KEY_RELEASED event on the prefix field. It shows the
            // prefix with IM30 and Batch 1 as the sample name.
            tab.groupPrefix.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "c", "c", KeyCode.C, false, false, false, false));
        });
        assertEquals("Παράδειγμα : Abc IM30 Batch 1", Fx.call(tab.autotasklabel::getText));
        // Only the presence of a click handler is checked.
        assertNotNull(tab.paxCheckerLink.getOnMouseClicked());
    }

    @Test
    void logTableCopyAndClear() throws Exception {
        Fx.run(() -> {
            tab.restartComboBox.getSelectionModel().select(0);
            tab.serialInputAreaRestartPane.setText("1240000301");
            tab.rebootActionRebootPane.fire();
        });
        // Table rows exist only after the pane is expanded and CSS and layout have run. Those
        // passes are forced before looking up the first non-empty row.
        TableRow<?> row = Fx.call(() -> {
            tab.restartPane.setExpanded(true);
            tab.logAreaRestart.applyCss();
            tab.logAreaRestart.layout();
            return (TableRow<?>) tab.logAreaRestart.lookupAll(".table-row-cell").stream()
                    .filter(node -> !((TableRow<?>) node).isEmpty()).findFirst().orElseThrow();
        });
        // The menu is attached to each row. Item 1 copies the selected rows and item 2 clears the
        // table.
        List<MenuItem> menu = row.getContextMenu().getItems();
        Fx.run(() -> {
            tab.logAreaRestart.getSelectionModel().selectAll();
            menu.get(1).fire();
        });
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        // Each copied row is serial, model and message, each followed by a tab, then a newline.
        // A80 is the model PaxStoreTest also expects for 1240000301.
        assertTrue(copied.contains("1240000301\tA80\tΕντολή για επανεκκίνηση στάλθηκε.\t\n"), copied);
        Fx.run(() -> menu.get(2).fire());
        assertTrue(Fx.call(() -> tab.logAreaRestart.getItems().isEmpty()));
    }
}
