/*
 * Drives a JavaFX tab that looks up or force-pushes firmware for a batch of terminal serial
 * numbers and logs each outcome as a row in a table. initialize creates the PaxStore client,
 * builds the table columns, applies the checkbox column visibility, starts a once-a-minute refresh
 * of the request quota labels and fills the dropdowns. The visibility step needs the columns to
 * exist first. executeAction reads the action dropdown, cleans the serials from the text area and
 * splits them into as many sublists as the speed slider value. It then runs each sublist on its
 * own SwingWorker. Workers call the client off the FX thread and post log rows, the progress
 * counter and label changes back through Platform.runLater into the shared logList that the table
 * shows.
 */
package gr.lanrenia.paxstoretoolkit.controllers;

import com.pax.market.api.sdk.java.api.base.dto.Result;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalDTO;

import gr.lanrenia.paxstoretoolkit.constants.FirmwareInfo;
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
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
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

public class FirmwareController {
    @FXML
    public ComboBox actionDropDown;
    @FXML
    public ComboBox firmwareDropDown;
    @FXML
    public ComboBox modelDropDown;
    @FXML
    public TextArea serialsInput;
    @FXML
    public TextField firmwareNameInput;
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
    @FXML
    public Slider speedSlider;
    @FXML
    public Label inputStatusLabel;
    @FXML
    public Button clearButton;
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
    @FXML
    public Label countLabel;

    /**
     * Builds the label texts that updateLabels shows: indexes 0, 1 and 2 of the array it returns
     * feed the status, remaining-requests and reset labels.
     */
    public Boiler boiler = new Boiler();
    /**
     * Created first in initialize, so every lookup and push after startup goes through this one
     * client instance.
     */
    public PaxStore paxStore;
    /**
     * Backing list for terminalLogger: addToLogger appends to it and clearLogger empties it, both
     * on the FX thread.
     */
    ObservableList<LogEntry> logList = FXCollections.observableArrayList();

    public void initialize() throws IOException, URISyntaxException, ExecutionException, InterruptedException {
        paxStore = new PaxStore();
        // Columns must exist before handleCheckboxClick runs, since it finds them by header text
        // and calls setVisible on each one; null is passed because the event is not read.
        populateTables();
        handleCheckboxClick(null);
        // The refresh fires immediately, so the quota labels are filled at startup and not only
        // after the first minute.
        labelUpdateService();
        populateComboBoxes();
    }

    /**
     * PropertyValueFactory looks up a property or getter on LogEntry by the given name, so these
     * strings must match LogEntry's member names or the cells stay empty.
     */
    public void populateTables(){
        TableColumn<LogEntry, String> dateColumn = new TableColumn<>("Date");
        dateColumn.setCellValueFactory(new PropertyValueFactory<>("date"));

        TableColumn<LogEntry, String> timeColumn = new TableColumn<>("Time");
        timeColumn.setCellValueFactory(new PropertyValueFactory<>("time"));

        TableColumn<LogEntry, String> serialColumn = new TableColumn<>("Serial");
        serialColumn.setCellValueFactory(new PropertyValueFactory<>("serial"));

        TableColumn<LogEntry, String> tidColumn = new TableColumn<>("TID");
        tidColumn.setCellValueFactory(new PropertyValueFactory<>("tid"));

        TableColumn<LogEntry, String> resellerColumn = new TableColumn<>("Reseller");
        resellerColumn.setCellValueFactory(new PropertyValueFactory<>("reseller"));

        TableColumn<LogEntry, String> merchantColumn = new TableColumn<>("Merchant");
        merchantColumn.setCellValueFactory(new PropertyValueFactory<>("merchant"));

        TableColumn<LogEntry, String> firmwareNameColumn = new TableColumn<>("Firmware Name");
        firmwareNameColumn.setCellValueFactory(new PropertyValueFactory<>("firmwareName"));

        TableColumn<LogEntry, String> firmwareTimeColumn = new TableColumn<>("Firmware Install Time");
        firmwareTimeColumn.setCellValueFactory(new PropertyValueFactory<>("firmwareTime"));

        TableColumn<LogEntry, String> statusColumn = new TableColumn<>("Status");
        statusColumn.setCellValueFactory(new PropertyValueFactory<>("status"));

        // Header texts double as lookup keys in handleCheckboxClick; renaming one here would leave
        // a null entry in its map and setVisible would throw.
        terminalLogger.getColumns().addAll(dateColumn, timeColumn, serialColumn, tidColumn, resellerColumn, merchantColumn, firmwareNameColumn, firmwareTimeColumn, statusColumn);

        terminalLogger.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // Cell selection with MULTIPLE mode lets Copy Cell gather any set of cells, while Copy Row
        // reads the rows those cells belong to.
        terminalLogger.getSelectionModel().setCellSelectionEnabled(true);

        // The factory runs once for each row the table creates, so each row gets its own context
        // menu and its own pair of menu items.
        terminalLogger.setRowFactory(new Callback<TableView<LogEntry>, TableRow<LogEntry>>() {
            @Override
            public TableRow<LogEntry> call(TableView<LogEntry> tableView) {
                final TableRow<LogEntry> row = new TableRow<>();
                final ContextMenu rowMenu = new ContextMenu();

                // Define the key combination for copying data (Ctrl + C)
                KeyCombination keyCombination = new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_DOWN);

                // Create a MenuItem for copying the cell to the system clipboard
                MenuItem copyCell = new MenuItem("Copy Cell");
                // Ctrl+C pressed on the table reaches copyCell through the key handler set below.
                // That handler is replaced each time a row is built, leaving the last row's
                // copyCell in use, and every copyCell copies the table's current selection in the
                // same way.
                copyCell.setAccelerator(keyCombination); // Attach the key combination to the MenuItem
                copyCell.setOnAction(event -> {
                    ObservableList<TablePosition> selectedCells = tableView.getSelectionModel().getSelectedCells();
                    StringBuilder stringBuilder = new StringBuilder();

                    // Example: cells in row 0 with values d0 and s0, then a cell in row 1 with
                    // value d1, give "d0\ts0\nd1". The first cell adds no separator, a cell from
                    // the same row adds a tab, and a new row adds a newline.
                    int previousRow = -1; // Initialize previous row to an impossible value
                    boolean isFirstCell = true;

                    // Concatenate all selected cells
                    for (TablePosition cell : selectedCells) {
                        // Get the current row and column indices
                        int cellRow = cell.getRow();
                        int cellColumn = cell.getColumn();

                        // Get the cell data using the row and column indices
                        TableColumn<LogEntry, ?> visibleColumn = tableView.getVisibleLeafColumn(cellColumn);
                        Object cellValue = visibleColumn.getCellData(cellRow);

                        // If the current cell is not from the same row as the previous one,
                        // start a new line if it's not the first cell in the set of selected cells
                        if (cellRow != previousRow) {
                            if (!isFirstCell) { // Check if it's not the first cell
                                stringBuilder.append("\n");
                            } else {
                                isFirstCell = false; // Reset the flag for the first cell
                            }
                        } else {
                            // Otherwise, if it's from the same row, add a tab character
                            stringBuilder.append("\t");
                        }


                        // Trim the cell value and append it to the StringBuilder
                        String trimmedValue = (cellValue != null) ? cellValue.toString().trim() : "";
                        // A null cell value becomes an empty string, so the tab before it still
                        // keeps that cell's slot in the row.
                        stringBuilder.append(trimmedValue);

                        // Update the previous row index for the next iteration
                        previousRow = cellRow;

                    }

                    // Copy the data to the system clipboard
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    StringSelection stringSelection = new StringSelection(stringBuilder.toString());
                    // A null owner means no callback when another program later replaces the
                    // clipboard contents.
                    clipboard.setContents(stringSelection, null);
                });

                // Attach a key event handler to the table view
                tableView.setOnKeyPressed(event -> {
                    // Check if the key event matches the key combination
                    if (keyCombination.match(event)) {
                        // Fire the copyCell MenuItem's action when the key combination is detected
                        copyCell.fire();
                        // Consume the event to prevent it from propagating further
                        event.consume();
                    }
                });
                
                // Create a MenuItem for copying the row data to the system clipboard
                MenuItem copyRow = new MenuItem("Copy Row");
                copyRow.setOnAction(event -> {
                    ObservableList<Integer> selectedIndices = tableView.getSelectionModel().getSelectedIndices();
                    StringBuilder stringBuilder = new StringBuilder();

                    // Iterate over selected indices and construct the string representation of each selected row
                    for (Integer rowIndex : selectedIndices) {
                        // Get the row data using the row index
                        String rowString = String.valueOf(terminalLogger.getItems().get(rowIndex).toString());
                        stringBuilder.append(rowString).append("\n");
                    }

                    // Copy the data to the system clipboard
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    StringSelection stringSelection = new StringSelection(stringBuilder.toString());
                    clipboard.setContents(stringSelection, null);
                });

                // Add the MenuItems to the context menu
                rowMenu.getItems().addAll(copyCell, copyRow);

                // Set the context menu's visibility based on the row's empty state
                row.contextMenuProperty().bind(
                        Bindings.when(row.emptyProperty())
                                .then((ContextMenu) null)
                                .otherwise(rowMenu)
                );

                // The binding above gives the row its menu only while it holds an item, so empty
                // filler rows show no menu.
                return row;
            }
        });
    }

    public void populateComboBoxes(){
        ObservableList<FirmwareInfo> actionDropDownItems = FXCollections.observableArrayList();
        // The items are FirmwareInfo constants, and executeAction compares the selection against
        // these same constants with equals.
        actionDropDownItems.addAll(FirmwareInfo.GET_FIRMWARE,FirmwareInfo.PUSH_FIRMWARE);
        actionDropDown.setItems(actionDropDownItems);

        ObservableList<String> firmwareInfoObservableList = FXCollections.observableArrayList();
        firmwareInfoObservableList.addAll("A30","A50","A60","A620","A77","A80","A800","A910","A920","A920PRO","A930","AR6","AR8","D190","D200","D210","D220","E500","E600","E600M","E700","E800","IM30","IM300","IM500","M50","SK800","SK600","SK700");
        modelDropDown.setItems(firmwareInfoObservableList);
    }

    public void labelUpdateService() throws IOException, URISyntaxException, InterruptedException, ExecutionException {
        // One background thread ticks every minute from time zero. The label writes are wrapped in
        // Platform.runLater because JavaFX controls must be changed on the FX application thread.
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(() -> Platform.runLater(() -> {
            // Both texts come from the RequestsLabelUpdater singleton, so each tick shows whatever
            // quota values it holds at that moment.
            requestsRemainingLabel.setText(RequestsLabelUpdater.getInstance().getRemainingRequests());
            requestsResetLabel.setText(RequestsLabelUpdater.getInstance().getRequestsReset());
        }), 0, 1, TimeUnit.MINUTES);
    }

    /**
     * Called from initialize with null and from the checkboxes; the event argument is not read.
     */
    public void handleCheckboxClick(ActionEvent actionEvent){
        // Get the table view
        TableView<LogEntry> tableView = terminalLogger;

        // Create a map to store references to the columns based on their names
        Map<String, TableColumn<LogEntry, String>> columnMap = new HashMap<>();

        // Initialize the map with column names and their references
        columnMap.put("Date", null);
        columnMap.put("Time", null);
        columnMap.put("Serial", null);
        columnMap.put("TID", null);
        columnMap.put("Merchant", null);
        columnMap.put("Reseller", null);

        // Iterate over the columns of the table view
        for (TableColumn<LogEntry, ?> column : tableView.getColumns()) {
            String columnName = column.getText();
            // Only the six preset keys are filled, so Firmware Name, Firmware Install Time and
            // Status never enter the map and stay visible whatever the checkboxes say.
            if (columnMap.containsKey(columnName)) {
                // The cast is unchecked; every column is created as a String column in
                // populateTables.
                columnMap.put(columnName, (TableColumn<LogEntry, String>) column);
            }
        }

        // Set visibility of columns based on the state of the checkboxes
        columnMap.get("Date").setVisible(logRow1.isSelected());
        // Checkbox order differs from column order: logRow4 drives Merchant, logRow5 drives
        // Reseller and logRow6 drives TID, while the table shows Reseller before Merchant.
        columnMap.get("Time").setVisible(logRow2.isSelected());
        columnMap.get("Serial").setVisible(logRow3.isSelected());
        columnMap.get("Merchant").setVisible(logRow4.isSelected());
        columnMap.get("Reseller").setVisible(logRow5.isSelected());
        columnMap.get("TID").setVisible(logRow6.isSelected());
    }

    public void setRequestSpeedLabel(MouseEvent mouseEvent) {
        // Rounds the slider value to a whole number for display, e.g. 3.6 shows as 4.
        updateLabels(null,"Set concurrent requests to: " + (int)Math.round(speedSlider.getValue()));
    }

    public void handleDropDownMenus(ActionEvent actionEvent) {
        // Enable the firmware dropdown
        firmwareDropDown.setDisable(false);
        // Every value reaches the return, including the text "null" that String.valueOf gives when
        // nothing is selected, so the method's only effect is enabling firmwareDropDown.
        switch (String.valueOf(firmwareDropDown.getSelectionModel().getSelectedItem())){
            case "":
            default:
                return;
        }
    }

    private void addToLogger(Result<TerminalDTO> result, String customMessage, String customSN) {
        // Local clock time, formatted as two-digit day and month with a four-digit year, and as
        // 24-hour hours:minutes:seconds.
        String stringDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        String stringTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));


        // With a result, every field comes from the first terminal in its data set. The only
        // caller that passes a result checks first that the data set is not empty, since get(0)
        // would throw otherwise.
        if (result != null && result.getPageInfo() != null) {
            String serial = result.getPageInfo().getDataSet().get(0).getSerialNo();
            String merchant = result.getPageInfo().getDataSet().get(0).getMerchantName();
            String reseller = result.getPageInfo().getDataSet().get(0).getResellerName();
            String tid = result.getPageInfo().getDataSet().get(0).getTid();
            String firmwareName = result.getPageInfo().getDataSet().get(0).getInstalledFirmware().getFirmwareName();
            // A null install time is shown as "Not available"; otherwise its String.valueOf form
            // is shown.
            String firmwareTime = ((result.getPageInfo().getDataSet().get(0).getInstalledFirmware().getInstallTime()) == null) ? "Not available" : String.valueOf(result.getPageInfo().getDataSet().get(0).getInstalledFirmware().getInstallTime());

            logList.add(new LogEntry(stringDate, stringTime, serial, tid, reseller, merchant, firmwareName, firmwareTime, (customMessage == null ? "" : customMessage), true));
        } else {
            // Without a result only the serial and the status are known, so the other columns get
            // empty strings.
            logList.add(new LogEntry(stringDate, stringTime, customSN, "", "", "", "", "",  (customMessage == null ? "" : customMessage), true));
        }
        // Set the items of terminalLogger to the ObservableList
        terminalLogger.setItems(logList);
    }

    public void clearLogger(ActionEvent actionEvent) {
        logList.clear();
        // Set the items of terminalLogger to the ObservableList
        terminalLogger.setItems(logList);
        // The counter shows 0/0 until the next batch writes count/total.
        this.countLabel.setText("0/0");
        updateLabels(null,"Waiting for input");
    }

    /**
     * Each part is skipped when its argument is null: a null status keeps the status label as it
     * is, and a null result keeps both quota labels. Boiler.updateLabels is called once for each
     * label it sets.
     */
    public void updateLabels(Result<?> result, String status){
        // Queued to the FX thread because the workers call this method from background threads.
        Platform.runLater(() -> {
            if (status != null){
                this.inputStatusLabel.setText(boiler.updateLabels(result, status)[0]);
            }
            if (result != null){
                this.requestsRemainingLabel.setText(boiler.updateLabels(result, status)[1]);
                this.requestsResetLabel.setText(boiler.updateLabels(result, status)[2]);
            }
        });
    }

    /**
     * Returns a set, so a serial entered twice is processed once. HashSet order is not input
     * order, so log rows need not follow the text area order.
     */
    private HashSet<String> getTerminalsFromInputBox() {
        HashSet<String> serialNumbers = new HashSet<>();

        // Split input by newline and process each line
        String[] lines = serialsInput.getText().split("\\R");

        // The split uses \R, which matches any line-break sequence, so text with \n, \r\n or \r
        // line endings all splits into one serial per line.
        for (String line : lines) {
            // Remove all whitespace characters
            String serialNumber = line.replaceAll("\\s", "");

            // Check if the serial number starts with "82" and add a prefix
            if (serialNumber.startsWith("82")) {
                // Example: the line "82 123 4567" loses its spaces to become "821234567" (nine
                // characters), then gains the zero to become "0821234567", which has ten
                // characters and the accepted prefix "082".
                serialNumber = "0" + serialNumber;
            }

            // Anything that is not exactly ten characters after cleanup, including blank lines, is
            // dropped without any message.
            if (serialNumber.length() == 10) {
                // Keep only serial numbers with a known prefix
                String prefix = serialNumber.substring(0, 3);
                if (prefix.equals("124") || prefix.equals("149") || prefix.equals("082") || prefix.equals("164") || prefix.equals("107") || prefix.equals("175") || prefix.equals("170") || prefix.equals("176") || prefix.equals("185")) {
                    // Only these nine three-character prefixes are accepted; any other
                    // ten-character value is dropped.
                    serialNumbers.add(serialNumber);
                }
            }
        }

        return serialNumbers;
    }

    public void executeAction(ActionEvent actionEvent) {
        // With no action selected, neither branch matches and nothing runs.
        if (FirmwareInfo.GET_FIRMWARE.equals(actionDropDown.getSelectionModel().getSelectedItem())){
            GetFirmwareVersionForTerminals();
        } else if (FirmwareInfo.PUSH_FIRMWARE.equals(actionDropDown.getSelectionModel().getSelectedItem())){
            pushFirmwareToTerminals();
        }
    }

    /**
     * Pushes the firmware named in firmwareNameInput to every listed terminal. The push call
     * returns nothing, so each row only records that the push was sent.
     */
    public void pushFirmwareToTerminals() {
        HashSet<String> terminals = getTerminalsFromInputBox();
        // The name is read once before the workers start, so editing the field during a run does
        // not change the batch.
        String firmwareName = firmwareNameInput.getText();

        int numLists = (int) speedSlider.getValue();
        ArrayList<String> tempList = new ArrayList<>(terminals);
        int numElements = tempList.size();
        // Example: 10 serials with the slider at 3 give elementsPerList 3, so the sublists cover
        // indexes 0-2, 3-5 and 6-9, and the last one takes the remainder. With 2 serials and the
        // slider at 4, elementsPerList is 0, so the first three sublists are empty and the last
        // holds both serials.
        int elementsPerList = numElements / numLists;

        // AtomicInteger gives the runLater lambdas a counter they can change. The total after the
        // slash is the size of the deduplicated set.
        AtomicInteger count = new AtomicInteger(0);

        ArrayList<ArrayList<String>> lists = new ArrayList<>();
        for (int i = 0; i < numLists; i++) {
            int startIndex = i * elementsPerList;
            int endIndex = (i + 1) * elementsPerList;

            if (i == numLists - 1) {
                endIndex = numElements;
            }

            List<String> currentList = tempList.subList(startIndex, endIndex);
            // Each sublist is copied because subList is only a view backed by tempList.
            lists.add(new ArrayList<>(currentList));
        }

        // Each sublist gets its own SwingWorker. The workers are what run side by side; the outer
        // parallel stream only starts them.
        lists.parallelStream().forEach(list -> {
            SwingWorker<Void, String> worker = new SwingWorker<Void, String>() {
                @Override
                protected Void doInBackground() throws Exception {
                    // forEachOrdered handles one terminal at a time in list order, so within one
                    // worker the requests go out one after another.
                    list.parallelStream().forEachOrdered(terminal -> {
                        updateLabels(null, "Pushing firmware to terminal : " + terminal);
                        // Blocking call on the worker thread, so a slow push delays only the rest
                        // of this sublist.
                        paxStore.forcePushFirmwareToTerminal(terminal, firmwareName);
                        Platform.runLater(() -> {
                            addToLogger(null, "PUSH SENT: " + firmwareName, terminal);
                            // incrementAndGet runs on the FX thread, giving progress such as 4/10
                            // as rows arrive from all the workers.
                            countLabel.setText(count.incrementAndGet() + "/" + terminals.size());
                        });
                    });
                    return null;
                }
            };
            worker.execute();
        });
    }

    /**
     * Uses the same split-and-worker scheme as pushFirmwareToTerminals, but each terminal is
     * looked up and logged as FOUND, NOT FOUND or with the text of the exception.
     */
    public void GetFirmwareVersionForTerminals() {
        // Valid serial numbers taken from the input box
        HashSet<String> terminals = getTerminalsFromInputBox();

        int numLists = (int) speedSlider.getValue();
        ArrayList<String> tempList = new ArrayList<>(terminals);
        int numElements = tempList.size();
        int elementsPerList = numElements / numLists;

        AtomicInteger count = new AtomicInteger(0);

        ArrayList<ArrayList<String>> lists = new ArrayList<>();
        for (int i = 0; i < numLists; i++) {
            int startIndex = i * elementsPerList;
            int endIndex = (i + 1) * elementsPerList;

            if (i == numLists - 1) {
                endIndex = numElements;
            }

            List<String> currentList = tempList.subList(startIndex, endIndex);
            lists.add(new ArrayList<>(currentList));
        }

        // Process the lists simultaneously

        lists.parallelStream().forEach(list -> {
            SwingWorker<Void, String> worker = new SwingWorker<Void, String>() {
                @Override
                protected Void doInBackground() throws Exception {
                    list.parallelStream().forEachOrdered(terminal -> {
                        updateLabels(null, "Searching for terminal : " + terminal);
                        //this is how we connect to the paxstore client
                        try {
                            // Blocking lookup on the worker thread; any exception it throws is
                            // caught below and turned into a log row.
                            Result<TerminalDTO> result = paxStore.getTerminal(terminal);

                            // A result whose data set is empty is logged as NOT FOUND. A null
                            // result matches neither branch, so it adds no row and does not
                            // advance the counter.
                            if (result != null && !result.getPageInfo().getDataSet().isEmpty()) {
                                Platform.runLater(() -> {
                                    addToLogger(result, "FOUND", null);
                                    // Passing the result with a null status refreshes only the
                                    // quota labels from this response and leaves the status text
                                    // as it is.
                                    updateLabels(result, null);
                                    countLabel.setText(count.incrementAndGet() + "/" + terminals.size());
                                });
                            } else if (result != null) {
                                Platform.runLater(() -> {
                                    addToLogger(null, "NOT FOUND", terminal);
                                    countLabel.setText(count.incrementAndGet() + "/" + terminals.size());
                                });
                            }
                        } catch (Exception ex) {
                            Platform.runLater(() -> {
                                // The exception message becomes the Status column text;
                                // addToLogger shows a null message as an empty string.
                                addToLogger(null, ex.getMessage(), terminal);
                                countLabel.setText(count.incrementAndGet() + "/" + terminals.size());
                            });
                        }
                    });
                    return null;
                }
            };
            worker.execute();
        });
    }

    public void executeAbort(ActionEvent actionEvent) {
    }
}
