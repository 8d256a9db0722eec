package gr.lanrenia.paxstoretoolkit.controllers;

import com.pax.market.api.sdk.java.api.base.dto.Result;
import com.pax.market.api.sdk.java.api.reseller.dto.ResellerPageDTO;
import com.pax.market.api.sdk.java.api.terminal.TerminalApi;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalDTO;
import com.pax.market.api.sdk.java.api.terminalGroup.TerminalGroupApi;
import com.pax.market.api.sdk.java.api.terminalGroup.dto.SimpleTerminalDTO;
import com.pax.market.api.sdk.java.api.terminalGroup.dto.TerminalGroupDTO;

import gr.lanrenia.paxstoretoolkit.constants.ConstantInfo;
import gr.lanrenia.paxstoretoolkit.constants.GroupListing;
import gr.lanrenia.paxstoretoolkit.constants.TerminalListing;
import gr.lanrenia.paxstoretoolkit.models.LogEntry;
import gr.lanrenia.paxstoretoolkit.paxconfig.PaxStore;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IllegalFormatConversionException;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.chart.BarChart;
import javafx.scene.control.Accordion;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class ScriptingController {

    @FXML
    public Label statusLabel;
    @FXML
    public Button refreshGroupBtn;
    @FXML
    public Button refreshResellerBtn;
    @FXML
    public Label groupPrefixLabel;
    /**
     * Its two entries, added in comboBoxes, are read by index. Index 0 builds new batch groups
     * from the prefix, and index 1 adds to the group picked in addToGroupSelectGroupComboBox.
     */
    @FXML
    public ComboBox selectExistOrNewGroupComboBox;
    /**
     * Its items come from groupList as GroupListing objects, and importToExistingGroup casts the
     * selected item back to GroupListing.
     */
    @FXML
    public ComboBox addToGroupSelectGroupComboBox;
    /**
     * When ticked, removeTerminalsFromGroup ignores the serial area and acts on the whole selected
     * group: it empties the group, or deletes it if deleteGroupRemoveFromGroup is also ticked.
     */
    @FXML
    public CheckBox clearGroupRemoveFromGroup;
    /**
     * Its five columns are built in code by initializeDBSerialInput, and its rows come from
     * logListSerialInput once addToLog attaches that list.
     */
    @FXML
    public TableView logAreaSerialInput;
    @FXML
    public TableColumn dateColumnSerialInput;
    @FXML
    public TableColumn timeColumnSerialInput;
    @FXML
    public TableColumn serialColumnSerialInput;
    @FXML
    public TableColumn modelColumnSerialInput;
    @FXML
    public TableColumn logColumnSerialInput;
    @FXML
    public TextArea serialInputArea;
    /**
     * Its text is passed as the prefix to the group search and create calls in findOrCreateGroup,
     * and updateLabel(KeyEvent) previews a sample name from it while the user types.
     */
    @FXML
    public TextField groupPrefix;
    @FXML
    public Button createGroupBtn;
    @FXML
    public Button cacheDbBtn;
    @FXML
    public TextArea logAreaDownloader;
    @FXML
    public BarChart databaseChart;
    @FXML
    public TextField firmwareKey;
    @FXML
    public TextField resellerKey;
    @FXML
    public TextField merchantKey;
    @FXML
    public TextField tidKey;
    @FXML
    public TextField nameKey;
    @FXML
    public TextField snKey;
    @FXML
    public TableView paxDatabase;
    @FXML
    public TitledPane dbDownloadPane;
    @FXML
    public TitledPane createGroupsPane;
    @FXML
    public TitledPane removeFromGroupPane;
    @FXML
    public TextArea serialInputAreaRemoveFromGroupPane;
    @FXML
    public Button removeFromGroupBtn;
    @FXML
    public TitledPane transferResellerPane;
    @FXML
    public TextArea serialInputAreaResellerPane;
    @FXML
    public Button moveTerminalsResellerBtn;
    @FXML
    public TitledPane enableDisablePane;
    @FXML
    public TextArea serialInputAreaEnableDisablePane;
    /**
     * Its entries are read by index in enableDisableTerminals: 0 enables, 1 disables, and 2
     * disables and then enables again.
     */
    @FXML
    public ComboBox optionsEnableDisablePane;
    @FXML
    public Button enableDisableBtn;
    @FXML
    public TextArea logAreaEnableDisablePane;
    @FXML
    public Button rebootActionRebootPane;
    @FXML
    public TextArea serialInputAreaRestartPane;
    @FXML
    public TitledPane restartPane;
    @FXML
    public TitledPane dbLookupPane;
    /**
     * Shares groupList with addToGroupSelectGroupComboBox, so a single refresh updates both
     * pickers and both always offer the same groups.
     */
    @FXML
    public ComboBox groupNameRemoveFromGroupPane;

    @FXML
    public Accordion scriptingAccordion;
    @FXML
    public ComboBox resellerNameResellerPane;
    /**
     * Index 0 restarts at once and index 1 restarts later. enableDisableDatePicker switches the
     * date, hour and minute pickers on and off from the same index.
     */
    @FXML
    public ComboBox restartComboBox;
    @FXML
    public DatePicker restartDatePicker;
    /**
     * Holds two-digit hour strings from 00 to 23, which rebootTerminals parses back to int. The
     * minute picker below works the same way with 00 to 59.
     */
    @FXML
    public ComboBox restartHourPicker;
    @FXML
    public ComboBox restartMinutePicker;
    @FXML
    public Label autotasklabel;
    @FXML
    public Label serialInputAreaRemoveFromGroupPaneLabel;
    @FXML
    public TableView logAreaRemoveFromGroup;
    @FXML
    public TableView logAreaRestart;
    @FXML
    public TableView logAreaEnableDisable;
    @FXML
    public TableView logAreaMoveReseller;
    @FXML
    public CheckBox deleteGroupRemoveFromGroup;
    @FXML
    public Label paxCheckerLink;
    /**
     * Each count label shows done/total for one pane, written from that pane's pair of
     * AtomicInteger fields.
     */
    @FXML
    public Label countLabelInputSerials;
    @FXML
    public Label countLabelRemoveFromGroup;
    @FXML
    public Label countLabelMoveReseller;
    @FXML
    public Label countLabelEnableDisable;
    @FXML
    public Label countLabelRestart;
    /**
     * The most terminals a group may hold here. Free room is always this value minus the group's
     * known count, both when filling batch groups and when adding to a chosen group.
     */
    int maxGroupSize = 4900;
    /**
     * Created in initialize. It runs the terminal lookups, group searches and creates, reseller
     * lookups and terminal commands, and supplies the two API handles below for group membership
     * calls.
     */
    private PaxStore paxStore;
    private TerminalApi terminalApi;
    private TerminalGroupApi terminalGroupApi;
    /**
     * The backing list for both group combo boxes. refreshGroupList clears and refills it in
     * place.
     */
    ObservableList<GroupListing> groupList;
    /**
     * Reseller names for the reseller picker, refilled and sorted by refreshResellerList.
     */
    ObservableList<String> resellerList;
    ObservableList<String> restartComboBoxList;
    ObservableList<String> optionsEnableDisableList;
    ObservableList<String> restartHourBox;
    ObservableList<String> restartMinuteBox;
    ObservableList<String> selectGroupLocationAddToGroupList;
    /**
     * There is one log list per pane. addToLog appends to the list named by its location string
     * and sets it as the items of the matching table.
     */
    ObservableList<LogEntry> logListSerialInput;
    ObservableList<LogEntry> logListRemoveFromGroup;
    ObservableList<LogEntry> logListMoveReseller;
    ObservableList<LogEntry> logListEnableDisable;
    ObservableList<LogEntry> logListRestart;

    /**
     * The counters come in pairs per pane: the plain one counts successes and the Total one counts
     * terminals found. A handler resets both to 0 at its start, and its label shows them as
     * done/total.
     */
    AtomicInteger countInputSerials = new AtomicInteger(0);
    AtomicInteger countTotalInputSerials = new AtomicInteger(0);
    AtomicInteger countRemoveFromGroup = new AtomicInteger(0);
    AtomicInteger countTotalRemoveFromGroup = new AtomicInteger(0);
    AtomicInteger countTotalMoveReseller = new AtomicInteger(0);
    AtomicInteger countMoveReseller = new AtomicInteger(0);
    AtomicInteger countEnableDisable = new AtomicInteger(0);
    AtomicInteger countTotalEnableDisable = new AtomicInteger(0);
    AtomicInteger countRestart = new AtomicInteger(0);
    AtomicInteger countTotalRestart = new AtomicInteger(0);



    /**
     * The FXMLLoader calls this after injection. The API handles and every list must exist before
     * the table setup and comboBoxes run, because comboBoxes ends in refreshGroupList, which fills
     * groupList and resellerList. An exception from those remote calls propagates out of the
     * loader.
     */
    public void initialize() throws IOException, URISyntaxException, InterruptedException {
        paxStore = new PaxStore();
        terminalApi = paxStore.getTerminalApi();
        terminalGroupApi = paxStore.getTerminalGroupApi();
        resellerList = FXCollections.observableArrayList();
        groupList = FXCollections.observableArrayList();
        restartComboBoxList = FXCollections.observableArrayList();
        optionsEnableDisableList = FXCollections.observableArrayList();
        restartHourBox = FXCollections.observableArrayList();
        restartMinuteBox = FXCollections.observableArrayList();
        selectGroupLocationAddToGroupList = FXCollections.observableArrayList();

        // Each of the five log tables gets its columns, multiple cell selection and a row menu
        // before any log entry exists.
        initializeDBSerialInput();
        initializeDBRemoveFromGroup();
        initializeDBMoveReseller();
        initializeDBEnableDisable();
        initializeDBRestart();
        comboBoxes();
        // With configCode 1 the database lookup and download panes are hidden. Any other value
        // leaves every pane visible.
        switch(ConstantInfo.configCode){
            case 1:
                dbLookupPane.setVisible(false);
                dbDownloadPane.setVisible(false);
                break;
        }

    }

    /**
     * Builds the create-groups log table. It adds five columns bound by property name to
     * LogEntry's date, time, serial, model and log values, and allows multiple cell-level
     * selection. A row factory gives each non-empty row a menu to copy cells, copy rows or clear
     * the log. The other four initializeDB methods repeat this for their own table and list.
     */
    private void initializeDBSerialInput() {
        logListSerialInput = FXCollections.observableArrayList();

        // Create and add columns to the TableView for each field of LogEntry
        TableColumn<LogEntry, String> dateColumn = new TableColumn<>("Ημερομηνία");
        // PropertyValueFactory finds the named property or getter on LogEntry by reflection, so a
        // renamed accessor leaves the column blank instead of failing at compile time.
        dateColumn.setCellValueFactory(new PropertyValueFactory<>("date"));

        TableColumn<LogEntry, String> timeColumn = new TableColumn<>("Ώρα");
        timeColumn.setCellValueFactory(new PropertyValueFactory<>("time"));

        TableColumn<LogEntry, String> serialColumn = new TableColumn<>("Σειριακός");
        serialColumn.setCellValueFactory(new PropertyValueFactory<>("serial"));

        TableColumn<LogEntry, String> modelColumn = new TableColumn<>("Μοντέλο");
        modelColumn.setCellValueFactory(new PropertyValueFactory<>("model"));

        TableColumn<LogEntry, String> logColumn = new TableColumn<>("Σχόλιο");
        logColumn.setCellValueFactory(new PropertyValueFactory<>("log"));
        // Only the comment column is widened; the other columns keep their default width.
        logColumn.setPrefWidth(350);
        // Add columns to the TableView
        logAreaSerialInput.getColumns().addAll(dateColumn, timeColumn, serialColumn, modelColumn, logColumn);
        // Multiple selection together with cell selection lets the copy actions work on any set of
        // cells, not only on whole rows.
        logAreaSerialInput.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        logAreaSerialInput.getSelectionModel().setCellSelectionEnabled(true);
        // The factory runs once for each row the table creates, so every row gets its own menu and
        // items. All of them read the same table-wide selection.
        logAreaSerialInput.setRowFactory(new Callback<TableView<LogEntry>, TableRow<LogEntry>>() {
            @Override
            public TableRow<LogEntry> call(TableView<LogEntry> tableView) {
                final TableRow<LogEntry> row = new TableRow<>();
                final ContextMenu rowMenu = new ContextMenu();
                // Ctrl key combination for copy shortcut
                final KeyCombination keyCombination = new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_DOWN);

                MenuItem copyCell = new MenuItem("Αντιγραφή κελιού");
                copyCell.setAccelerator(keyCombination);
                // Joins the selected cells in the order the selection model lists them: cells in
                // one row are separated by tabs, and a change of row starts a new line. Example:
                // cells (row 0, col 0), (row 0, col 2) and (row 1, col 1) holding a, c and e give
                // "a\tc\ne".
                copyCell.setOnAction(event -> {
                    ObservableList<TablePosition> selectedCells = tableView.getSelectionModel().getSelectedCells();
                    StringBuilder stringBuilder = new StringBuilder();
                    // previousRow starts at -1, which no real row index can equal, so the first
                    // cell always takes the new-row branch. There isFirstCell suppresses the
                    // leading newline.
                    int previousRow = -1;
                    boolean isFirstCell = true;
                    for (TablePosition cell : selectedCells) {
                        int cellRow = cell.getRow();
                        int cellColumn = cell.getColumn();
                        // A TablePosition's column number indexes the visible leaf columns, so the
                        // value is read through getVisibleLeafColumn. Hidden columns would shift
                        // the index if getColumns were used instead.
                        TableColumn<LogEntry,?> visibleColumn = tableView.getVisibleLeafColumn(cellColumn);
                        Object cellValue = visibleColumn.getCellData(cellRow);

                        // Check if moving to a new row
                        if (cellRow != previousRow) {
                            if (!isFirstCell) {
                                stringBuilder.append("\n"); // Append newline if not the first cell
                            } else {
                                isFirstCell = false;
                            }
                        } else {
                            stringBuilder.append("\t"); // Tab-delimited cells within the same row
                        }

                        // A null cell becomes empty text and every value is trimmed, so the copied
                        // text never contains the word null for a missing value.
                        String trimmedValue = (cellValue != null) ? cellValue.toString().trim() : "";
                        stringBuilder.append(trimmedValue);
                        previousRow = cellRow;
                    }

                    // Copy the content to the clipboard
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    // A null owner means no callback is made when another program later replaces
                    // the clipboard contents.
                    clipboard.setContents(new StringSelection(stringBuilder.toString()), null);
                });

                // The handler is installed on the table itself, not on the row, so each newly
                // created row replaces it. That works because every copyCell item reads the same
                // table selection. Consuming the event keeps Ctrl+C from reaching other handlers.
                tableView.setOnKeyPressed(event -> {
                    if (keyCombination.match(event)) {
                        copyCell.fire();
                        event.consume();
                    }
                });

                MenuItem copyRow = new MenuItem("Αντιγραφή γραμμής");
                // Copies whole selected rows. Each visible top-level column contributes its value
                // followed by a tab, and each row ends with a newline, so every line ends in a
                // tab. Example: a row with date d, time t, serial s, model m and log l becomes
                // "d\tt\ts\tm\tl\t\n".
                copyRow.setOnAction(event -> {
                    ObservableList<Integer> selectedIndices = tableView.getSelectionModel().getSelectedIndices();
                    StringBuilder stringBuilder = new StringBuilder();

                    for (Integer rowIndex : selectedIndices) {
                        // Indices outside the item range are skipped, so getCellData is never
                        // asked for a row that does not exist.
                        if (rowIndex >= 0 && rowIndex < tableView.getItems().size()) {
                            for (TableColumn<LogEntry, ?> column : tableView.getColumns()) {
                                if (column.isVisible()) {
                                    Object cellValue = column.getCellData(rowIndex);
                                    String cellValueStr = (cellValue != null) ? cellValue.toString().trim() : "";
                                    stringBuilder.append(cellValueStr).append("\t");
                                }
                            }
                            stringBuilder.append("\n");
                        }
                    }

                    // Copy the content to the clipboard
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    clipboard.setContents(new StringSelection(stringBuilder.toString()), null);
                });

                MenuItem clearLog = new MenuItem("Καθαρισμός καταγραφής");
                // Clears the backing list and the table's own items. Before the first addToLog
                // call the table still holds its initial item list, so both lists are emptied in
                // either state.
                clearLog.setOnAction(event -> {
                    logListSerialInput.clear();
                    logAreaSerialInput.getItems().clear(); // Clear the TableView
                });

                rowMenu.getItems().addAll(copyCell, copyRow, clearLog);
                // Empty rows get no context menu. The binding switches the menu on and off by
                // itself as a row gains or loses an item.
                row.contextMenuProperty().bind(Bindings
                        .when(row.emptyProperty())
                        .then((ContextMenu) null)
                        .otherwise(rowMenu));
                return row;
            }
        });
    }
    /**
     * Sets up the remove-from-group log table, backed by logListRemoveFromGroup, in the same way
     * as initializeDBSerialInput. Its clear action empties only this pane's log.
     */
    private void initializeDBRemoveFromGroup() {
        logListRemoveFromGroup = FXCollections.observableArrayList();

        // Create and add columns to the TableView for each field of LogEntry
        TableColumn<LogEntry, String> dateColumn = new TableColumn<>("Ημερομηνία");
        dateColumn.setCellValueFactory(new PropertyValueFactory<>("date"));

        TableColumn<LogEntry, String> timeColumn = new TableColumn<>("Ώρα");
        timeColumn.setCellValueFactory(new PropertyValueFactory<>("time"));

        TableColumn<LogEntry, String> serialColumn = new TableColumn<>("Σειριακός");
        serialColumn.setCellValueFactory(new PropertyValueFactory<>("serial"));

        TableColumn<LogEntry, String> modelColumn = new TableColumn<>("Μοντέλο");
        modelColumn.setCellValueFactory(new PropertyValueFactory<>("model"));

        TableColumn<LogEntry, String> logColumn = new TableColumn<>("Σχόλιο");
        logColumn.setCellValueFactory(new PropertyValueFactory<>("log"));
        logColumn.setPrefWidth(350);
        // Add columns to the TableView
        logAreaRemoveFromGroup.getColumns().addAll(dateColumn, timeColumn, serialColumn, modelColumn, logColumn);
        logAreaRemoveFromGroup.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        logAreaRemoveFromGroup.getSelectionModel().setCellSelectionEnabled(true);
        // As in the other tables, each row gets its own menu, and the Ctrl+C handler is registered
        // on the table again for every new row.
        logAreaRemoveFromGroup.setRowFactory(new Callback<TableView<LogEntry>, TableRow<LogEntry>>() {
            @Override
            public TableRow<LogEntry> call(TableView<LogEntry> tableView) {
                final TableRow<LogEntry> row = new TableRow<>();
                final ContextMenu rowMenu = new ContextMenu();
                // Ctrl key combination for copy shortcut
                final KeyCombination keyCombination = new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_DOWN);

                MenuItem copyCell = new MenuItem("Αντιγραφή κελιού");
                copyCell.setAccelerator(keyCombination);
                // Uses the same cell join as the create-groups table: tabs within a row, newlines
                // between rows, and empty text for nulls.
                copyCell.setOnAction(event -> {
                    ObservableList<TablePosition> selectedCells = tableView.getSelectionModel().getSelectedCells();
                    StringBuilder stringBuilder = new StringBuilder();
                    int previousRow = -1;
                    boolean isFirstCell = true;
                    for (TablePosition cell : selectedCells) {
                        int cellRow = cell.getRow();
                        int cellColumn = cell.getColumn();
                        TableColumn<LogEntry,?> visibleColumn = tableView.getVisibleLeafColumn(cellColumn);
                        Object cellValue = visibleColumn.getCellData(cellRow);

                        // Check if moving to a new row
                        if (cellRow != previousRow) {
                            if (!isFirstCell) {
                                stringBuilder.append("\n"); // Append newline if not the first cell
                            } else {
                                isFirstCell = false;
                            }
                        } else {
                            stringBuilder.append("\t"); // Tab-delimited cells within the same row
                        }

                        String trimmedValue = (cellValue != null) ? cellValue.toString().trim() : "";
                        stringBuilder.append(trimmedValue);
                        previousRow = cellRow;
                    }

                    // Copy the content to the clipboard
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    clipboard.setContents(new StringSelection(stringBuilder.toString()), null);
                });

                // Each newly created row replaces this table-level handler. Any row's copyCell
                // copies the same selection, so the result does not change.
                tableView.setOnKeyPressed(event -> {
                    if (keyCombination.match(event)) {
                        copyCell.fire();
                        event.consume();
                    }
                });

                MenuItem copyRow = new MenuItem("Αντιγραφή γραμμής");
                // Copies each selected row as its visible column values, each followed by a tab,
                // one line per row.
                copyRow.setOnAction(event -> {
                    ObservableList<Integer> selectedIndices = tableView.getSelectionModel().getSelectedIndices();
                    StringBuilder stringBuilder = new StringBuilder();

                    for (Integer rowIndex : selectedIndices) {
                        if (rowIndex >= 0 && rowIndex < tableView.getItems().size()) {
                            for (TableColumn<LogEntry, ?> column : tableView.getColumns()) {
                                if (column.isVisible()) {
                                    Object cellValue = column.getCellData(rowIndex);
                                    String cellValueStr = (cellValue != null) ? cellValue.toString().trim() : "";
                                    stringBuilder.append(cellValueStr).append("\t");
                                }
                            }
                            stringBuilder.append("\n");
                        }
                    }

                    // Copy the content to the clipboard
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    clipboard.setContents(new StringSelection(stringBuilder.toString()), null);
                });

                MenuItem clearLog = new MenuItem("Καθαρισμός καταγραφής");
                // Empties only the remove-from-group log; the other panes' logs are left as they
                // are.
                clearLog.setOnAction(event -> {
                    logListRemoveFromGroup.clear();
                    logAreaRemoveFromGroup.getItems().clear(); // Clear the TableView
                });

                rowMenu.getItems().addAll(copyCell, copyRow, clearLog);
                row.contextMenuProperty().bind(Bindings
                        .when(row.emptyProperty())
                        .then((ContextMenu) null)
                        .otherwise(rowMenu));
                return row;
            }
        });
    }
    /**
     * Sets up the reseller-transfer log table, backed by logListMoveReseller, in the same way as
     * the create-groups table.
     */
    private void initializeDBMoveReseller() {
        logListMoveReseller = FXCollections.observableArrayList();

        // Create and add columns to the TableView for each field of LogEntry
        TableColumn<LogEntry, String> dateColumn = new TableColumn<>("Ημερομηνία");
        dateColumn.setCellValueFactory(new PropertyValueFactory<>("date"));

        TableColumn<LogEntry, String> timeColumn = new TableColumn<>("Ώρα");
        timeColumn.setCellValueFactory(new PropertyValueFactory<>("time"));

        TableColumn<LogEntry, String> serialColumn = new TableColumn<>("Σειριακός");
        serialColumn.setCellValueFactory(new PropertyValueFactory<>("serial"));

        TableColumn<LogEntry, String> modelColumn = new TableColumn<>("Μοντέλο");
        modelColumn.setCellValueFactory(new PropertyValueFactory<>("model"));

        TableColumn<LogEntry, String> logColumn = new TableColumn<>("Σχόλιο");
        logColumn.setCellValueFactory(new PropertyValueFactory<>("log"));
        logColumn.setPrefWidth(350);
        // Add columns to the TableView
        logAreaMoveReseller.getColumns().addAll(dateColumn, timeColumn, serialColumn, modelColumn, logColumn);
        logAreaMoveReseller.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        logAreaMoveReseller.getSelectionModel().setCellSelectionEnabled(true);
        logAreaMoveReseller.setRowFactory(new Callback<TableView<LogEntry>, TableRow<LogEntry>>() {
            @Override
            public TableRow<LogEntry> call(TableView<LogEntry> tableView) {
                final TableRow<LogEntry> row = new TableRow<>();
                final ContextMenu rowMenu = new ContextMenu();
                // Ctrl key combination for copy shortcut
                final KeyCombination keyCombination = new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_DOWN);

                MenuItem copyCell = new MenuItem("Αντιγραφή κελιού");
                copyCell.setAccelerator(keyCombination);
                // Copies the selected cells in selection order, with tabs within a row and
                // newlines between rows.
                copyCell.setOnAction(event -> {
                    ObservableList<TablePosition> selectedCells = tableView.getSelectionModel().getSelectedCells();
                    StringBuilder stringBuilder = new StringBuilder();
                    int previousRow = -1;
                    boolean isFirstCell = true;
                    for (TablePosition cell : selectedCells) {
                        int cellRow = cell.getRow();
                        int cellColumn = cell.getColumn();
                        TableColumn<LogEntry,?> visibleColumn = tableView.getVisibleLeafColumn(cellColumn);
                        Object cellValue = visibleColumn.getCellData(cellRow);

                        // Check if moving to a new row
                        if (cellRow != previousRow) {
                            if (!isFirstCell) {
                                stringBuilder.append("\n"); // Append newline if not the first cell
                            } else {
                                isFirstCell = false;
                            }
                        } else {
                            stringBuilder.append("\t"); // Tab-delimited cells within the same row
                        }

                        String trimmedValue = (cellValue != null) ? cellValue.toString().trim() : "";
                        stringBuilder.append(trimmedValue);
                        previousRow = cellRow;
                    }

                    // Copy the content to the clipboard
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    clipboard.setContents(new StringSelection(stringBuilder.toString()), null);
                });

                // Registered again on the table for each new row; the copy result is the same
                // whichever row registered it.
                tableView.setOnKeyPressed(event -> {
                    if (keyCombination.match(event)) {
                        copyCell.fire();
                        event.consume();
                    }
                });

                MenuItem copyRow = new MenuItem("Αντιγραφή γραμμής");
                // Copies whole rows, each visible value followed by a tab, with a trailing newline
                // per row.
                copyRow.setOnAction(event -> {
                    ObservableList<Integer> selectedIndices = tableView.getSelectionModel().getSelectedIndices();
                    StringBuilder stringBuilder = new StringBuilder();

                    for (Integer rowIndex : selectedIndices) {
                        if (rowIndex >= 0 && rowIndex < tableView.getItems().size()) {
                            for (TableColumn<LogEntry, ?> column : tableView.getColumns()) {
                                if (column.isVisible()) {
                                    Object cellValue = column.getCellData(rowIndex);
                                    String cellValueStr = (cellValue != null) ? cellValue.toString().trim() : "";
                                    stringBuilder.append(cellValueStr).append("\t");
                                }
                            }
                            stringBuilder.append("\n");
                        }
                    }

                    // Copy the content to the clipboard
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    clipboard.setContents(new StringSelection(stringBuilder.toString()), null);
                });

                MenuItem clearLog = new MenuItem("Καθαρισμός καταγραφής");
                // Clears the reseller-transfer log list and the table's current items.
                clearLog.setOnAction(event -> {
                    logListMoveReseller.clear();
                    logAreaMoveReseller.getItems().clear(); // Clear the TableView
                });

                rowMenu.getItems().addAll(copyCell, copyRow, clearLog);
                row.contextMenuProperty().bind(Bindings
                        .when(row.emptyProperty())
                        .then((ContextMenu) null)
                        .otherwise(rowMenu));
                return row;
            }
        });

    }
    /**
     * Sets up the enable/disable log table, backed by logListEnableDisable, in the same way as the
     * create-groups table.
     */
    private void initializeDBEnableDisable() {
        logListEnableDisable = FXCollections.observableArrayList();

        // Create and add columns to the TableView for each field of LogEntry
        TableColumn<LogEntry, String> dateColumn = new TableColumn<>("Ημερομηνία");
        dateColumn.setCellValueFactory(new PropertyValueFactory<>("date"));

        TableColumn<LogEntry, String> timeColumn = new TableColumn<>("Ώρα");
        timeColumn.setCellValueFactory(new PropertyValueFactory<>("time"));

        TableColumn<LogEntry, String> serialColumn = new TableColumn<>("Σειριακός");
        serialColumn.setCellValueFactory(new PropertyValueFactory<>("serial"));

        TableColumn<LogEntry, String> modelColumn = new TableColumn<>("Μοντέλο");
        modelColumn.setCellValueFactory(new PropertyValueFactory<>("model"));

        TableColumn<LogEntry, String> logColumn = new TableColumn<>("Σχόλιο");
        logColumn.setCellValueFactory(new PropertyValueFactory<>("log"));
        logColumn.setPrefWidth(350);
        // Add columns to the TableView
        logAreaEnableDisable.getColumns().addAll(dateColumn, timeColumn, serialColumn, modelColumn, logColumn);
        logAreaEnableDisable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        logAreaEnableDisable.getSelectionModel().setCellSelectionEnabled(true);
        logAreaEnableDisable.setRowFactory(new Callback<TableView<LogEntry>, TableRow<LogEntry>>() {
            @Override
            public TableRow<LogEntry> call(TableView<LogEntry> tableView) {
                final TableRow<LogEntry> row = new TableRow<>();
                final ContextMenu rowMenu = new ContextMenu();
                // Ctrl key combination for copy shortcut
                final KeyCombination keyCombination = new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_DOWN);

                MenuItem copyCell = new MenuItem("Αντιγραφή κελιού");
                copyCell.setAccelerator(keyCombination);
                // Copies the selected cells in selection order: a tab within a row, a newline at
                // each row change, and empty text for nulls.
                copyCell.setOnAction(event -> {
                    ObservableList<TablePosition> selectedCells = tableView.getSelectionModel().getSelectedCells();
                    StringBuilder stringBuilder = new StringBuilder();
                    int previousRow = -1;
                    boolean isFirstCell = true;
                    for (TablePosition cell : selectedCells) {
                        int cellRow = cell.getRow();
                        int cellColumn = cell.getColumn();
                        TableColumn<LogEntry,?> visibleColumn = tableView.getVisibleLeafColumn(cellColumn);
                        Object cellValue = visibleColumn.getCellData(cellRow);

                        // Check if moving to a new row
                        if (cellRow != previousRow) {
                            if (!isFirstCell) {
                                stringBuilder.append("\n"); // Append newline if not the first cell
                            } else {
                                isFirstCell = false;
                            }
                        } else {
                            stringBuilder.append("\t"); // Tab-delimited cells within the same row
                        }

                        String trimmedValue = (cellValue != null) ? cellValue.toString().trim() : "";
                        stringBuilder.append(trimmedValue);
                        previousRow = cellRow;
                    }

                    // Copy the content to the clipboard
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    clipboard.setContents(new StringSelection(stringBuilder.toString()), null);
                });

                // Each new row installs this table-wide Ctrl+C handler again and replaces the
                // previous one.
                tableView.setOnKeyPressed(event -> {
                    if (keyCombination.match(event)) {
                        copyCell.fire();
                        event.consume();
                    }
                });

                MenuItem copyRow = new MenuItem("Αντιγραφή γραμμής");
                // Copies each selected row's visible values with trailing tabs, one line per row.
                copyRow.setOnAction(event -> {
                    ObservableList<Integer> selectedIndices = tableView.getSelectionModel().getSelectedIndices();
                    StringBuilder stringBuilder = new StringBuilder();

                    for (Integer rowIndex : selectedIndices) {
                        if (rowIndex >= 0 && rowIndex < tableView.getItems().size()) {
                            for (TableColumn<LogEntry, ?> column : tableView.getColumns()) {
                                if (column.isVisible()) {
                                    Object cellValue = column.getCellData(rowIndex);
                                    String cellValueStr = (cellValue != null) ? cellValue.toString().trim() : "";
                                    stringBuilder.append(cellValueStr).append("\t");
                                }
                            }
                            stringBuilder.append("\n");
                        }
                    }

                    // Copy the content to the clipboard
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    clipboard.setContents(new StringSelection(stringBuilder.toString()), null);
                });

                MenuItem clearLog = new MenuItem("Καθαρισμός καταγραφής");
                // Empties only the enable/disable log.
                clearLog.setOnAction(event -> {
                    logListEnableDisable.clear();
                    logAreaEnableDisable.getItems().clear(); // Clear the TableView
                });

                rowMenu.getItems().addAll(copyCell, copyRow, clearLog);
                row.contextMenuProperty().bind(Bindings
                        .when(row.emptyProperty())
                        .then((ContextMenu) null)
                        .otherwise(rowMenu));
                return row;
            }
        });
    }
    /**
     * Sets up the restart log table, backed by logListRestart, in the same way as the
     * create-groups table. Delayed restarts also log here when they fire.
     */
    private void initializeDBRestart() {
        logListRestart = FXCollections.observableArrayList();

        // Create and add columns to the TableView for each field of LogEntry
        TableColumn<LogEntry, String> dateColumn = new TableColumn<>("Ημερομηνία");
        dateColumn.setCellValueFactory(new PropertyValueFactory<>("date"));

        TableColumn<LogEntry, String> timeColumn = new TableColumn<>("Ώρα");
        timeColumn.setCellValueFactory(new PropertyValueFactory<>("time"));

        TableColumn<LogEntry, String> serialColumn = new TableColumn<>("Σειριακός");
        serialColumn.setCellValueFactory(new PropertyValueFactory<>("serial"));

        TableColumn<LogEntry, String> modelColumn = new TableColumn<>("Μοντέλο");
        modelColumn.setCellValueFactory(new PropertyValueFactory<>("model"));

        TableColumn<LogEntry, String> logColumn = new TableColumn<>("Σχόλιο");
        logColumn.setCellValueFactory(new PropertyValueFactory<>("log"));
        logColumn.setPrefWidth(350);
        // Add columns to the TableView
        logAreaRestart.getColumns().addAll(dateColumn, timeColumn, serialColumn, modelColumn, logColumn);
        logAreaRestart.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        logAreaRestart.getSelectionModel().setCellSelectionEnabled(true);
        logAreaRestart.setRowFactory(new Callback<TableView<LogEntry>, TableRow<LogEntry>>() {
            @Override
            public TableRow<LogEntry> call(TableView<LogEntry> tableView) {
                final TableRow<LogEntry> row = new TableRow<>();
                final ContextMenu rowMenu = new ContextMenu();
                // Ctrl key combination for copy shortcut
                final KeyCombination keyCombination = new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_DOWN);

                MenuItem copyCell = new MenuItem("Αντιγραφή κελιού");
                copyCell.setAccelerator(keyCombination);
                // Copies the selected cells: tabs within a row, newlines between rows, trimmed
                // values and empty text for nulls.
                copyCell.setOnAction(event -> {
                    ObservableList<TablePosition> selectedCells = tableView.getSelectionModel().getSelectedCells();
                    StringBuilder stringBuilder = new StringBuilder();
                    int previousRow = -1;
                    boolean isFirstCell = true;
                    for (TablePosition cell : selectedCells) {
                        int cellRow = cell.getRow();
                        int cellColumn = cell.getColumn();
                        TableColumn<LogEntry,?> visibleColumn = tableView.getVisibleLeafColumn(cellColumn);
                        Object cellValue = visibleColumn.getCellData(cellRow);

                        // Check if moving to a new row
                        if (cellRow != previousRow) {
                            if (!isFirstCell) {
                                stringBuilder.append("\n"); // Append newline if not the first cell
                            } else {
                                isFirstCell = false;
                            }
                        } else {
                            stringBuilder.append("\t"); // Tab-delimited cells within the same row
                        }

                        String trimmedValue = (cellValue != null) ? cellValue.toString().trim() : "";
                        stringBuilder.append(trimmedValue);
                        previousRow = cellRow;
                    }

                    // Copy the content to the clipboard
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    clipboard.setContents(new StringSelection(stringBuilder.toString()), null);
                });

                // Re-registered on the table for each new row. Consuming the event keeps Ctrl+C
                // from going further.
                tableView.setOnKeyPressed(event -> {
                    if (keyCombination.match(event)) {
                        copyCell.fire();
                        event.consume();
                    }
                });

                MenuItem copyRow = new MenuItem("Αντιγραφή γραμμής");
                // Copies each selected row's visible values with trailing tabs, one line per row.
                copyRow.setOnAction(event -> {
                    ObservableList<Integer> selectedIndices = tableView.getSelectionModel().getSelectedIndices();
                    StringBuilder stringBuilder = new StringBuilder();

                    for (Integer rowIndex : selectedIndices) {
                        if (rowIndex >= 0 && rowIndex < tableView.getItems().size()) {
                            for (TableColumn<LogEntry, ?> column : tableView.getColumns()) {
                                if (column.isVisible()) {
                                    Object cellValue = column.getCellData(rowIndex);
                                    String cellValueStr = (cellValue != null) ? cellValue.toString().trim() : "";
                                    stringBuilder.append(cellValueStr).append("\t");
                                }
                            }
                            stringBuilder.append("\n");
                        }
                    }

                    // Copy the content to the clipboard
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    clipboard.setContents(new StringSelection(stringBuilder.toString()), null);
                });

                MenuItem clearLog = new MenuItem("Καθαρισμός καταγραφής");
                // Empties only the restart log.
                clearLog.setOnAction(event -> {
                    logListRestart.clear();
                    logAreaRestart.getItems().clear(); // Clear the TableView
                });

                rowMenu.getItems().addAll(copyCell, copyRow, clearLog);
                row.contextMenuProperty().bind(Bindings
                        .when(row.emptyProperty())
                        .then((ContextMenu) null)
                        .otherwise(rowMenu));
                return row;
            }
        });
    }

    /**
     * Validates the target choice, then looks up each line of serialInputArea and groups the found
     * terminals by model name. The map goes to importToExistingGroup for choice 1 or
     * importToNewGroups for choice 0.
     */
    @FXML
    private void importTerminals(ActionEvent actionEvent) throws InterruptedException, IOException, URISyntaxException, ExecutionException {
        // Counts every successful lookup, including one whose listing a set already holds, and
        // becomes the total shown by countLabelInputSerials.
        int tempTotal = 0;
        this.countTotalInputSerials.set(0);
        this.countInputSerials.set(0);
        // Checks run in a fixed order: a target must be chosen, a new-group run needs a non-blank
        // prefix, and an existing-group run needs a picked group. Each failure shows an error box
        // and returns before any remote call is made.
        if (selectExistOrNewGroupComboBox.getSelectionModel().isEmpty()) {
            showErrorBox("Παρακαλώ επιλέξτε ή δημιουργήστε group");
            return;
        } else if (selectExistOrNewGroupComboBox.getSelectionModel().getSelectedIndex() == 0
                && groupPrefix.getText().isBlank()) {
            showErrorBox("Παρακαλώ εισάγετε πρόθεμα για δημιουργία group");
            return;
        } else if (selectExistOrNewGroupComboBox.getSelectionModel().getSelectedIndex() == 1
                && addToGroupSelectGroupComboBox.getSelectionModel().isEmpty()) {
            showErrorBox("Παρακαλώ επιλέξτε group προς εισαγωγή τερματικών");
            return;
        }

        HashMap<String, HashSet<TerminalListing>> terminalMap = new HashMap<>();
        // Lines are split on \n only. trim then removes surrounding spaces and the \r left by
        // Windows line ends.
        for (String serial : serialInputArea.getText().split("\\n")) {
            serial = serial.trim();
            // A serial that starts with 82 gets a leading zero, so "821234567" becomes
            // "0821234567" and passes the ten-digit check. getTerminalListing repeats this test,
            // but the value now starts with 08, so a second zero is never added.
            if (serial.startsWith("82")) {
                serial = "0" + serial;
            }
            // Only exactly ten digits reach the remote lookup. Other non-blank lines are logged as
            // malformed, and blank lines are skipped without a log line.
            if (serial.matches("\\d{10}")) {
                TerminalListing terminalListing = null;
                try {
                    terminalListing = getTerminalListing(serial, "createGroupsPane");
                } catch (ExecutionException e) {
                    showErrorBox("Κάτι πήγε στραβά! : " + e.getMessage());
                } catch (InterruptedException e) {
                    showErrorBox("Κάτι πήγε στραβά! : " + e.getMessage());
                }
                // A listing with ID 0 is the placeholder that getTerminalListing returns after
                // logging why a lookup failed, so it is left out here.
                if (terminalListing != null && terminalListing.getTerminalID() != 0) {
                    String model = terminalListing.getTerminalModel();
                    // Terminals are grouped by model name because each group built or targeted
                    // here is tied to a single model.
                    if (!terminalMap.containsKey(model)) {
                        terminalMap.put(model, new HashSet<>());
                    }
                    tempTotal++;
                    terminalMap.get(model).add(terminalListing);
                }
            } else if (!serial.isBlank()) {
                addToLog("Ο σειριακός αριθμος δεν είναι σωστός.", serial, "", "createGroupsPane");
            }
        }
        // A set is only put in the map together with its first terminal, so this flag is true
        // exactly when no terminal was found.
        boolean allSetsEmpty = true;
        for (HashSet<TerminalListing> set : terminalMap.values()) {
            if (!set.isEmpty()) {
                allSetsEmpty = false;
                break;
            }
        }

        if (allSetsEmpty) {
            showErrorBox("Παρακαλώ εισάγετε συμβατά τερματικά για προσθήκη");
            return;
        } else  {
            // The total is fixed here, before any group call, so it also counts terminals later
            // found to be in the group already.
            this.countTotalInputSerials.addAndGet(tempTotal);
            // importToExistingGroup re-enables the button at its end and importToNewGroups after
            // each model. The catch below re-enables it when importToNewGroups fails with an
            // interruption or an I/O error.
            createGroupBtn.setDisable(true);
            if (selectExistOrNewGroupComboBox.getSelectionModel().getSelectedIndex() == 1
                    && !addToGroupSelectGroupComboBox.getSelectionModel().isEmpty()) {
                importToExistingGroup(terminalMap);
            } else if (selectExistOrNewGroupComboBox.getSelectionModel().getSelectedIndex() == 0
                    && !groupPrefix.getText().isEmpty()) {
                try {
                    importToNewGroups(terminalMap);
                } catch (InterruptedException | IOException e) {
                    showErrorBox("Κάτι πήγε στραβά! : " + e.getMessage());
                    createGroupBtn.setDisable(false);
                }
            }
        }
    }
    /**
     * For each model, fills batch groups that findOrCreateGroup finds or creates from the prefix,
     * the model and a batch number starting at 1. Terminals already in batch 1 or later batches
     * are logged and dropped. The rest are moved in chunks sized to each group's free room, and
     * the batch number advances while terminals remain.
     */
    private void importToNewGroups(HashMap<String, HashSet<TerminalListing>> terminalMap) throws InterruptedException, IOException, URISyntaxException {
        String prefix = groupPrefix.getText();
        for (Map.Entry<String, HashSet<TerminalListing>> entry : terminalMap.entrySet()) {
            String modelType = entry.getKey();
            HashSet<TerminalListing> terminalList = entry.getValue();
            int batchNumber = 1;
            // Batch 1 is found or created before the duplicate check, so it exists even when every
            // terminal turns out to be grouped already.
            GroupListing groupListing = findOrCreateGroup(modelType, batchNumber, prefix, false);
            try{
                // Collects the terminals of batch 1 and each following batch until one yields
                // none, and drops matching inputs so they are not added twice. A null result,
                // which comes from a failed search or download, skips this check.
                HashSet<TerminalListing> oldTerminals = getTerminalsToDelete(terminalList, batchNumber, prefix, modelType);
                if (oldTerminals != null) {
                    oldTerminals.forEach(terminal -> {
                        if (terminalList.contains(terminal)) {
                            addToLog("Το τερματικό υπάρχει ήδη στο group", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "createGroupsPane");
                            terminalList.remove(terminal);
                        }
                    });
                }
            } catch (InterruptedException e){
                showErrorBox("Κάτι πήγε στραβά! : " + e.getMessage());
            }
            while (!terminalList.isEmpty()) {
                // Free room is based on the count known when the listing was built. Example: a
                // batch holding 4000 leaves 900 of 4900, so up to 900 terminals go in this pass. A
                // full batch gives 0 or less, which produces an empty chunk, logs nothing, and
                // moves the loop on to the next batch number.
                int groupAvailability = maxGroupSize - groupListing.getTerminalCount();
                // getTerminalsToMove already takes these terminals out of terminalList, so the
                // list shrinks on every pass. If the upload fails, they are not retried, and each
                // gets a log line saying it was not added.
                HashSet<TerminalListing> tempTerminalList = getTerminalsToMove(terminalList, groupAvailability);
                // A final copy of the current listing for the lambdas, since groupListing is
                // reassigned when the batch advances.
                GroupListing finalGroupListing = groupListing;
                if (addToGroup(tempTerminalList, groupListing)) {
                    // Success lines and counter updates are queued with Platform.runLater. They
                    // appear after this handler returns, so they follow any lines logged directly
                    // in the meantime.
                    tempTerminalList.forEach(terminalListing ->
                            Platform.runLater(() -> {
                                addToLog("Προστέθηκε στο group " + finalGroupListing.getGroupName(), terminalListing.getTerminalSerialNumber(), terminalListing.getTerminalModel(), "createGroupsPane");
                                countLabelInputSerials.setText(countInputSerials.incrementAndGet() + "/" + countTotalInputSerials.get());
                            })
                    );
                    terminalList.removeAll(tempTerminalList);
                } else {
                    tempTerminalList.forEach(terminalListing ->
                            addToLog(String.format("ΔΕΝ προστέθηκε σε group %s", finalGroupListing.getGroupName()), terminalListing.getTerminalSerialNumber(), terminalListing.getTerminalModel(), "createGroupsPane"));
                }
                // The next batch is fetched only while terminals remain, so no extra group is
                // created after the last chunk.
                if (!terminalList.isEmpty()) {
                    batchNumber++;
                    groupListing = findOrCreateGroup(modelType, batchNumber, prefix, false);
                }
            }
            // Runs once per model after its batches are filled. The label here shows only
            // increments already applied; the runLater increments are still queued.
            createGroupBtn.setDisable(false);
            countLabelInputSerials.setText(countInputSerials.get() + "/" + countTotalInputSerials.get());

        }
    }
    /**
     * Returns the first group the search finds for this model, batch and prefix, and logs its fill
     * as count/4900. If none is found, it asks paxStore to create the group and uses the result as
     * described below. Any exception from the create path or the group refresh propagates to the
     * caller.
     */
    private GroupListing findOrCreateGroup(String modelType, int batchNumber, String prefix, boolean findOnly) throws InterruptedException, IOException, URISyntaxException {
        while (true) {
            Result<TerminalGroupDTO> groupDTOResult = paxStore.searchGroup(modelType, batchNumber, prefix);
            // A non-null result with a non-empty first page means the group exists, and only its
            // first entry is used.
            if (groupDTOResult != null && groupDTOResult.getPageInfo().getDataSet() != null
                    && groupDTOResult.getPageInfo().getDataSet().size() > 0) {
                TerminalGroupDTO data = groupDTOResult.getPageInfo().getDataSet().get(0);
                addToLog(String.format("Βρέθηκε group για %s με όνομα %s και πληρότητα %d/%d",
                                data.getModelName(),
                                data.getName(),
                                data.getTerminalCount(),
                                maxGroupSize),
                        "", data.getModelName(), "createGroupsPane");
                return new GroupListing(data.getName(), data.getId(), data.getTerminalCount(), data.getModelName());
            }

            Result<TerminalGroupDTO> groupCreateResult = paxStore.createGroup(modelType, batchNumber, prefix);
            // A null create result sends the loop back to search again and then retry the create.
            if (groupCreateResult == null) {
                continue;
            }
            // For business code 2156 the create result's own data describes the group, so no
            // second search is made and the group lists are not refreshed.
            if (groupCreateResult.getBusinessCode() == 2156) {
                    return new GroupListing(groupCreateResult.getData().getName(),
                    groupCreateResult.getData().getId(),
                    groupCreateResult.getData().getTerminalCount(),
                    groupCreateResult.getData().getModelName());
            }
            // For any other code the outcome is settled by searching again. If the group now
            // exists it is used, whatever code the create returned.
            Result<TerminalGroupDTO> tempSearch = paxStore.searchGroup(modelType, batchNumber, prefix);
            // A failed create leaves nothing to find, and the import stops with the server's message.
            if (tempSearch.getPageInfo() == null || tempSearch.getPageInfo().getDataSet().isEmpty()) {
                throw new IOException(gr.lanrenia.paxstoretoolkit.models.Error.returnMessage(groupCreateResult.getBusinessCode()));
            }
            TerminalGroupDTO dto = tempSearch.getPageInfo().getDataSet().get(0);
            addToLog(String.format("Δημιουργήθηκε group για %s με όνομα %s",
                            dto.getModelName(),
                            dto.getName()),
                    "", dto.getModelName(), "createGroupsPane");
            // Reloads both group pickers and the reseller list, so the new group can be chosen
            // straight away.
            refreshGroupList(new ActionEvent());
            return new GroupListing(dto.getName(), dto.getId(), dto.getTerminalCount(), dto.getModelName());
        }
    }
    /**
     * Moves up to maxCount terminals out of terminalList into a new set, removing them through the
     * iterator. Example: 10 terminals with maxCount 4 return 4 and leave 6, and a maxCount of 0 or
     * less returns an empty set and removes nothing. Which terminals are taken follows the set's
     * iteration order.
     */
    private HashSet<TerminalListing> getTerminalsToMove(HashSet<TerminalListing> terminalList, int maxCount) {
        HashSet<TerminalListing> tempTerminalList = new HashSet<>();
        Iterator<TerminalListing> iterator = terminalList.iterator();
        while (iterator.hasNext() && tempTerminalList.size() < maxCount) {
            tempTerminalList.add(iterator.next());
            iterator.remove();
        }
        return tempTerminalList;
    }
    /**
     * Gathers every terminal in the batch groups from batchNumber upward, downloading each batch
     * found in full. The scan stops at the first batch that is missing or has no members, so an
     * empty batch hides any batches after it. A NullPointerException during a search or download
     * returns null rather than a partial set.
     */
    private HashSet<TerminalListing> getTerminalsToDelete(HashSet<TerminalListing> terminalListing,
                                     int batchNumber,
                                     String prefix,
                                     String modelType) throws InterruptedException {
        HashSet<TerminalListing> terminals = new HashSet<>();
        int tempBatchNumber = batchNumber;

        while (true) {
            HashSet<TerminalListing> temp = new HashSet<>();
            try {
                Result<TerminalGroupDTO> result = paxStore.searchGroup(modelType, tempBatchNumber, prefix);
                // Needs a page and a non-empty data set; otherwise temp stays empty and the scan
                // ends.
                if (result != null && result.getPageInfo() != null && result.getPageInfo().getDataSet().size() > 0) {
                    temp.addAll(downloadAllTerminalsFromGroup(new GroupListing(result.getPageInfo().getDataSet().get(0).getName(), result.getPageInfo().getDataSet().get(0).getId(), result.getPageInfo().getDataSet().get(0).getTerminalCount(), result.getPageInfo().getDataSet().get(0).getModelName())));
                }
            } catch (NullPointerException e) {
                return null;
            }
            if (temp == null || temp.isEmpty()) {
                return terminals;
            } else {
                tempBatchNumber++;
                temp.forEach(terminal -> terminals.add(terminal));
            }
        }
    }
    /**
     * Adds terminals to the picked group. It loads the group's members and those of groups named
     * after it with a Batch suffix, drops inputs already present, and adds the inputs matching the
     * group's model through addToGroupAndLog. Inputs of every other model are logged as not
     * compatible.
     */
    private void importToExistingGroup(HashMap<String, HashSet<TerminalListing>> terminalMap) {
        if (selectExistOrNewGroupComboBox.getSelectionModel().getSelectedIndex() == 1
                && !addToGroupSelectGroupComboBox.getSelectionModel().isEmpty()) {
            GroupListing groupListing = (GroupListing) addToGroupSelectGroupComboBox.getSelectionModel().getSelectedItem();
            // Copies the group's members into a new set so the similar groups' members can be
            // added to the same collection.
            HashSet<TerminalListing> terminalsOld = new HashSet<TerminalListing>(downloadAllTerminalsFromGroup(groupListing));
            // searchForSimilarGroup adds the members of groups named "<name> Batch 1", "<name>
            // Batch 2" and so on. A terminal found in any of them is treated as already present.
            terminalsOld.addAll(searchForSimilarGroup(groupListing));
            for (TerminalListing terminal : terminalsOld) {
                String modelType = groupListing.getModelType();
                // Only the group's own model needs checking here, since every other model is
                // logged as incompatible below, whether present or not.
                if (terminalMap.containsKey(modelType)) {
                    HashSet<TerminalListing> terminalSet = terminalMap.get(modelType);
                    if (terminalSet.contains(terminal)) {
                        terminalSet.remove(terminal);
                        addToLog("Ο σειριακός είναι ήδη στο group.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "createGroupsPane");
                    }
                }
            }

            // Runs only when at least one input terminal has the group's model; otherwise only
            // incompatibility lines are logged.
            if (terminalMap.containsKey(groupListing.getModelType())) {
                addToGroupAndLog(groupListing.getModelType(), terminalMap.get(groupListing.getModelType()), groupListing, terminalsOld);
            }

            // Every terminal of another model gets its own line naming the group's model.
            for (String key : terminalMap.keySet()) {
                if (!key.equals(groupListing.getModelType())) {
                    for (TerminalListing terminal : terminalMap.get(key)) {
                        addToLog(String.format("Ο σειριακός αριθμος δεν είναι συμβατός με το group (%s).", groupListing.getModelType()),
                                terminal.getTerminalSerialNumber(),
                                terminal.getTerminalModel(),
                                "createGroupsPane");
                    }
                }
            }
        }
        // Re-enabled even when the selection check above fails and nothing is done.
        createGroupBtn.setDisable(false);
    }
    /**
     * Adds the set only if it fits the free room, which is computed from the count stored in
     * groupListing when the group list was last loaded. After the add call, each terminal is
     * checked against a fresh download of the group and logged as added or not added, and only the
     * added ones are counted.
     */
    private void addToGroupAndLog(String modelType, HashSet<TerminalListing> list, GroupListing groupListing, HashSet<TerminalListing> oldTerminals) {
        if (list == null || groupListing == null) {
            return;
        }
        // There must be at least as many free slots as terminals to add. Example: a group holding
        // 4800 of 4900 has 100 free; 100 terminals are added, but 101 are refused with the error
        // box.
        if (maxGroupSize - groupListing.getTerminalCount() >= list.size()) {
            addToGroup(list, groupListing);
            // Membership after the call, not the add result, decides each terminal's log line.
            HashSet<TerminalListing> cachedGroupAfterAdding = downloadAllTerminalsFromGroup(groupListing);
            for (TerminalListing terminal : list) {
                // Matching relies on TerminalListing equality between lookup results and the
                // downloaded members.
                if (cachedGroupAfterAdding.contains(terminal)) {
                    addToLog(String.format("Προστέθηκε στο group %s", groupListing.getGroupName()),
                            terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "createGroupsPane");
                    countLabelInputSerials.setText(countInputSerials.incrementAndGet() + "/" + countTotalInputSerials.get());
                } else {
                    addToLog(String.format("ΔΕΝ προστέθηκε σε group %s", groupListing.getGroupName()),
                            terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "createGroupsPane");
                }
            }
        } else {
            showErrorBox(String.format("Τα τερματικά δε χωράνε στο group! Απομένουν %d θέσεις", maxGroupSize - groupListing.getTerminalCount()));
        }
    }
    /**
     * Sends the IDs of every given terminal in one call and reports success only for a non-null
     * result with business code 0. An empty set returns false without calling the API.
     */
    private boolean addToGroup(HashSet<TerminalListing> terminalsToUpload, GroupListing groupListing) {
        HashSet<Long> terminalIDs = new HashSet<>();
        for (TerminalListing terminal : terminalsToUpload) {
            terminalIDs.add(terminal.getTerminalID());
        }
        if (!terminalIDs.isEmpty()) {
            Result<String> result = terminalGroupApi.addTerminalToGroup(groupListing.getGroupId(), terminalIDs);
            if (result != null && result.getBusinessCode() == 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Reads the group's members page by page, 100 per page starting at page 1, until a page
     * reports no next page. Example: 250 members take pages 1, 2 and 3 with 100, 100 and 50. Each
     * member becomes a TerminalListing of name, serial, ID and model, so callers can compare them
     * with lookup results.
     */
    private HashSet<TerminalListing> downloadAllTerminalsFromGroup(GroupListing groupListing) {
        HashSet<TerminalListing> terminals = new HashSet<>();
        int pageNumber = 1;
        while (true) {
            Result<SimpleTerminalDTO> result = terminalGroupApi.searchTerminalsInGroup(pageNumber, 100, null, groupListing.getGroupId(), null, null);
            // A null result or data set ends the download with whatever pages were already
            // collected.
            if (result == null || result.getPageInfo().getDataSet() == null) {
                break;
            }
            // Add terminals from the current page into the result set.
            result.getPageInfo().getDataSet().forEach(terminal -> {
                terminals.add(new TerminalListing(terminal.getName(), terminal.getSerialNo(), terminal.getId(), terminal.getModelName()));
            });
            // hasNext from the page info, not the size of the page, decides whether another page
            // is requested.
            if (!result.getPageInfo().isHasNext()) {
                break;
            }
            pageNumber++;
        }
        return terminals;
    }
    /**
     * Looks up groups by the exact name "<group name> Batch N" for N = 1, 2 and so on, and gathers
     * all their members. It stops at the first name whose search returns no data set or no data.
     * Example: for a group named X it tries "X Batch 1", then "X Batch 2", and so on.
     */
    private HashSet<TerminalListing> searchForSimilarGroup(GroupListing groupListing) {
        HashSet<TerminalListing> terminals = new HashSet<>();
        int batchNumber =  1;
        Result<TerminalGroupDTO> groupSearch = null;
        GroupListing newGroupListing = null;
        while(true){
            groupSearch = paxStore.findGroupByName(groupListing.getGroupName() + " Batch " + batchNumber);
            if  (groupSearch.getPageInfo().getDataSet() == null || groupSearch.getData() == null) {
                break;
            }
            // Only the first match for each name is used.
            TerminalGroupDTO foundGroup = groupSearch.getPageInfo().getDataSet().get(0);
            newGroupListing = new GroupListing(foundGroup.getName(), foundGroup.getId(), foundGroup.getTerminalCount(), foundGroup.getModelName());
            terminals.addAll(downloadAllTerminalsFromGroup(newGroupListing));
            batchNumber++;
            if (groupSearch.getPageInfo().getDataSet() == null) {
                break;
            }
        }

        return terminals;
    }
    /**
     * Works in one of two modes. With the clear box ticked it either opens the delete dialog or
     * empties the whole group in one call. Otherwise it looks up each line, keeps the terminals of
     * the group's model that are in the group, removes them, and re-downloads the group to log
     * which ones actually left.
     */
    @FXML
    public void removeTerminalsFromGroup(ActionEvent actionEvent) throws ExecutionException, InterruptedException {
        int tempTotal = 0;
        this.countTotalRemoveFromGroup.set(0);
        this.countRemoveFromGroup.set(0);
        // A group must be chosen in every mode.
        if (groupNameRemoveFromGroupPane.getSelectionModel().getSelectedItem() == null) {
            showErrorBox("Παρακαλώ επιλέξτε group");
            return;
        }
        if (clearGroupRemoveFromGroup.isSelected()) {
            // Deleting takes the place of emptying. The dialog decides, and the selection is
            // cleared afterwards whether the group was deleted or not.
            if (deleteGroupRemoveFromGroup.isSelected()) {
                GroupListing groupListing = (GroupListing) groupNameRemoveFromGroupPane.getSelectionModel().getSelectedItem();
                deleteGroupDialog(groupListing);
                groupNameRemoveFromGroupPane.getSelectionModel().clearSelection();
                groupNameRemoveFromGroupPane.setPromptText("Επιλογή group");
                return;
            }
            removeFromGroupBtn.setDisable(true);
            GroupListing groupListing = (GroupListing) groupNameRemoveFromGroupPane.getSelectionModel().getSelectedItem();
            // Members are read fresh from the server, since in this mode clearGroupCheckBox has
            // disabled the serial area.
            HashSet<TerminalListing> terminalListingHashSet = downloadAllTerminalsFromGroup(groupListing);
            if (terminalListingHashSet.size() > 0) {
                HashSet<Long> terminalIds = new HashSet<>();
                for (TerminalListing terminal : terminalListingHashSet) {
                    if (terminal != null) {
                        terminalIds.add(terminal.getTerminalID());
                    }
                }
                // All IDs go in one removal call. Success is logged only for business code 0; any
                // other code or a null result logs nothing.
                Result<String> groupRemoveResult = paxStore.terminalGroupApi.removeTerminalOutGroup(groupListing.getGroupId(), terminalIds);
                if (groupRemoveResult != null) {
                    if (groupRemoveResult.getBusinessCode() == 0) {
                        addToLog(String.format("Το group %s άδειασε επιτυχώς.", groupListing.getGroupName()),
                                "",
                                "",
                                "removeFromGroupPane");

                    }
                }
            } else {
                // A group with no members is reported as already empty, and no removal call is
                // made.
                addToLog(String.format("Το group %s είναι ήδη άδειο.", groupListing.getGroupName()),
                        "",
                        "",
                        "removeFromGroupPane");
            }
            removeFromGroupBtn.setDisable(false);
            return;
        }
        HashSet<TerminalListing> terminals = new HashSet<>();
        // \R splits on any line break, including \r\n. The lines are not trimmed before the
        // lookup.
        String[] lines = serialInputAreaRemoveFromGroupPane.getText().split("\\R");
        for (String line : lines) {
            TerminalListing terminal = getTerminalListing(line, "removeFromGroupPane");
            // Only found terminals (ID not 0) are kept and counted.
            if (terminal.getTerminalID() != 0) {
                tempTotal++;
                terminals.add(terminal);
            }
        }
        // The total counts every found terminal before the model and membership filters. Example:
        // 5 found, 1 of another model and 1 not in the group give a total of 5, with at most 3
        // counted as removed.
        this.countTotalRemoveFromGroup.addAndGet(tempTotal);
        if (terminals.isEmpty()) {
            showErrorBox("Παρακαλώ εισάγετε τουλάχιστον 1 συμβατό σειριακό αριθμό");
            return;
        }
        removeFromGroupBtn.setDisable(true);
        GroupListing groupListing = (GroupListing) groupNameRemoveFromGroupPane.getSelectionModel().getSelectedItem();
        Iterator<TerminalListing> iterator = terminals.iterator();
        while (iterator.hasNext()) {
            TerminalListing terminal = iterator.next();
            // Only terminals of the group's model are kept; the others are logged with both model
            // names and dropped.
            if (!terminal.getTerminalModel().equals(groupListing.getModelType())) {
                iterator.remove();
                // Placeholders from getTerminalListing (ID 0) were left out above; were one here,
                // it would be dropped without a second log line, as getTerminalListing logged why.
                if (terminal.getTerminalID() == 0) {
                    continue;
                }
                addToLog(String.format("Ο σειριακός δεν είναι συμβατο μοντέλο (%s) με το group (%s).",
                        terminal.getTerminalModel(),
                        groupListing.getModelType()),
                        terminal.getTerminalSerialNumber(),
                        terminal.getTerminalModel(),
                        "removeFromGroupPane");
            }
        }
        // Membership is read before the removal, so a terminal that was never in the group is
        // reported as such and not as a failed removal.
        HashSet<TerminalListing> cachedSerialsBeforeRemoval = downloadAllTerminalsFromGroup(groupListing);

        iterator = terminals.iterator();
        while (iterator.hasNext()) {
            TerminalListing terminal = iterator.next();
            if (!cachedSerialsBeforeRemoval.contains(terminal)) {
                addToLog(String.format("Ο σειριακός δεν υπάρχει στο group %s.", groupListing.getGroupName()),
                        terminal.getTerminalSerialNumber(),
                        terminal.getTerminalModel(),
                        "removeFromGroupPane");
                iterator.remove();
            }
        }

        HashSet<Long> terminalIds = new HashSet<>();
        for (TerminalListing terminal : terminals) {
            if (terminal != null) {
                terminalIds.add(terminal.getTerminalID());
            }
        }
        // The call is skipped when the filters left nothing. The second download, not the call's
        // result, decides each log line.
        if (!terminalIds.isEmpty()) {
            paxStore.terminalGroupApi.removeTerminalOutGroup(groupListing.getGroupId(), terminalIds);
            HashSet<TerminalListing> cachedSerialsAfterRemoval = downloadAllTerminalsFromGroup(groupListing);
            for (TerminalListing terminal : terminals) {
                if (cachedSerialsAfterRemoval.contains(terminal)) {
                    addToLog("Το τερματικό ΔΕΝ αφαιρέθηκε",
                            terminal.getTerminalSerialNumber(),
                            terminal.getTerminalModel(),
                            "removeFromGroupPane");

                } else {
                    if (terminal != null) {
                        addToLog("Το τερματικό αφαιρέθηκε",
                                terminal.getTerminalSerialNumber(),
                                terminal.getTerminalModel(),
                                "removeFromGroupPane");
                        countLabelRemoveFromGroup.setText(countRemoveFromGroup.incrementAndGet() + "/" + countTotalRemoveFromGroup.get());
                    }
                }
            }
            // The closing line gives the group's size from the download taken after the removal.
            addToLog(String.format("Σύνολο τερματικών στο group %s : %d", groupListing.getGroupName(), cachedSerialsAfterRemoval.size()),
                    "",
                    "",
                    "removeFromGroupPane");
        }
        removeFromGroupBtn.setDisable(false);
        countLabelRemoveFromGroup.setText(countRemoveFromGroup.get() + "/" + countTotalRemoveFromGroup.get());

    }
    /**
     * Deletion needs a random five-digit number typed back: nextInt(90000) gives 0 to 89999, and
     * adding 10000 gives 10000 to 99999. A wrong entry shows an error and the same dialog returns
     * with the same number. Only the right number followed by the delete button, or the cancel
     * button, ends the loop.
     */
    private void deleteGroupDialog(GroupListing groupListing) {
        Alert confirmationAlert = new Alert(Alert.AlertType.WARNING);
        confirmationAlert.setTitle("Επιβεβαίωση διαγραφής");
        confirmationAlert.setHeaderText("ΜΗ ΑΝΑΣΤΡΕΨΗΜΗ ΔΙΑΓΡΑΦΗ");
        confirmationAlert.setContentText(String.format("Το group %s θα διαγραφεί. Η εκτέλεση είναι μη αναστρέψιμη. Είστε σίγουροι;", groupListing.getGroupName()));

        ButtonType deleteButton = new ButtonType("ΔΙΑΓΡΑΦΗ");
        ButtonType cancelButton = new ButtonType("ΑΚΥΡΩΣΗ");

        Random random = new Random();
        int captcha = random.nextInt(90000) + 10000;
        Label label = new Label(String.format("Πληκτρολογήστε τον αριθμό %d για επιβεβαίωση:", captcha));

        TextArea textArea = new TextArea();
        textArea.setPromptText("Πληκτρολογήστε εδώ τον αριθμό");
        textArea.setPrefRowCount(1);

        confirmationAlert.getButtonTypes().setAll(deleteButton, cancelButton);

        while (true) {
            // The content is set again before each showing; the text area keeps whatever was typed
            // last time.
            confirmationAlert.getDialogPane().setContent(new VBox(label, textArea));
            Optional<ButtonType> result = confirmationAlert.showAndWait();

            if (result.isPresent() && result.get() == deleteButton) {
                String input = textArea.getText().trim();
                // The input is trimmed, so spaces or a newline typed into the text area do not
                // break the match.
                if (input.equals(String.valueOf(captcha))) {
                    // User entered the correct value
                    deleteGroup(groupListing);
                    break;
                } else {
                    // incorrect input
                    showErrorBox("Η επιβεβαίωση είναι λάθος!");
                }
            } else if (result.isPresent() && result.get() == cancelButton) {
                // Cancelling unticks the delete option, so the next run empties the group rather
                // than deleting it unless the option is ticked again.
                deleteGroupRemoveFromGroup.setSelected(false);
                break;
            }
        }
    }
    /**
     * Disables the group first and deletes it only if that call returned code 0. On success it
     * unticks the delete option and reloads the group lists. A non-zero code at either step ends
     * without a message, and any exception, including one from a null result, shows an error box.
     */
    private void deleteGroup(GroupListing groupListing) {
        try {
            Result<String> disableResult = paxStore.terminalGroupApi.disableGroup(groupListing.getGroupId());
            if (disableResult.getBusinessCode() == 0) {
                Result<String> deleteResult = paxStore.terminalGroupApi.deleteGroup(groupListing.getGroupId());
                if (deleteResult.getBusinessCode() == 0) {
                    addToLog(String.format("Το group %s διαγράφηκε", groupListing.getGroupName()),
                            "",
                            "",
                            "removeFromGroupPane");
                    deleteGroupRemoveFromGroup.setSelected(false);
                    refreshGroupList(new ActionEvent());
                }
            }
        } catch (Exception e) {
            showErrorBox("Κάτι πήγε στραβά! : " + e.getMessage());
        }
    }
    /**
     * Looks up every line of the reseller serial area, then needs a reseller chosen and at least
     * one terminal found. It checks that the reseller exists by name and moves the terminals one
     * call at a time, logging each and counting the successes. Lookups run before the checks, so
     * their log lines appear even when the run is then refused.
     */
    @FXML
    public void transferTerminalsToReseller(ActionEvent actionEvent) throws IOException, URISyntaxException, InterruptedException, ExecutionException {
        int tempCount = 0;
        this.countTotalMoveReseller.set(0);
        this.countMoveReseller.set(0);
        HashSet<TerminalListing> terminals = new HashSet<>();
        String[] lines = serialInputAreaResellerPane.getText().split("\\R");
        for (String line : lines) {
            TerminalListing terminal = getTerminalListing(line, "transferResellerPane");
            // Only found terminals (ID not 0) are moved and counted.
            if (terminal.getTerminalID() != 0) {
                tempCount++;
                terminals.add(terminal);
            }
        }
        if (resellerNameResellerPane.getSelectionModel().isEmpty()) {
            showErrorBox("Παρακαλώ επιλέξτε reseller.");
            return;
        } else if (terminals.size() == 0) {
            showErrorBox("Παρακαλώ εισάγετε σειριακά προς μεταφορά.");
            return;
        } else {
            // The reseller is matched by the name shown in the picker, and the same name is sent
            // with each move.
            Result<ResellerPageDTO> resultReseller = paxStore.getReseller(resellerNameResellerPane.getSelectionModel().getSelectedItem().toString());
            if (resultReseller.getPageInfo().getDataSet() == null || resultReseller.getPageInfo().getDataSet().isEmpty()) {
                addToLog(String.format("Ο reseller %s δεν υπάρχει.", resellerNameResellerPane.getSelectionModel().getSelectedItem().toString()), "", "", "transferResellerPane");
                showErrorBox(String.format("Ο reseller %s δεν υπάρχει.", resellerNameResellerPane.getSelectionModel().getSelectedItem().toString()));
            } else {
                // The total is set only once the reseller is confirmed, so a refused run leaves
                // the 0 from the reset above.
                this.countTotalMoveReseller.set(tempCount);
                terminals.forEach(terminal -> {
                    // Errors are caught inside the loop, so an error box for one terminal does not
                    // stop the rest.
                    try {
                        Result<String> result = paxStore.moveTerminal(terminal.getTerminalSerialNumber(), resellerNameResellerPane.getSelectionModel().getSelectedItem().toString());
                        if (result != null) {
                            // Updates the status label with the quota carried by this result.
                            updateLabel(result);
                            if (result.getBusinessCode() == 0) {
                                countLabelMoveReseller.setText(countMoveReseller.incrementAndGet() + "/" + countTotalMoveReseller.get());
                                addToLog(String.format("Το τερματικό %s μεταφέρθηκε στον reseller %s.", terminal, resellerNameResellerPane.getSelectionModel().getSelectedItem().toString()), terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "transferResellerPane");
                            } else {
                                addToLog(String.format("Απέτυχε η μεταφορά του τερματικούs στον reseller %s.", resellerNameResellerPane.getSelectionModel().getSelectedItem().toString()), terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "transferResellerPane");
                            }
                        } else {
                            addToLog(String.format("Το τερματικό δεν βρέθηκε στον reseller %s.", resellerNameResellerPane.getSelectionModel().getSelectedItem().toString()), terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "transferResellerPane");
                        }
                    } catch (ExecutionException e) {
                        showErrorBox("Κάτι πήγε στραβά! : " + e.getMessage());
                    } catch (InterruptedException ex) {
                        showErrorBox("Κάτι πήγε στραβά! : " + ex.getMessage());
                    } catch (NullPointerException npe) {
                        showErrorBox("Κάτι πήγε στραβά! : " + npe.getMessage());
                    }
                });
                countLabelMoveReseller.setText(countMoveReseller.get() + "/" + countTotalMoveReseller.get());
            }
        }
    }
    /**
     * Needs an action chosen, then looks up each line and switches on the action's index. The
     * total counts found terminals, and the done count rises for each terminal whose command
     * returned code 0.
     */
    @FXML
    public void enableDisableTerminals(ActionEvent actionEvent) throws IOException, URISyntaxException, InterruptedException, ExecutionException {
        int tempCount = 0;
        this.countTotalEnableDisable.set(0);
        this.countEnableDisable.set(0);
        if (optionsEnableDisablePane.getSelectionModel().getSelectedItem() == null) {
            showErrorBox("Παρακαλώ επιλέξτε ενέργεια");
        } else {
            HashSet<TerminalListing> terminals = new HashSet<>();
            String[] lines = serialInputAreaEnableDisablePane.getText().split("\\R");
            for (String line : lines) {
                TerminalListing terminal = getTerminalListing(line, "enableDisablePane");
                if (terminal.getTerminalID() != 0) {
                    terminals.add(terminal);
                    tempCount++;
                }
            }
            if (terminals.isEmpty()) {
                showErrorBox("Παρακαλώ εισάγετε συμβατό τερματικό.");
                return;
            }
            this.countTotalEnableDisable.set(tempCount);
            enableDisableBtn.setDisable(true);
            try {
                // Each branch re-enables the button itself; the line after the try does it again
                // for every path, including an exception.
                switch (optionsEnableDisablePane.getSelectionModel().getSelectedIndex()) {
                    case 0:
                        enableTerminals(terminals);
                        enableDisableBtn.setDisable(false);
                        break;
                    case 1:
                        disableTerminals(terminals);
                        enableDisableBtn.setDisable(false);
                        break;
                    case 2:
                        disableAndEnableTerminals(terminals);
                        enableDisableBtn.setDisable(false);
                        break;
                    default:
                        showErrorBox("Παρακαλώ επιλέξτε ενέργεια");
                        break;
                }

            } catch (Exception e) {
                showErrorBox("Κάτι πήγε στραβά! : " + e.getMessage());
            } finally {
                // The set is cleared however the switch ends, including after an exception.
                terminals.clear();
            }
            enableDisableBtn.setDisable(false);
            countLabelEnableDisable.setText(countEnableDisable.get() + "/" + countTotalEnableDisable.get());
        }
    }
    /**
     * Sends an activate command for each terminal by serial. Code 0 counts and logs success, any
     * other code or a null result logs a failure, and an exception shows an error box before
     * moving on to the next terminal.
     */
    private void enableTerminals(Set<TerminalListing> terminals) {
        terminals.forEach(terminal -> {
            try {
                Result<String> result = paxStore.activateTerminal(terminal.getTerminalSerialNumber());
                if (result != null) {
                    if (result.getBusinessCode() == 0) {
                        countLabelEnableDisable.setText(countEnableDisable.incrementAndGet() + "/" + countTotalEnableDisable.get());
                        addToLog("Εντολή για ενεργοποίηση στάλθηκε.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "enableDisablePane");
                    } else {
                        addToLog("Απέτυχε η ενεργοποίηση του τερματικού.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "enableDisablePane");
                    }
                } else {
                    addToLog("Απέτυχε η ενεργοποίηση του τερματικού.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "enableDisablePane");
                }
            } catch (Exception e) {
                showErrorBox("Κάτι πήγε στραβά! : " + e.getMessage());
            }
        });
    }
    /**
     * Sends a disable command for each terminal by serial. Success, failure and errors are handled
     * in the same way as in enableTerminals.
     */
    private void disableTerminals(Set<TerminalListing> terminals) {
        terminals.forEach(terminal -> {
            try {
                Result<String> result = paxStore.disableTerminal(terminal.getTerminalSerialNumber());
                if (result != null) {
                    if (result.getBusinessCode() == 0) {
                        countLabelEnableDisable.setText(countEnableDisable.incrementAndGet() + "/" + countTotalEnableDisable.get());
                        addToLog("Εντολή για απενεργοποίηση στάλθηκε.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "enableDisablePane");
                    } else {
                        addToLog("Απέτυχε η απενεργοποίηση του τερματικού.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "enableDisablePane");
                    }
                } else {
                    addToLog("Απέτυχε η απενεργοποίηση του τερματικού.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "enableDisablePane");
                }
            } catch (Exception e) {
                showErrorBox("Κάτι πήγε στραβά! : " + e.getMessage());
            }
        });
    }
    /**
     * Disables each terminal and activates it again only if the disable returned code 0. The done
     * count rises only when both calls succeed, and a failed disable skips the activate for that
     * terminal alone.
     */
    private void disableAndEnableTerminals(Set<TerminalListing> terminals) {
        terminals.forEach(terminal -> {
            try {
                Result<String> disableResult = paxStore.disableTerminal(terminal.getTerminalSerialNumber());
                if (disableResult != null && disableResult.getBusinessCode() == 0) {
                    addToLog("Εντολή για απενεργοποίηση στάλθηκε.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "enableDisablePane");
                    try {
                        Result<String> enableResult = paxStore.activateTerminal(terminal.getTerminalSerialNumber());
                        if (enableResult != null && enableResult.getBusinessCode() == 0) {
                            countLabelEnableDisable.setText(countEnableDisable.incrementAndGet() + "/" + countTotalEnableDisable.get());
                            addToLog("Εντολή για ενεργοποίηση στάλθηκε.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "enableDisablePane");
                        } else {
                            addToLog("Απέτυχε η ενεργοποίηση του τερματικού.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "enableDisablePane");
                        }
                    } catch (Exception e) {
                        showErrorBox("Κάτι πήγε στραβά! : " + e.getMessage());
                    }
                } else {
                    addToLog("Απέτυχε η απενεργοποίηση του τερματικού.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "enableDisablePane");
                }
            } catch (Exception e) {
                showErrorBox("Κάτι πήγε στραβά! : " + e.getMessage());
            }
        });
    }
    /**
     * Restarts the listed terminals either now (choice 0) or at a picked date and time (choice 1).
     * Choice 1 first needs a date, an hour and a minute. Each line is then looked up, and the
     * found terminals are restarted at once or queued on a scheduler that fires after the computed
     * delay.
     */
    @FXML
    public void rebootTerminals(ActionEvent actionEvent) throws IOException, URISyntaxException, InterruptedException, ExecutionException {
        int tempCount = 0;
        this.countTotalRestart.set(0);
        this.countRestart.set(0);
        if (restartComboBox.getSelectionModel().isEmpty()) {
            showErrorBox("Παρακαλώ επιλέξτε ενέργεια");
        } else {
            // Only the delayed choice needs the pickers; choice 0 goes straight on to the lookups.
            switch (restartComboBox.getSelectionModel().getSelectedIndex()) {
                case 0:
                    break;
                case 1:
                    if (restartDatePicker.getValue() == null) {
                        showErrorBox("Παρακαλώ επιλέξτε ημερομηνία");
                        return;
                    } else if (restartHourPicker.getSelectionModel().isEmpty()) {
                        showErrorBox("Παρακαλώ επιλέξτε ώρα");
                        return;
                    } else if (restartMinutePicker.getSelectionModel().isEmpty()) {
                        showErrorBox("Παρακαλώ επιλέξτε λεπτό");
                        return;
                    }
                    break;
            }
            HashSet<TerminalListing> terminals = new HashSet<>();
            String[] lines = serialInputAreaRestartPane.getText().split("\\R");
            for (String line : lines) {
                TerminalListing terminal = getTerminalListing(line, "restartPane");
                // Only found terminals (ID not 0) are counted in the total.
                if (terminal.getTerminalID() != 0) {
                    terminals.add(terminal);
                    tempCount++;
                }
            }
            // Continues only when at least one terminal was found; otherwise an error box is
            // shown.
            if (terminals != null && !terminals.isEmpty()) {
                this.countTotalRestart.set(tempCount);
                Iterator<TerminalListing> iterator = terminals.iterator();
                while (iterator.hasNext()) {
                    TerminalListing terminal = iterator.next();
                    if (terminal.getTerminalID() == 0) {
                        iterator.remove(); // Drop terminals that were not found
                    }
                }
                switch (restartComboBox.getSelectionModel().getSelectedIndex()) {
                    case 0:
                        terminals.forEach(terminal -> {
                            if (terminal.getTerminalID() != 0) {
                                try {
                                    // Each restart is pushed on its own. Code 0 logs and counts,
                                    // other codes or null log a failure, and exceptions show an
                                    // error box and move on.
                                    Result<String> result = paxStore.pushCommandToTerminal(terminal.getTerminalSerialNumber(), TerminalApi.TerminalPushCmd.Restart);
                                    if (result != null) {
                                        if (result.getBusinessCode() == 0) {
                                            addToLog("Εντολή για επανεκκίνηση στάλθηκε.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "restartPane");
                                            countLabelRestart.setText(countRestart.incrementAndGet() + "/" + countTotalRestart.get());
                                        } else {
                                            addToLog("Απέτυχε η επανεκκίνηση του τερματικού.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "restartPane");
                                        }
                                    } else {
                                        addToLog("Απέτυχε η επανεκκίνηση του τερματικού.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "restartPane");
                                    }
                                } catch (Exception e) {
                                    showErrorBox("Κάτι πήγε στραβά! : " + e.getMessage());
                                }
                            } else if (terminal.getTerminalID() == 0 && !terminal.getTerminalSerialNumber().isBlank()) {
                                addToLog("Ο σειριακός είναι λάθος.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "restartPane");
                            } else {
                                showErrorBox("Παρακαλώ εισάγετε συμβατό τερματικό.");
                                return;
                            }
                        });
                        break;
                    case 1:
                        // The pickers hold strings such as "07", which parseInt turns into 7.
                        int hours = Integer.parseInt(restartHourPicker.getSelectionModel().getSelectedItem().toString());
                        int minutes = Integer.parseInt(restartMinutePicker.getSelectionModel().getSelectedItem().toString());
                        LocalTime time = LocalTime.of(hours, minutes, 0);
                        LocalDateTime selectedDateTime = LocalDateTime.of(restartDatePicker.getValue(), time);
                        LocalDateTime currentDateTime = LocalDateTime.now();
                        // Seconds from now to the picked local date and time. Example: at
                        // 14:00:30, picking 14:02 gives 90 and the restart is scheduled, while
                        // picking 14:01 gives 30 and is refused. A past time gives a negative
                        // number and is refused too.
                        long secondsDifference = ChronoUnit.SECONDS.between(currentDateTime, selectedDateTime);
                        // The delay must be more than 60 seconds; exactly 60 is refused.
                        if (secondsDifference <= 60) {
                            showErrorBox("Η ώρα καταχώρησης για καθυστερημένη επανεκκίνηση είναι λάθος.");
                            return;
                        }
                        // These lines only record that each terminal was queued. The push itself,
                        // and its success or failure lines, come when the task runs.
                        terminals.forEach(terminal -> {
                            if (terminal.getTerminalID() != 0) {
                                addToLog("Εντολή για επανεκκίνηση καταχωρήθηκε.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "restartPane");
                            } else if (terminal.getTerminalID() == 0 && !terminal.getTerminalSerialNumber().isBlank()) {
                                addToLog("Ο σειριακός είναι λάθος.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "restartPane");
                            } else {
                                showErrorBox("Παρακαλώ εισάγετε συμβατό τερματικό.");
                                return;
                            }
                        });
                        // A new single-thread scheduler is made for each delayed run and holds the
                        // one scheduled task.
                        ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
                        Runnable task = () -> {
                            terminals.forEach(terminal -> {
                                if (terminal.getTerminalID() != 0) {
                                    try {
                                        Result<String> result = paxStore.pushCommandToTerminal(terminal.getTerminalSerialNumber(), TerminalApi.TerminalPushCmd.Restart);
                                        if (result != null) {
                                            if (result.getBusinessCode() == 0) {
                                                countLabelRestart.setText(countRestart.incrementAndGet() + "/" + countTotalRestart.get());
                                                addToLog("Εντολή για επανεκκίνηση στάλθηκε.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "restartPane");
                                            } else {
                                                addToLog("Απέτυχε η επανεκκίνηση του τερματικού.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "restartPane");
                                            }
                                        } else {
                                            addToLog("Απέτυχε η επανεκκίνηση του τερματικού.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "restartPane");
                                        }
                                    } catch (Exception e) {
                                        showErrorBox("Κάτι πήγε στραβά! : " + e.getMessage());
                                    }
                                } else if (terminal.getTerminalID() == 0 && !terminal.getTerminalSerialNumber().isBlank()) {
                                    addToLog("Ο σειριακός είναι λάθος.", terminal.getTerminalSerialNumber(), terminal.getTerminalModel(), "restartPane");
                                } else {
                                    showErrorBox("Παρακαλώ εισάγετε συμβατό τερματικό.");
                                    return;
                                }
                            });
                        };

                        // Scheduling, the two warning log lines and the info box happen only here.
                        // The info box blocks until it is dismissed, by which time the task is
                        // already scheduled.
                        if (secondsDifference >= 60 && terminals.size() > 0) {
                            // The restart touches the log, the counter and error boxes, so it runs
                            // on the FX thread once the delay is over.
                            executorService.schedule(() -> Platform.runLater(task), secondsDifference, TimeUnit.SECONDS);
                            String logmsg = String.format("Ενεργοποιήθηκε καθυστερημένη επανεκκίνηση τερματικών για τις %s και ώρα %s", restartDatePicker.getValue(), time);
                            addToLog(logmsg, "", "", "restartPane");
                            addToLog("Μην κλείσετε το paxstore toolkit μέχρι την επανεκκίνηση των τερματικών.", "", "", "restartPane");
                            showInfoBox("Μην κλείσετε το paxstore toolkit μέχρι την επανεκκίνηση των τερματικών.");


                        }
                        // shutdown refuses new tasks but, under the executor's default policy,
                        // still runs the delayed task already scheduled, and then the thread ends.
                        // The application has to stay open until then, as the logged warning asks.
                        executorService.shutdown();
                        break;
                    default:
                        showErrorBox("Παρακαλώ επιλέξτε χρονοδιάγραμμα επανεκκίνησης");
                        break;
                }
                // For the delayed choice this shows 0 done, because counting happens only when the
                // task runs.
                countLabelRestart.setText(countRestart.get() + "/" + countTotalRestart.get());
            } else {
                showErrorBox("Παρακαλώ εισάγετε συμβατό τερματικό.");
            }
        }
    }
    /**
     * Turns the date, hour and minute pickers off for the immediate choice and on for the delayed
     * one. With no selection they are left as they are.
     */
    @FXML
    public void enableDisableDatePicker(ActionEvent actionEvent) {
        switch (restartComboBox.getSelectionModel().getSelectedIndex()) {
            case 0:
                restartDatePicker.setDisable(true);
                restartHourPicker.setDisable(true);
                restartMinutePicker.setDisable(true);
                break;
            case 1:
                restartDatePicker.setDisable(false);
                restartHourPicker.setDisable(false);
                restartMinutePicker.setDisable(false);
                break;
        }
    }
    /**
     * Switches the create-groups form between its two targets. Choice 0 shows the prefix field and
     * the sample-name label, and choice 1 hides them and shows the group picker. Both reuse
     * groupPrefixLabel with different text.
     */
    @FXML
    private void enableDisableGroupTarget(ActionEvent actionEvent) {
        switch (selectExistOrNewGroupComboBox.getSelectionModel().getSelectedIndex()) {
            case 0:
                groupPrefixLabel.setVisible(true);
                groupPrefixLabel.setText("Εισαγωγή προθέματος group");
                groupPrefix.setVisible(true);
                autotasklabel.setVisible(true);
                addToGroupSelectGroupComboBox.setVisible(false);
                break;
            case 1:
                groupPrefixLabel.setVisible(true);
                groupPrefixLabel.setText("Επιλογή group για προσθήκη");
                groupPrefix.setVisible(false);
                autotasklabel.setVisible(false);
                addToGroupSelectGroupComboBox.setVisible(true);
                break;
        }
    }
    /**
     * Shows a modal error dialog and blocks until it is closed. Inside a loop, each error
     * therefore pauses the processing until the user dismisses it, and the call has to be made on
     * the FX thread.
     */
    private void showErrorBox(String error) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle("Σφάλμα");
        alert.setHeaderText(null);
        alert.setContentText(error);
        alert.showAndWait();
    }
    /**
     * Shows a modal information dialog and blocks until it is closed, in the same way as
     * showErrorBox.
     */
    private void showInfoBox(String info) {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("Πληροφορίες");
        alert.setHeaderText(null);
        alert.setContentText(info);
        alert.showAndWait();
    }
    /**
     * Checks a serial and fetches it from the server. A serial starting with 82 gets a leading
     * zero, and then only ten-character values whose first three characters are in a fixed list
     * are looked up. The first match becomes the result and updates the quota label. Every other
     * path returns a placeholder with ID 0, the possibly adjusted serial, and an empty name and
     * model; each such path logs why, except blank input.
     */
    private TerminalListing getTerminalListing(String serialNumber, String locationForLog) throws ExecutionException, InterruptedException {
        if (serialNumber.startsWith("82")) {
            serialNumber = "0" + serialNumber;
        }
        // The value is used without trimming, so a serial with surrounding spaces fails this
        // length check and is logged as malformed.
        if (serialNumber.length() == 10) {
            String prefix = serialNumber.substring(0, 3);
            // Prefixes outside this list are logged as an incompatible model and never reach the
            // server.
            if (prefix.equals("124") || prefix.equals("149") || prefix.equals("082") || prefix.equals("164") || prefix.equals("107")
                    || prefix.equals("175") || prefix.equals("170") || prefix.equals("176")
                    || prefix.equals("185")) {
                try {
                    Result<TerminalDTO> terminalDTO = paxStore.getTerminal(serialNumber);
                    // A found serial uses only the first entry of the result page.
                    if (terminalDTO != null && !terminalDTO.getPageInfo().getDataSet().isEmpty()) {
                        TerminalListing terminalListing = new TerminalListing(
                                terminalDTO.getPageInfo().getDataSet().get(0).getName(),
                                terminalDTO.getPageInfo().getDataSet().get(0).getSerialNo(),
                                terminalDTO.getPageInfo().getDataSet().get(0).getId(),
                                terminalDTO.getPageInfo().getDataSet().get(0).getModelName());

                        // Every successful lookup refreshes the status label with the remaining
                        // quota.
                        updateLabel(terminalDTO);

                        return terminalListing;
                    } else {
                        addToLog("Ο σειριακός δεν βρέθηκε στο paxstore.", serialNumber, "", locationForLog);
                    }
                } catch (Exception e) {
                    // Any exception from the lookup shows a generic error box and falls through to
                    // the placeholder return, so callers do not receive it.
                    showErrorBox("Προέκυψε σφάλμα κατα την επιβεβαίωση τερματικών!");
                }
            } else {
                addToLog("Ο σειριακός δεν είναι συμβατό μοντέλο.", serialNumber, "", locationForLog);
            }
        } else if (!serialNumber.isBlank() && !serialNumber.isEmpty()) {
            addToLog("Ο σειριακός αριθμός δεν είναι σωστός.", serialNumber, "", locationForLog);
        }
        return new TerminalListing("", serialNumber, 0, "");
    }
    /**
     * Reloads every group from paxStore into groupList, each as a GroupListing of name, ID, count
     * and model, and then reloads the resellers. An interruption shows an error box and leaves
     * whatever was already loaded.
     */
    @FXML
    private void refreshGroupList(ActionEvent actionEvent) throws IOException, URISyntaxException, InterruptedException {
        groupList.clear();
        try {
            paxStore.findAllGroups();
        } catch (InterruptedException e) {
            showErrorBox("Κάτι πήγε στραβά! : " + e.getMessage());
        }
        try {
            // Each group keeps its terminal count as loaded here. The capacity checks in
            // addToGroupAndLog use that stored count until the next refresh.
            paxStore.findAllGroups().forEach(group -> groupList.add(new GroupListing(group.getName(), group.getId(), group.getTerminalCount(), group.getModelName())));
        } catch (InterruptedException e) {
            showErrorBox("Κάτι πήγε στραβά! : " + e.getMessage());
        }
        // Groups are shown in the reverse of the order findAllGroups returns them. Both group
        // combo boxes share this one list, so clearing and refilling it updates both.
        Collections.reverse(groupList);
        addToGroupSelectGroupComboBox.setItems(groupList);
        groupNameRemoveFromGroupPane.setItems(groupList);
        // Every group refresh also reloads the resellers, so findOrCreateGroup and deleteGroup
        // refresh both lists.
        refreshResellerList(new ActionEvent());
    }
    /**
     * Replaces resellerList with the names of the resellers returned and updates the quota label
     * from the result.
     */
    @FXML
    private void refreshResellerList(ActionEvent actionEvent) {
        resellerList.clear();
        Result<ResellerPageDTO> result = paxStore.getAllResellers();
        paxStore.getAllResellers().getPageInfo().getDataSet().forEach(reseller -> resellerList.add(reseller.getName()));
        // Names are sorted in natural string order, which is case-sensitive.
        FXCollections.sort(resellerList);
        resellerNameResellerPane.setItems(resellerList);
        updateLabel(result);
    }
    /**
     * Fills the fixed choice lists, whose order defines the indices the handlers switch on. Hours
     * run from 00 to 23 and minutes from 00 to 59 as two-digit strings. The group and reseller
     * lists are then loaded from the server.
     */
    private void comboBoxes() throws IOException, URISyntaxException, InterruptedException {
        optionsEnableDisableList.add("Ενεργοποίηση τερματικών");
        optionsEnableDisableList.add("Απενεργοποίηση τερματικών");
        optionsEnableDisableList.add("Απενεργοποίηση και ξανά ενεργοποίηση τερματικών");
        optionsEnableDisablePane.setItems(optionsEnableDisableList);
        restartComboBoxList.add("Εκτέλεση τώρα");
        restartComboBoxList.add("Εκτέλεση αργότερα");
        restartComboBox.setItems(restartComboBoxList);
        // %02d pads single digits, so 7 becomes "07".
        IntStream.range(0, 24).forEach(i -> {
            String formatted = String.format("%02d", i);
            restartHourBox.add(formatted);
        });
        restartHourPicker.setItems(restartHourBox);
        IntStream.range(0, 60).forEach(i -> {
            String formatted = String.format("%02d", i);
            restartMinuteBox.add(formatted);
        });
        restartMinutePicker.setItems(restartMinuteBox);
        // The order sets the indices: 0 means a new group and 1 an existing group.
        selectGroupLocationAddToGroupList.add("Νέο group");
        selectGroupLocationAddToGroupList.add("Ήδη υπάρχον group");
        selectExistOrNewGroupComboBox.setItems(selectGroupLocationAddToGroupList);
        // Loads the server lists last, once every picker already has its items.
        refreshGroupList(new ActionEvent());
    }
    /**
     * Shows the remaining call quota and the minutes until it resets. Both the reset value and the
     * current time are cut to whole seconds before the difference is divided by 60, so the reset
     * value is treated as milliseconds.
     */
    private void updateLabel(Result<?> result) {
        try{
            if (result != null) {
                // Example: a reset 600000 ms ahead gives (600) / 60 = 10 minutes, and integer
                // division drops any part minute.
                long minutesRemaining = (Long.parseLong(result.getRateLimitReset()) / 1000 - System.currentTimeMillis() / 1000) / 60;
                statusLabel.setText(String.format("Απομένουν %s κλήσεις. Ανανέωση σε %s λεπτά.", result.getRateLimitRemain(), minutesRemaining));
                // At 300 or fewer remaining calls, the low-quota message replaces the one just
                // set.
                if (Integer.parseInt(result.getRateLimitRemain()) <= 300) {
                    statusLabel.setText(String.format("Μη διαθεσιμότητα επαρκών κλήσεων. Γίνεται παύση. Ανανέωση σε %s λεπτά.", minutesRemaining));
                }
            } else {
                statusLabel.setText("Άγνωστο σφάλμα ενημέρωσης κλήσεων - Επικοινωνήστε με το support");
            }
        } catch (NumberFormatException numberFormatException) {
            // Parse failures, nulls and format errors are printed to standard output and do not
            // reach the caller. The label may already have been updated when one occurs.
            System.out.println("runOut error, magic didn't happen (Remaining requests or unixTime contains chars " + numberFormatException.getMessage());
        } catch (NullPointerException nullPointerException) {
            System.out.println("Something returned null from scripting tab " + nullPointerException.getMessage());
        } catch (IllegalFormatConversionException e) {
            System.out.println("Something returned IllegalFormatConversionException " +e.getMessage());
        }
    }
    /**
     * Key handler for the prefix field. While the field holds non-blank text it shows a sample
     * group name built from the prefix, a model and Batch 1, and otherwise it hides the sample. It
     * shares its name with the quota updater, and the argument type decides which one runs.
     */
    @FXML
    private void updateLabel(KeyEvent keyEvent) {
        if (!groupPrefix.getText().isBlank()) {
            autotasklabel.setVisible(true);
            autotasklabel.setText(String.format("Παράδειγμα : %s IM30 Batch 1", groupPrefix.getText()));
        } else {
            autotasklabel.setVisible(false);
        }
    }
    /**
     * Appends a LogEntry stamped with the current date (dd/MM/yyyy) and time (HH:mm:ss) to the
     * list chosen by location, and sets that list on its table. Callers pass an empty serial or
     * model for group-level lines.
     */
    public void addToLog(String log, String serial, String model, String location) {
        // Get the current date and time
        String formattedDate = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        String formattedTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        // Location strings must match these cases exactly; an unknown one adds nothing and raises
        // no error.
        switch (location) {
            case "createGroupsPane":
                logListSerialInput.add(new LogEntry(formattedDate, formattedTime, serial, model, log));
                // Setting the same list each time is harmless; the first call is what attaches the
                // list to the table.
                logAreaSerialInput.setItems(logListSerialInput);
                break;
            case "removeFromGroupPane":
                logListRemoveFromGroup.add(new LogEntry(formattedDate, formattedTime, serial, model, log));
                logAreaRemoveFromGroup.setItems(logListRemoveFromGroup);
                break;
            case "transferResellerPane":
                logListMoveReseller.add(new LogEntry(formattedDate, formattedTime, serial, model, log));
                logAreaMoveReseller.setItems(logListMoveReseller);
                break;
            case "restartPane":
                logListRestart.add(new LogEntry(formattedDate, formattedTime, serial, model, log));
                logAreaRestart.setItems(logListRestart);
                break;
            case "enableDisablePane":
                logListEnableDisable.add(new LogEntry(formattedDate, formattedTime, serial, model, log));
                logAreaEnableDisable.setItems(logListEnableDisable);
                break;
        }
    }
    /**
     * Greys out the serial area when the whole group is to be cleared, and shows the delete
     * option. Either way the delete option is unticked, so deleting always needs a fresh tick
     * after this box changes.
     */
    public void clearGroupCheckBox(ActionEvent actionEvent) {
        if (clearGroupRemoveFromGroup.isSelected()) {
            serialInputAreaRemoveFromGroupPane.setDisable(true);
            serialInputAreaRemoveFromGroupPaneLabel.setDisable(true);
            deleteGroupRemoveFromGroup.setVisible(true);
            deleteGroupRemoveFromGroup.setSelected(false);
        } else {
            serialInputAreaRemoveFromGroupPane.setDisable(false);
            serialInputAreaRemoveFromGroupPaneLabel.setDisable(false);
            deleteGroupRemoveFromGroup.setVisible(false);
            deleteGroupRemoveFromGroup.setSelected(false);
        }
    }
    /**
     * Opens a fixed web page in the default browser. If the desktop API is unavailable nothing
     * happens. If browsing is unsupported or opening fails, an error box is shown.
     */
    public void openPaxChecker(MouseEvent mouseEvent) {
        try {
            if (Desktop.isDesktopSupported()) {
                // Open default web browser
                URI uri = new URI("https://terminal-checker.example/");
                Desktop desktop = Desktop.getDesktop();
                // The desktop API can be present without browse support, so the browse action is
                // checked separately.
                if (desktop.isSupported(Desktop.Action.BROWSE)) {
                    desktop.browse(uri);
                } else {
                    showErrorBox("Κάτι πήγε στραβά! : Ο περιηγητής δεν υποστηρίζεται");
                }
            }
        } catch (Exception e) {
            showErrorBox("Κάτι πήγε στραβά! : " + e.getMessage());
        }
    }
}
