/*
 * Drives a JavaFX screen that adds, removes, checks and lists terminals in a named terminal group
 * through the PaxStore wrapper. Serial numbers typed into the text area are parsed into a set. The
 * set is split into as many chunks as the speed slider shows, and each chunk is sent to the server
 * on a background thread. Results come back to the FX thread through Platform.runLater, where they
 * become rows in logList, the list behind the log table. initialize must run first: it creates
 * paxStore and the table columns that the column-visibility handler and the loggers rely on. A
 * scheduled task then refreshes the request-quota labels every minute.
 */
package gr.lanrenia.paxstoretoolkit.controllers;

import com.pax.market.api.sdk.java.api.base.dto.Result;
import com.pax.market.api.sdk.java.api.terminal.TerminalApi;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalDTO;
import com.pax.market.api.sdk.java.api.terminalGroup.TerminalGroupApi;
import com.pax.market.api.sdk.java.api.terminalGroup.dto.SimpleTerminalDTO;
import com.pax.market.api.sdk.java.api.terminalGroup.dto.TerminalGroupDTO;

import gr.lanrenia.paxstoretoolkit.constants.GroupInfo;
import gr.lanrenia.paxstoretoolkit.controllers.boilerplates.Boiler;
import gr.lanrenia.paxstoretoolkit.controllers.boilerplates.RequestsLabelUpdater;
import gr.lanrenia.paxstoretoolkit.models.LogEntry;
import gr.lanrenia.paxstoretoolkit.paxconfig.PaxStore;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.net.URISyntaxException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Slider;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

import javax.swing.SwingWorker;

/**
 * FXML injects the annotated fields by name. The raw ComboBox, TableView and Result types used
 * throughout are why unchecked and rawtypes warnings are suppressed.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class GroupController {

    // Holds the GroupInfo items set in populateComboBoxes. executeAction reads its selection to
    // pick an operation, and handleDropDownClick reads it to enable or disable inputs.
    @FXML
    public ComboBox dropDown1;
    // One serial per line. getTerminalsFromInputBox normalises and filters the text each time an
    // action starts.
    @FXML
    public TextArea serialsInput;
    // Read again inside every request, including from worker threads, so editing it while a run is
    // in progress changes the group later chunks use.
    @FXML
    public TextField groupNameInput;
    @FXML
    public Button executeButton;
    @FXML
    public TableView terminalLogger;
    @FXML
    public Label requestsRemainingLabel;
    @FXML
    public Button abortButton;
    @FXML
    public Label requestsResetLabel;
    // Sets the number of chunks and so the number of parallel requests. The action methods
    // truncate the value with an int cast, while the speed label rounds it.
    @FXML
    public Slider speedSlider;
    @FXML
    public Label inputStatusLabel;
    @FXML
    public Button clearButton;
    // logRow1 to logRow6 toggle Date, Time, Serial, Merchant, Reseller and TID in that order,
    // which is not the order of the table columns. logRow1 and logRow2 also decide whether date
    // and time are filled in for rows that addToLoggerSimpleTerminalDTO logs without a DTO.
    @FXML
    public CheckBox logRow1;
    @FXML
    public CheckBox logRow2;
    @FXML
    public CheckBox logRow3;
    @FXML
    public CheckBox logRow4;
    @FXML
    public CheckBox logRow5;
    @FXML
    public CheckBox logRow6;

    // Shows progress as done/total, or for the list-all action as fetched / server total.
    @FXML
    public Label countLabel;
    // updateLabels asks it for an array of three texts: index 0 for the input status, and 1 and 2
    // for the remaining-requests and reset labels.
    public Boiler boiler = new Boiler();
    // Created in initialize and shared by the add, remove, list and remove-all paths. The
    // existence checks build their own PaxStore for each lookup.
    PaxStore paxStore;
    // The single backing list of the log table. Every logger method appends to it and then sets it
    // on the table again, so rows accumulate until clearLogger empties it.
    ObservableList<LogEntry> logList = FXCollections.observableArrayList();


    // The order matters. handleCheckboxClick looks up the columns that populateTables creates, so
    // running it earlier would dereference null map entries. The null argument only applies the
    // checkboxes' initial state.
    public void initialize() throws IOException, URISyntaxException, ExecutionException, InterruptedException {
        populateComboBoxes();
        paxStore = new PaxStore();
        populateTables();
        handleCheckboxClick(null);
        labelUpdateService();


    }

    // PropertyValueFactory resolves each column name, such as "serial", to the matching getter or
    // property on LogEntry, so the strings must match LogEntry's members.
    public void populateTables() {
        TableColumn<LogEntry, String> column1 = new TableColumn<>("Date");
        column1.setCellValueFactory(new PropertyValueFactory<>("date"));

        TableColumn<LogEntry, String> column2 = new TableColumn<>("Time");
        column2.setCellValueFactory(new PropertyValueFactory<>("time"));

        TableColumn<LogEntry, String> column3 = new TableColumn<>("Serial");
        column3.setCellValueFactory(new PropertyValueFactory<>("serial"));

        TableColumn<LogEntry, String> column4 = new TableColumn<>("TID");
        column4.setCellValueFactory(new PropertyValueFactory<>("tid"));

        TableColumn<LogEntry, String> column5 = new TableColumn<>("Reseller");
        column5.setCellValueFactory(new PropertyValueFactory<>("reseller"));

        TableColumn<LogEntry, String> column6 = new TableColumn<>("Merchant");
        column6.setCellValueFactory(new PropertyValueFactory<>("merchant"));

        // Status has no checkbox and handleCheckboxClick never touches it, so it stays visible.
        TableColumn<LogEntry, String> column7 = new TableColumn<>("Status");
        column7.setCellValueFactory(new PropertyValueFactory<>("status"));

        terminalLogger.getColumns().addAll(column1, column2, column3, column4, column5, column6, column7);

        // Multiple selection together with cell selection makes the selection model report
        // individual TablePositions, which Copy Cell walks.
        terminalLogger.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        terminalLogger.getSelectionModel().setCellSelectionEnabled(true);


        // Each row the table creates gets its own context menu and menu items. They all read the
        // same table-wide selection, so they behave alike.
        terminalLogger.setRowFactory(new Callback<TableView<LogEntry>, TableRow<LogEntry>>() {
            @Override
            public TableRow<LogEntry> call(TableView<LogEntry> tableView) {
                final TableRow<LogEntry> row = new TableRow<>();
                final ContextMenu rowMenu = new ContextMenu();
                KeyCombination ctrlC = new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_DOWN);
                MenuItem copyCell = new MenuItem("Copy Cell");
                copyCell.setAccelerator(ctrlC);
                copyCell.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        // Copies the selected cells in the order the selection model lists them: a
                        // tab separates cells of the same row and a newline starts each new row.
                        // For example, cells (row 0, Serial "A"), (row 0, TID "B"), (row 1, Serial
                        // "C") give "A\tB\nC" with no trailing newline.
                        ObservableList<TablePosition> selectedCells = tableView.getSelectionModel().getSelectedCells();
                        StringBuilder stringBuilder = new StringBuilder();

                        // previousRow starts at -1 so the first cell always counts as a new row.
                        // isFirstCell then stops a newline from being written before it.
                        int previousRow = -1;
                        boolean isFirstCell = true;
                        for (TablePosition cell : selectedCells) {
                            int row = cell.getRow();
                            int column = cell.getColumn();
                            TableColumn<LogEntry, ?> visibleColumn = tableView.getVisibleLeafColumn(column);
                            Object cellValue = visibleColumn.getCellData(row);

                            if (row != previousRow) {
                                if (!isFirstCell) {
                                    stringBuilder.append("\n");
                                } else {
                                    isFirstCell = false;
                                }
                            } else {
                                stringBuilder.append("\t");
                            }

                            // Empty cells copy as an empty string rather than "null", so the tab
                            // and newline layout stays aligned.
                            String trimmedValue = cellValue != null ? cellValue.toString().trim() : "";
                            stringBuilder.append(trimmedValue);

                            previousRow = row;
                        }

                        // Writes to the AWT system clipboard, so the text can be pasted into other
                        // applications.
                        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                        clipboard.setContents(new StringSelection(stringBuilder.toString()), null);
                    }
                });

                // setOnKeyPressed replaces the table's handler every time a row is built, so
                // Ctrl+C fires the copyCell of the most recently created row. Because every
                // copyCell reads the same selection, the copied text is the same.
                tableView.setOnKeyPressed(event -> {
                    if (ctrlC.match(event)) {
                        copyCell.fire();
                        event.consume();
                    }
                });


                // Copies whole rows using LogEntry.toString, one per selected index, each followed
                // by a newline, including the last.
                MenuItem copyRow = new MenuItem("Copy Row");
                copyRow.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        ObservableList<Integer> selectedIndices = tableView.getSelectionModel().getSelectedIndices();
                        StringBuilder stringBuilder = new StringBuilder();
                        for (Integer rowIndex : selectedIndices) {
                            String rowString = String.valueOf(terminalLogger.getItems().get(rowIndex).toString());
                            stringBuilder.append(rowString).append("\n");
                        }
                        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                        clipboard.setContents(new StringSelection(stringBuilder.toString()), null);
                    }
                });
                rowMenu.getItems().addAll(copyCell, copyRow);
                // Empty filler rows at the bottom of the table get no context menu, so the copy
                // items only appear on rows that hold a LogEntry.
                row.contextMenuProperty().bind(
                        Bindings.when(row.emptyProperty())
                                .then((ContextMenu) null)
                                .otherwise(rowMenu)
                );
                return row;
            }
        });
    }


    // Refreshes the two quota labels right away and then once a minute, reading from the
    // RequestsLabelUpdater singleton. The label writes are posted with runLater because the
    // scheduler thread is not the FX thread. The executor is not kept in a field, so nothing in
    // this class cancels it.
    public void labelUpdateService() throws IOException, URISyntaxException, InterruptedException, ExecutionException {

        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(() -> {
            Platform.runLater(() -> {
                requestsRemainingLabel.setText(RequestsLabelUpdater.getInstance().getRemainingRequests());
                requestsResetLabel.setText(RequestsLabelUpdater.getInstance().getRequestsReset());
            });
        }, 0, 1, TimeUnit.MINUTES);
    }

    // Offers five operations. Choosing GET makes handleDropDownClick disable the serial input and
    // the slider.
    private void populateComboBoxes() {
        ObservableList<GroupInfo> dropDownItems = FXCollections.observableArrayList();

        dropDownItems.addAll(GroupInfo.ADD, GroupInfo.REMOVE, GroupInfo.REMOVE_ALL, GroupInfo.CHECK_EXISTS, GroupInfo.GET);
        dropDown1.setItems(dropDownItems);

    }

    // Maps the six checkbox-controlled column titles to their TableColumn by matching header text,
    // then sets each column's visibility from its checkbox. The titles must stay identical to
    // those given in populateTables, or get returns null.
    public void handleCheckboxClick(ActionEvent actionEvent) {
        TableView<LogEntry> tableView = terminalLogger;

        Map<String, TableColumn<LogEntry, String>> columnMap = new HashMap<>();
        columnMap.put("Date", null);
        columnMap.put("Time", null);
        columnMap.put("Serial", null);
        columnMap.put("TID", null);
        columnMap.put("Merchant", null);
        columnMap.put("Reseller", null);

        // Columns whose title is not a key, such as Status, are skipped, so only the six
        // pre-seeded entries are filled.
        for (TableColumn<LogEntry, ?> column : tableView.getColumns()) {
            String columnName = column.getText();
            if (columnMap.containsKey(columnName)) {
                columnMap.put(columnName, (TableColumn<LogEntry, String>) column);
            }
        }

        columnMap.get("Date").setVisible(logRow1.isSelected());
        columnMap.get("Time").setVisible(logRow2.isSelected());
        columnMap.get("Serial").setVisible(logRow3.isSelected());
        columnMap.get("Merchant").setVisible(logRow4.isSelected());
        columnMap.get("Reseller").setVisible(logRow5.isSelected());
        columnMap.get("TID").setVisible(logRow6.isSelected());

    }

    // With a result that carries page info, logs the first terminal of the data set with its
    // serial, TID, reseller and merchant. Otherwise it logs only customSN and the message. Callers
    // that pass a group-not-found message with a null customSN produce a row whose serial is null.
    private void addToLogger(Result<TerminalDTO> result, String customMessage, String customSN) {
        String stringDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // "HH" is the 24-hour clock, so 14:05:09 is logged as 14:05:09, not 02:05:09.
        String stringTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        String serial = "";
        String merchant = "";
        String reseller = "";
        String tid = "";

        // A result with page info but an empty data set would fail at get(0), so the page must
        // hold at least one terminal.
        if ((result != null && result.getPageInfo() != null)) {
            serial = result.getPageInfo().getDataSet().get(0).getSerialNo();
            merchant = result.getPageInfo().getDataSet().get(0).getMerchantName();
            reseller = result.getPageInfo().getDataSet().get(0).getResellerName();
            tid = result.getPageInfo().getDataSet().get(0).getTid();
            logList.add(new LogEntry(stringDate, stringTime, serial, tid, reseller, merchant, customMessage == null ? "" : customMessage));
        } else {
            logList.add(new LogEntry(stringDate, stringTime, customSN, "", "", "", customMessage == null ? "" : customMessage));
        }
        terminalLogger.setItems(logList);
    }

    // Both branches build the same row from customSN and the message, so the logged row does not
    // depend on the result. A null message is stored as an empty status.
    private void addToLoggerString(Result<String> result, String customMessage, String customSN) {
        String stringDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        String stringTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));

        if ((result != null && result.getPageInfo() != null)) {

            logList.add(new LogEntry(stringDate, stringTime, customSN, "", "", "", customMessage == null ? "" : customMessage));
        } else {
            logList.add(new LogEntry(stringDate, stringTime, customSN, "", "", "", customMessage == null ? "" : customMessage));
        }
        terminalLogger.setItems(logList);
    }

    // Shows the rounded slider value. A value of 3.6 is shown as 4, while the action methods cast
    // it to int and use 3 chunks.
    public void setRequestSpeedLabel(MouseEvent mouseEvent) {
        updateLabels(null, "Set concurrent requests to: " + (int) Math.round(speedSlider.getValue()));
    }

    // Resets both the rows and the progress counter, and puts the status back to its idle text.
    // Running workers still post rows into the now-empty list.
    public void clearLogger() {
        logList.clear();
        terminalLogger.setItems(logList);
        countLabel.setText("0/0");
        updateLabels(null, "Waiting for input");
    }

    // Safe to call from any thread because all label writes are posted to the FX thread. A null
    // status leaves the input label alone, and a null result leaves the quota labels alone.
    // boiler.updateLabels is called separately for each label that changes.
    public void updateLabels(Result<?> result, String status) {
        Platform.runLater(() -> {
            if (status != null) {
                inputStatusLabel.setText(boiler.updateLabels(result, status)[0]);
            }
            if (result != null) {
                requestsRemainingLabel.setText(boiler.updateLabels(result, status)[1]);
                requestsResetLabel.setText(boiler.updateLabels(result, status)[2]);
            }
        });
    }

    // Matches the selected item's text against five fixed labels. With no selection String.valueOf
    // gives "null", no case matches, and nothing runs.
    public void executeAction() throws IOException, URISyntaxException, InterruptedException, ExecutionException {

        switch (String.valueOf(dropDown1.getSelectionModel().getSelectedItem())) {
            case "Add terminal to":
                addTerminalsToGroup();
                break;
            case "Remove terminal from":
                removeTerminalsFromGroup();
                break;
            case "Check if terminal exists":
                checkIfTerminalsExistInGroup();
                break;
            case "Get all terminals under":
                getAllTerminalsUnderGroup();
                break;
            case "Remove all terminals from":
                removeAllTerminalsFromGroup();
                break;
        }

    }

    public void executeAbort(ActionEvent actionEvent) {
    }

    // Splits the text on any line break (\R), strips all whitespace from each line, and keeps only
    // 10-character serials with one of nine allowed prefixes. The HashSet drops duplicates and
    // does not keep input order.
    private HashSet<String> getTerminalsFromInputBox() {
        HashSet<String> serialNumbers = new HashSet<>();

        String[] lines = serialsInput.getText().split("\\R");
        for (String line : lines) {

            // Whitespace inside a line is removed too, so "82 1234 567" becomes "821234567".
            String serialNumber = line.replaceAll("\\s", "");

            // A serial starting with "82" gets a leading zero. "821234567" (9 characters) becomes
            // "0821234567", which has length 10 and prefix "082" and is kept. "8212345678" becomes
            // 11 characters and is dropped.
            if (serialNumber.startsWith("82")) {
                serialNumber = "0" + serialNumber;
            }
            if (serialNumber.length() == 10) {
                String prefix = serialNumber.substring(0, 3);
                if (prefix.equals("124") || prefix.equals("149") || prefix.equals("082") || prefix.equals("164") || prefix.equals("107")
                        || prefix.equals("175") || prefix.equals("170") || prefix.equals("176") || prefix.equals("185")) {
                    serialNumbers.add(serialNumber);
                }
            }
        }
        return serialNumbers;
    }

    // Splits the serials into chunks and starts one SwingWorker per chunk. Each worker adds its
    // whole chunk with a single call, then logs one row per serial on the FX thread.
    private void addTerminalsToGroup() {
        HashSet<String> terminals = getTerminalsFromInputBox();
        int numLists = (int) speedSlider.getValue();
        ArrayList<String> tempList = new ArrayList<>(terminals);
        int numElements = tempList.size();
        // Integer division: 10 serials with the slider at 3 give 3 per chunk, and the chunks are
        // [0,3), [3,6) and [6,10), so the last takes the remainder of 4. With 2 serials and the
        // slider at 3, the per-chunk size is 0, the first two chunks are empty, and the last holds
        // both. Empty chunks still start a worker and a call with an empty set.
        int elementsPerList = numElements / numLists;
        AtomicInteger count = new AtomicInteger(0);
        ArrayList<ArrayList<String>> lists = new ArrayList<>();

        // Split the HashSet into separate ArrayLists
        for (int i = 0; i < numLists; i++) {
            int startIndex = i * elementsPerList;
            int endIndex = (i + 1) * elementsPerList;
            // Only the last chunk is stretched to numElements, so every serial lands in exactly
            // one chunk. Each subList view is copied into its own ArrayList before the workers
            // receive it.
            if (i == numLists - 1) {
                endIndex = numElements; // Handle cases where numElements % numLists != 0
            }
            List<String> currentList = tempList.subList(startIndex, endIndex);
            lists.add(new ArrayList<>(currentList));
        }
        // The parallel stream only starts the workers. The requests themselves run on
        // SwingWorker's background threads once execute is called.
        lists.parallelStream().forEach(list -> {
            SwingWorker<Void, String> worker = new SwingWorker<Void, String>() {
                @Override
                protected Void doInBackground() throws Exception {

                    HashSet set = new HashSet(list);
                    // The whole chunk goes in one request, and a non-null result is treated as
                    // success for every serial in it.
                    Result result = paxStore.addTerminalsToGroup(set, groupNameInput.getText());

                    // On success each serial is logged ADDED and the shared AtomicInteger is
                    // incremented. On failure, rows are logged NOT ADDED without incrementing, so
                    // the counter shows only added serials out of the total.
                    if (result != null) {
                        Platform.runLater(() -> {
                            for (String terminal : list) {
                                addToLoggerString(null, "ADDED", terminal);
                                countLabel.setText(count.incrementAndGet() + "/" + terminals.size());
                            }
                            updateLabels(null, "Batch added");
                        });
                    } else {
                        Platform.runLater(() -> {
                            for (String terminal : list) {
                                addToLoggerString(null, "NOT ADDED", terminal);
                                countLabel.setText(count.get() + "/" + terminals.size());
                            }
                            // result is null in this branch, so updateLabels changes only the
                            // status text and leaves the quota labels as they were.
                            updateLabels(result, "Error adding batch");
                        });
                    }

                    return null;
                }
            };
            worker.execute();
        });
    }

    // Uses the same chunking as addTerminalsToGroup. Each worker first checks that an active group
    // with the typed name exists, then removes its chunk in one call and logs every serial as
    // REMOVED or NOT REMOVED depending on the business code.
    private void removeTerminalsFromGroup() {
        HashSet<String> terminals = getTerminalsFromInputBox();
        int numLists = (int) speedSlider.getValue();
        ArrayList<String> tempList = new ArrayList<>(terminals);
        int numOfTerminals = tempList.size();
        int terminalsPerList = numOfTerminals / numLists;
        AtomicInteger count = new AtomicInteger(0);
        ArrayList<ArrayList<String>> lists = new ArrayList<>();

        for (int i = 0; i < numLists; i++) {
            int startIndex = i * terminalsPerList;
            int endIndex = (i + 1) * terminalsPerList;
            if (i == numLists - 1) {
                endIndex = numOfTerminals; // Handle cases where numOfTerminals % numLists != 0
            }
            List<String> currentList = tempList.subList(startIndex, endIndex);
            lists.add(new ArrayList<>(currentList));
        }

        lists.parallelStream().forEach(list -> {
            SwingWorker<Void, String> worker = new SwingWorker<Void, String>() {

                @Override
                protected Void doInBackground() throws Exception {

                    HashSet<String> serials = new HashSet<>(list);

                    // Searches page 1 with up to five active groups ordered by creation date. The
                    // search only serves as an existence check, and its result is not passed to
                    // the removal.
                    Result groupIdResult = paxStore.terminalGroupApi.searchTerminalGroup(1, 5, TerminalGroupApi.TerminalGroupSearchOrderBy.CreatedDate_asc,
                            TerminalGroupApi.TerminalGroupStatus.Active, groupNameInput.getText(), null, null, false);
                    // A null result, missing page info or an empty data set all lead to the GROUP
                    // NOT FOUND branch.
                    if (groupIdResult != null && groupIdResult.getPageInfo() != null && groupIdResult.getPageInfo().getDataSet().size() != 0) {

                        // The serials are resolved to terminal ids by PaxStore.
                        Result groupRemoveResult = paxStore.removeTerminalsFromGroup(serials, groupNameInput.getText(), false, null);
                        // Business code 0 is taken as success. Only then does the shared counter
                        // advance, so the count shows removed serials out of the total.
                        if (groupRemoveResult.getBusinessCode() == 0) {
                            Platform.runLater(() -> {
                                serials.forEach(term -> {
                                    addToLogger(null, "REMOVED", term);
                                    countLabel.setText(count.incrementAndGet() + "/" + terminals.size());
                                });
                            });
                        } else {
                            Platform.runLater(() -> {
                                serials.forEach(term -> {
                                    addToLogger(null, "NOT REMOVED", term);
                                    countLabel.setText(count.get() + "/" + terminals.size());
                                });
                            });
                        }

                        paxStore.runOut(groupRemoveResult);
                        gr.lanrenia.paxstoretoolkit.models.Error.fromCode(groupRemoveResult.getBusinessCode());

                    } else {
                        // Logged once per chunk with the group name in the serial column, so with
                        // the slider at 3 a missing group produces three identical rows.
                        Platform.runLater(() -> addToLogger(null, "GROUP NOT FOUND", groupNameInput.getText()));
                    }
                    return null;
                }
            };
            worker.execute();
        });
    }

    // Looks up each serial separately inside a worker per chunk. An empty data set surfaces as an
    // IndexOutOfBoundsException, which is caught and logged as NOT FOUND.
    private void DEPRECATEDcheckIfTerminalsExistInGroup() throws IOException, URISyntaxException, InterruptedException {
        HashSet<String> terminals = getTerminalsFromInputBox();
        int numLists = (int) speedSlider.getValue();
        ArrayList<String> tempList = new ArrayList<>(terminals);
        int numElements = tempList.size();
        int elementsPerList = numElements / numLists;
        AtomicInteger count = new AtomicInteger(1);

        ArrayList<ArrayList<String>> lists = new ArrayList<>();

        // Split the HashSet into separate ArrayLists
        for (int i = 0; i < numLists; i++) {
            int startIndex = i * elementsPerList;
            int endIndex = (i + 1) * elementsPerList;
            if (i == numLists - 1) {
                endIndex = numElements; // Handle cases where numElements % numLists != 0
            }
            List<String> currentList = tempList.subList(startIndex, endIndex);
            lists.add(new ArrayList<>(currentList));
        }


        lists.parallelStream().forEach(list -> {

            SwingWorker<Void, String> worker = new SwingWorker<Void, String>() {
                @Override
                protected Void doInBackground() {
                    // forEachOrdered on a parallel stream still handles the chunk's terminals one
                    // at a time in list order.
                    list.parallelStream().forEachOrdered(terminal -> {

                        updateLabels(null, "Searching for terminal : " + terminal);


                        try {
                            PaxStore paxStore = new PaxStore();
                            Result<SimpleTerminalDTO> result = paxStore.getTerminalsInGroup(groupNameInput.getText(), terminal);

                            // A null result logs nothing and does not advance the counter, and
                            // exceptions are only printed, so the count can stay below the total.
                            if (result != null) {
                                Platform.runLater(() -> {
                                    try {
                                        addToLoggerSimpleTerminalDTO(result.getPageInfo().getDataSet().get(0), "FOUND", null);
                                        updateLabels(result, "Found terminal: " + terminal);
                                        countLabel.setText(count.getAndIncrement() + "/" + terminals.size());
                                    } catch (IndexOutOfBoundsException e1) {
                                        Platform.runLater(() -> {
                                            addToLoggerSimpleTerminalDTO(null, "NOT FOUND", terminal);
                                            updateLabels(null, "NOT FOUND");
                                            countLabel.setText(count.getAndIncrement() + "/" + terminals.size());
                                        });
                                    }
                                });

                            }
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    });
                    return null;
                }
            };
            worker.execute();
        });
    }

    // Checks each serial's membership in the group. Chunks are built as in the other actions and
    // run on a fixed pool with one thread per chunk. Within a chunk, lookups run one after
    // another, and each lookup, whatever its outcome, logs exactly one row and advances the
    // counter once.
    private void checkIfTerminalsExistInGroup() throws IOException, URISyntaxException, InterruptedException {
        HashSet<String> terminals = getTerminalsFromInputBox();
        int numLists = (int) speedSlider.getValue();
        ArrayList<String> tempList = new ArrayList<>(terminals);
        int numElements = tempList.size();
        int elementsPerList = numElements / numLists;
        AtomicInteger count = new AtomicInteger(1);

        ArrayList<ArrayList<String>> lists = new ArrayList<>();

        // Split the HashSet into separate ArrayLists
        for (int i = 0; i < numLists; i++) {
            int startIndex = i * elementsPerList;
            int endIndex = (i + 1) * elementsPerList;
            if (i == numLists - 1) {
                endIndex = numElements; // Handle cases where numElements % numLists != 0
            }
            List<String> currentList = tempList.subList(startIndex, endIndex);
            lists.add(new ArrayList<>(currentList));
        }


        // The pool size equals the chunk count, so every chunk starts at once. runAsync is given
        // this pool instead of the common pool.
        ExecutorService executorService = Executors.newFixedThreadPool(numLists);
        List<CompletableFuture<Void>> completableFutures = lists.stream()
                .map(list -> CompletableFuture.runAsync(() -> {
                    // Each chunk is a plain forEach on its own pool thread. updateLabels can be
                    // called here because it posts its work with runLater.
                    list.forEach(terminal -> {
                        updateLabels(null, "Searching for terminal: " + terminal);

                        try {
                            // A new PaxStore is built for every lookup rather than using the
                            // shared field.
                            PaxStore paxStore = new PaxStore();
                            Result<SimpleTerminalDTO> result = paxStore.getTerminalsInGroup(groupNameInput.getText(), terminal);

                            if (result != null) {
                                Platform.runLater(() -> {
                                    // A result whose data set is empty means the group exists but
                                    // the serial is not in it, so the row reads NOT FOUND rather
                                    // than GROUP NOT FOUND.
                                    if (!result.getPageInfo().getDataSet().isEmpty()) {
                                        addToLoggerSimpleTerminalDTO(result.getPageInfo().getDataSet().get(0), "FOUND", null);
                                        updateLabels(result, "Found terminal: " + terminal);
                                    } else {
                                        addToLoggerSimpleTerminalDTO(null, "NOT FOUND", terminal);
                                        updateLabels(null, "NOT FOUND");
                                    }
                                    // count starts at 1 and is read before it is incremented, so
                                    // the first finished lookup shows "1/N" and the last "N/N".
                                    countLabel.setText(count.getAndIncrement() + "/" + terminals.size());
                                });
                            } else {
                                // getTerminalsInGroup gives null when no active group has the name.
                                Platform.runLater(() -> {
                                    addToLoggerSimpleTerminalDTO(null, "GROUP NOT FOUND", terminal);
                                    countLabel.setText(count.getAndIncrement() + "/" + terminals.size());
                                });
                            }
                        } catch (Exception e) {
                            // A failing lookup logs its message for the serial, counts, and the
                            // chunk goes on with the next terminal.
                            Platform.runLater(() -> {
                                addToLoggerSimpleTerminalDTO(null, e.getMessage(), terminal);
                                countLabel.setText(count.getAndIncrement() + "/" + terminals.size());
                            });
                        }
                    });
                }, executorService))
                .collect(Collectors.toList());

        // The pool is shut down once every chunk has finished, so no task is left. Nothing waits
        // here, so the FX thread that called this stays free to show the rows as they come.
        CompletableFuture.allOf(completableFutures.toArray(new CompletableFuture[0])).thenRun(executorService::shutdown);
    }

    // Lists every terminal in a group. The group id is resolved on the calling thread, then a
    // worker fetches pages of 100 ordered by serial until the server reports no further page. Each
    // page is logged as soon as it arrives.
    public void getAllTerminalsUnderGroup() throws InterruptedException {

        AtomicInteger page = new AtomicInteger(1);
        // Takes the first of at most five active groups returned for the typed name. Its id drives
        // every page request below.
        Result<TerminalGroupDTO> groupSearchResult = paxStore.terminalGroupApi.searchTerminalGroup(1, 5, TerminalGroupApi.TerminalGroupSearchOrderBy.CreatedDate_asc,
                TerminalGroupApi.TerminalGroupStatus.Active, groupNameInput.getText(), null, null, null);
        if (groupSearchResult != null && groupSearchResult.getPageInfo() != null && !groupSearchResult.getPageInfo().getDataSet().isEmpty()) {
            long groupId = groupSearchResult.getPageInfo().getDataSet().get(0).getId();
            gr.lanrenia.paxstoretoolkit.models.Error.fromCode(groupSearchResult.getBusinessCode());

            SwingWorker<String, Void> worker = new SwingWorker<String, Void>() {
                @Override
                protected String doInBackground() throws Exception {

                    List<SimpleTerminalDTO> terminalList = new ArrayList<>();
                    Result<SimpleTerminalDTO> simpleTerminalDTOResult;

                    // The loop runs at least once, so an empty group still makes one page request
                    // and updates the labels.
                    do {
                        // page starts at 1 and is incremented after each fetch. terminalList
                        // accumulates every page so the counter can show the running total.
                        simpleTerminalDTOResult = paxStore.terminalGroupApi.searchTerminalsInGroup(page.get(), 100,
                                TerminalApi.TerminalSearchOrderBy.SerialNo, groupId, null, null);
                        gr.lanrenia.paxstoretoolkit.models.Error.fromCode(simpleTerminalDTOResult.getBusinessCode());
                        terminalList.addAll(simpleTerminalDTOResult.getPageInfo().getDataSet());
                        Result<SimpleTerminalDTO> finalSimpleTerminalDTOResult = simpleTerminalDTOResult;
                        Platform.runLater(() -> {
                            finalSimpleTerminalDTOResult.getPageInfo().getDataSet().forEach(i -> {
                                addToLoggerSimpleTerminalDTO(i, "FOUND", null);
                            });
                            // The posted task runs after the increment just below has usually
                            // already happened, so the label subtracts one to name the page just
                            // fetched.
                            updateLabels(finalSimpleTerminalDTOResult, "Found page " + (page.get() - 1));
                            // With a total of 250 the counter reads 100 / 250, 200 / 250 and then
                            // 250 / 250 across the three pages.
                            countLabel.setText(terminalList.size() + " / " + finalSimpleTerminalDTOResult.getPageInfo().getTotalCount());
                        });
                        page.incrementAndGet();
                        paxStore.runOut(simpleTerminalDTOResult);
                    } while (simpleTerminalDTOResult.getPageInfo().isHasNext());

                    return null;
                }

            };
            worker.execute();
        } else {
            // Runs on the calling thread. The serial column is null and the group name appears in
            // the status.
            addToLogger(null, "GROUP NOT FOUND : " + groupNameInput.getText(), null);
        }
    }

    // Logs a group-listing terminal. A DTO fills serial, TID, reseller and merchant, and the
    // nine-argument LogEntry constructor gets two extra empty strings. Without a DTO only customSN
    // is logged, and date and time are left blank when their checkboxes are cleared, unlike the
    // other logger methods.
    private void addToLoggerSimpleTerminalDTO(SimpleTerminalDTO result, String customMessage, String customSN) {
        String stringDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        String stringTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        String serial = "";
        String merchant = "";
        String reseller = "";
        String tid = "";

        if ((result != null)) {
            serial = result.getSerialNo();
            merchant = result.getMerchantName();
            reseller = result.getResellerName();
            tid = result.getTid();
            logList.add(new LogEntry(stringDate, stringTime, serial, tid, reseller, merchant,
                    "", "", customMessage == null ? "" : customMessage));
        } else {
            // Blanking date and time here follows the current checkbox state at logging time, so
            // toggling a checkbox later does not fill these cells back in.
            logList.add(new LogEntry(logRow1.isSelected() ? stringDate : "", logRow2.isSelected() ? stringTime : "",
                    customSN, "", "", "", "", "", customMessage == null ? "" : customMessage));
        }
        terminalLogger.setItems(logList);
    }

    // The list-all action reads only the group name, so the serial box and slider are disabled
    // while GET is selected and enabled for every other item.
    public void handleDropDownClick(ActionEvent actionEvent) {


        if (dropDown1.getSelectionModel().getSelectedItem().equals(GroupInfo.GET)) {
            speedSlider.setDisable(true);
            serialsInput.setDisable(true);
        } else {
            speedSlider.setDisable(false);
            serialsInput.setDisable(false);
        }
    }

    // Public counterpart of addToLogger that takes a TerminalDTO directly. It fills the same seven
    // fields, or only customSN when the DTO is null.
    public void addToLoggerExternal(TerminalDTO result, String customMessage, String customSN) {
        String stringDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        String stringTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        String serial = "";
        String merchant = "";
        String reseller = "";
        String tid = "";

        if ((result != null)) {
            serial = result.getSerialNo();
            merchant = result.getMerchantName();
            reseller = result.getResellerName();
            tid = result.getTid();
            logList.add(new LogEntry(stringDate, stringTime, serial, tid, reseller, merchant, customMessage == null ? "" : customMessage));
        } else {
            logList.add(new LogEntry(stringDate, stringTime, customSN, "", "", "", customMessage == null ? "" : customMessage));
        }
        terminalLogger.setItems(logList);
    }

    // Removes every terminal in the group in one request on the calling thread, ignoring the
    // slider. The progress counter is not updated here.
    private void removeAllTerminalsFromGroup() throws InterruptedException, ExecutionException {
        getTerminalsFromInputBox();
        String groupName = groupNameInput.getText();
        // Expects a two-element array: [0] the last search Result and [1] the list of terminals
        // found. A null array or any other length is logged as GROUP NOT FOUND.
        Object[] groupSearchResult = paxStore.getAllTerminalsFromGroup(groupName);

        if (groupSearchResult != null && groupSearchResult.length == 2) {
            Result<SimpleTerminalDTO> simpleTerminalDTOResult = (Result<SimpleTerminalDTO>) groupSearchResult[0];
            List<SimpleTerminalDTO> terminalList = (List<SimpleTerminalDTO>) groupSearchResult[1];
            // Gathering serials into a Set removes duplicates before the single removal call.
            Set<String> terminalSet = new HashSet<>();

            terminalList.forEach(terminal -> {
                terminalSet.add(terminal.getSerialNo());
            });

            // Success is business code 0, and every serial then gets a REMOVED row. Any other code
            // logs every serial as NOT REMOVED. The rows do not depend on the result object.
            Result<String> removeResult = paxStore.removeTerminalsFromGroup(terminalSet, groupName, false, null);
            if (removeResult.getBusinessCode() == 0) {

                terminalSet.forEach(terminal -> {
                    addToLoggerString(removeResult, "REMOVED", terminal);
                });

            } else {
                terminalSet.forEach(terminal -> {
                    addToLoggerString(removeResult, "NOT REMOVED", terminal);
                });
            }
        } else {
            addToLogger(null, "GROUP NOT FOUND : " + groupName, null);
        }

    }
}
