/*
 * Drives a JavaFX screen for reseller tasks run through PaxStore: the user picks an action and a
 * reseller, optionally pastes serial numbers, and each outcome is added as a row to a log table.
 * initialize builds the combo boxes and table columns, applies the column checkboxes and starts a
 * once-a-minute refresh of the request quota labels. executeAction dispatches on the chosen
 * action. Moves and existence checks split the parsed serials into as many lists as the speed
 * slider sets and run each list in its own SwingWorker, while the full listing pages through
 * results in a single worker. Changes that worker threads make to controls or to logList, the one
 * list the table shows, are posted with Platform.runLater.
 */
package gr.lanrenia.paxstoretoolkit.controllers;

import com.pax.market.api.sdk.java.api.base.dto.Result;
import com.pax.market.api.sdk.java.api.reseller.dto.ResellerPageDTO;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalDTO;

import gr.lanrenia.paxstoretoolkit.constants.ResellerInfo;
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
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.CopyOnWriteArrayList;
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
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

import javax.swing.SwingWorker;

public class ResellerController {

    /**
     * Holds the action choices. executeAction matches the selected item's text and
     * handleDropDownMenus matches its index, so the order set in populateComboBoxes matters to
     * both.
     */
    @FXML
    public ComboBox dropDown1;
    /**
     * Every action reads the reseller name from this box's selected item, and moves and checks
     * read it from worker threads for each serial.
     */
    @FXML
    public ComboBox resellerInput;
    /**
     * Takes one serial per line for getTerminalsFromInputBox. handleDropDownMenus disables it for
     * actions that take no serials.
     */
    @FXML
    public TextArea serialsInput;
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
    /**
     * The whole-number part of its value sets how many lists, and so how many SwingWorkers, moves
     * and checks split their serials into.
     */
    @FXML
    public Slider speedSlider;
    @FXML
    public Label inputStatusLabel;
    @FXML
    public Button clearButton;
    /**
     * logRow1 to logRow6 show or hide the Date, Time, Serial, Merchant, Reseller and TID columns
     * in that order. logRow1 and logRow2 also decide whether rows built without a terminal result
     * carry a date and a time.
     */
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
    /**
     * Shows progress as found/total; clearLogger sets it back to 0/0.
     */
    @FXML
    public Label countLabel;





    public Boiler boiler = new Boiler();
    /**
     * Backing list of terminalLogger. Rows are added to it only from the FX thread, directly or
     * through Platform.runLater, because the table observes it.
     */
    ObservableList<LogEntry> logList = FXCollections.observableArrayList();
    /**
     * Move workers are added from parallel-stream threads while executeAbort may be iterating on
     * the FX thread; a copy-on-write list lets both happen without a
     * ConcurrentModificationException.
     */
    private final List<SwingWorker<Void, String>> activeWorkers = new CopyOnWriteArrayList<>();





    /**
     * The order matters: handleCheckboxClick looks up the columns that populateTables creates, so
     * running it first would throw a NullPointerException.
     */
    public void initialize() throws IOException, URISyntaxException, ExecutionException, InterruptedException {
       populateComboBoxes();
       populateTables();
       handleCheckboxClick(null);
       labelUpdateService();
    }

    /**
     * Builds seven columns. Each column's PropertyValueFactory reads the named property from
     * LogEntry through its xxxProperty() or getXxx() method.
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

        TableColumn<LogEntry, String> statusColumn = new TableColumn<>("Status");
        statusColumn.setCellValueFactory(new PropertyValueFactory<>("status"));

        terminalLogger.getColumns().addAll(dateColumn, timeColumn, serialColumn,tidColumn, resellerColumn, merchantColumn, statusColumn);

        // Multiple selection with cell selection on lets the copy actions collect any set of
        // cells, across rows as well.
        terminalLogger.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        terminalLogger.getSelectionModel().setCellSelectionEnabled(true);

        // Gives each non-empty row a context menu with Copy Cell and Copy Row. A new menu is built
        // for every row the table creates.
        terminalLogger.setRowFactory(
                new Callback<TableView<LogEntry>, TableRow<LogEntry>>() {
                    @Override
                    public TableRow<LogEntry> call(TableView<LogEntry> tableView) {
                        final TableRow<LogEntry> row = new TableRow<>();
                        final ContextMenu rowMenu = new ContextMenu();

                        KeyCombination keyCombination = new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_DOWN);

                        MenuItem copyCell = new MenuItem("Copy Cell");
                        copyCell.setAccelerator(keyCombination);
                        copyCell.setOnAction((ActionEvent event) -> {
                            ObservableList<TablePosition> selectedCells = tableView.getSelectionModel().getSelectedCells();
                            StringBuilder stringBuilder = new StringBuilder();
                            // Joins cells the way a spreadsheet paste expects. Cells of the same
                            // row are separated by a tab, and a newline goes before the first cell
                            // of each new row. For example, selections (row 0, Serial), (row 0,
                            // TID) and (row 1, Serial) give "S0\tT0\nS1". Cells are read in
                            // selection order, so the rows follow the order in which they were
                            // selected.
                            int previousRow = -1;
                            boolean isFirstCell = true;

                            for (TablePosition cell : selectedCells) {
                                int cellRow = cell.getRow();
                                int cellColumn = cell.getColumn();
                                // TablePosition.getColumn counts only visible leaf columns, so it
                                // is resolved with getVisibleLeafColumn; hidden columns shift
                                // these indices.
                                TableColumn<LogEntry, ?> visibleColumn = tableView.getVisibleLeafColumn(cellColumn);
                                Object cellValue = visibleColumn.getCellData(cellRow);

                                if (cellRow != previousRow) {
                                    if (!isFirstCell) {
                                        stringBuilder.append("\n");
                                    } else {
                                        isFirstCell = false;
                                    }
                                } else {
                                    stringBuilder.append("\t");
                                }

                                // Empty cells become empty text, so the tab and newline layout
                                // stays aligned.
                                String trimmedValue = cellValue != null ? cellValue.toString().trim() : "";
                                stringBuilder.append(trimmedValue);
                                previousRow = cellRow;
                            }

                            // Writes to the AWT system clipboard, which other applications can
                            // paste from.
                            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                            clipboard.setContents(new StringSelection(stringBuilder.toString()), null);
                        });

// Add CTRL-C key combination for copying selected cells to the clipboard
                        tableView.setOnKeyPressed((KeyEvent event) -> {
                            // Each new row sets the table's key handler again, so the latest row's
                            // handler is the one in effect. Every handler fires a copyCell built
                            // the same way and reads the same table selection, so Ctrl+C copies
                            // the same text whichever row set it.
                            if (keyCombination.match(event)) {
                                copyCell.fire();
                                event.consume();
                            }
                        });


                        MenuItem copyRow = new MenuItem("Copy Row");
                        copyRow.setOnAction((ActionEvent event) -> {
                            ObservableList<Integer> selectedIndices = tableView.getSelectionModel().getSelectedIndices();
                            StringBuilder stringBuilder = new StringBuilder();
                            for (Integer rowIndex : selectedIndices) {
                                // Selected indices point into the table's items, which is logList.
                                // Each row is written as LogEntry.toString followed by a newline.
                                String rowString = terminalLogger.getItems().get(rowIndex).toString();
                                stringBuilder.append(rowString).append("\n");
                            }
                            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                            clipboard.setContents(new StringSelection(stringBuilder.toString()), null);
                        });

                        rowMenu.getItems().addAll(copyCell,copyRow);

                        // Empty filler rows get no context menu, so the copy actions can only be
                        // opened on rows that hold an entry.
                        row.contextMenuProperty().bind(
                                Bindings.when(row.emptyProperty())
                                        .then((ContextMenu)null)
                                        .otherwise(rowMenu));
                        return row;
                    }
                }
        );
    }

    public void labelUpdateService() throws IOException, URISyntaxException, InterruptedException, ExecutionException {
        // Refreshes the two quota labels straight away and then once a minute on a single
        // background thread. The label updates are posted to the FX thread.
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(() -> Platform.runLater(() -> {
            requestsRemainingLabel.setText(RequestsLabelUpdater.getInstance().getRemainingRequests());
            requestsResetLabel.setText(RequestsLabelUpdater.getInstance().getRequestsReset());
        }), 0, 1, TimeUnit.MINUTES);
    }

    /**
     * Called from the checkboxes and once from initialize with a null event, because the event is
     * not used.
     */
    public void handleCheckboxClick(ActionEvent actionEvent) {
        TableView<LogEntry> tableView = terminalLogger;

        Map<String, TableColumn<LogEntry, String>> columnMap = new HashMap<>();
        columnMap.put("Date", null);
        columnMap.put("Time", null);
        columnMap.put("Serial", null);
        columnMap.put("TID", null);
        columnMap.put("Merchant", null);
        columnMap.put("Reseller", null);

        // Finds columns by header text, so these keys must match the titles given in
        // populateTables. Status is not in the map and is never hidden.
        for (TableColumn<LogEntry, ?> column : tableView.getColumns()) {
            String columnName = column.getText();
            if (columnMap.containsKey(columnName)) {
                columnMap.put(columnName, (TableColumn<LogEntry, String>) column);
            }
        }

        // A header missing from the table would leave its map value null and throw a
        // NullPointerException here.
        columnMap.get("Date").setVisible(logRow1.isSelected());
        columnMap.get("Time").setVisible(logRow2.isSelected());
        columnMap.get("Serial").setVisible(logRow3.isSelected());
        columnMap.get("Merchant").setVisible(logRow4.isSelected());
        columnMap.get("Reseller").setVisible(logRow5.isSelected());
        columnMap.get("TID").setVisible(logRow6.isSelected());
    }




    public void populateComboBoxes() {
        ObservableList<ResellerInfo> dropDown1Items = FXCollections.observableArrayList();
        // Order gives indices 0 to 3, which handleDropDownMenus relies on to enable or disable the
        // serials box.
        dropDown1Items.addAll(ResellerInfo.GET_INFO, ResellerInfo.ADD_TERMINALS, ResellerInfo.CHECK_IF_TERMINAL_EXISTS_IN_RESELLER,ResellerInfo.GET_ALL_TERMINAL_UNDER_RESELLER);
        dropDown1.setItems(dropDown1Items);

        ObservableList<String> resellersItems = FXCollections.observableArrayList();
        resellersItems.addAll("CARDLINK",
                                      "ACS KEBA",
                                      "ATCOM",
                                      "City Sightseeing Athens",
                                      "DEMO",
                                      "JUMBO",
                                      "MC DONALDS",
                                      "MOTOR OIL",
                                      "AVIN OIL",
                                      "NINEPOS",
                                      "POSIT",
                                      "Primer eTameiaki",
                                      "PRINTEC",
                                      "SKLAVENITIS",
                                      "TRAINOSE",
                                      "VODAFONE",
                                      "WLGR WHITE LABEL");
        resellerInput.setItems(resellersItems);
    }

    public void executeAbort(ActionEvent actionEvent) {
        // Cancels with interruption each tracked worker that has not finished. Only
        // moveTerminalsToReseller adds to activeWorkers, so checks and listings are not stopped
        // here.
        for (SwingWorker<Void, String> worker : activeWorkers) {
            if (worker != null && !worker.isDone()) {
                worker.cancel(true);
            }
        }
    }

    public void executeAction(ActionEvent actionEvent) throws IOException, URISyntaxException, InterruptedException, ExecutionException {
        // Matches on the text of the selected ResellerInfo item. With nothing selected,
        // String.valueOf gives "null", no case matches and nothing runs. Text matching no case
        // also does nothing.
        switch (String.valueOf(dropDown1.getSelectionModel().getSelectedItem())){
            case "Get information from" -> getResellerInfo();
            case "Get all terminals under" -> listAllTerminalsUnderReseller();
            case "Move terminals to" -> moveTerminalsToReseller();
            case "Check if terminal exists" -> checkIfTerminalsExistInReseller();
        }

    }

    /**
     * Returns a set, so duplicate serials are handled once and the input order is not kept.
     */
    private HashSet<String> getTerminalsFromInputBox(){
        HashSet<String> serialNumbers = new HashSet<>();
        // Splits on any line break (\R covers \n, \r\n and \r). Inner whitespace is then removed,
        // so "082 123 4567" becomes "0821234567".
        String lines[] = serialsInput.getText().split("\\R");
        for (String line : lines) {
            String serialNumber = line.replaceAll("\\s", "");
            // Restores a dropped leading zero. For example, "821234567" (9 characters) becomes
            // "0821234567" (10 characters, prefix "082") and is kept. A 10-character value
            // starting "82" becomes 11 characters and is dropped by the length check.
            if (serialNumber.startsWith("82")){
                serialNumber="0"+serialNumber;
            }
            if (serialNumber.length() == 10) {
                String prefix = serialNumber.substring(0, 3); // get the first three characters
                // Only 10-character serials with one of these prefixes are kept; other lines are
                // skipped without any log row.
                if (prefix.equals("124") || prefix.equals("149") || prefix.equals("082") || prefix.equals("164") || prefix.equals("107") || prefix.equals("175") || prefix.equals("170") || prefix.equals("176") || prefix.equals("185")) {
                    serialNumbers.add(serialNumber);
                }
            }
        }
        return serialNumbers;
    }

    /**
     * Must run on the FX thread because it changes logList; worker code calls it through
     * Platform.runLater.
     */
    private void addToLogger(Result<TerminalDTO> result,String customMessage,String customSN){

            String stringDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            // "HH" is the 24-hour clock, so 15:05:09 is logged as 15:05:09, not 03:05:09.
            String stringTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));

            // With a page result, the row describes the first terminal in the data set, and date
            // and time are always filled in.
            if (result != null && result.getPageInfo()!=null) {
            String serial = result.getPageInfo().getDataSet().get(0).getSerialNo();
            String merchant = result.getPageInfo().getDataSet().get(0).getMerchantName();
            String reseller = result.getPageInfo().getDataSet().get(0).getResellerName();
            String tid = result.getPageInfo().getDataSet().get(0).getTid();
            logList.add(new LogEntry(stringDate, stringTime, serial, tid, reseller, merchant, "", "", customMessage == null ? "" : customMessage));
            }else {
             // Without a result, the row carries the given serial and message, and its date and
             // time only appear when their column checkboxes are ticked.
             logList.add(new LogEntry(logRow1.isSelected() ? stringDate : "", logRow2.isSelected() ? stringTime : "",customSN, "", "", "", "", "", customMessage == null ? "" : customMessage));
            }

        // Sets the same list again; the table already observes logList, so the new row appears
        // either way.
        terminalLogger.setItems(logList);
    }
    /**
     * Same as addToLogger but takes a single TerminalDTO, as the paged listing supplies one per
     * terminal.
     */
    private void addToLoggerDTO(TerminalDTO result,String customMessage,String customSN){

        String stringDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        String stringTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));

        if (result != null ) {
            String serial = result.getSerialNo();
            String merchant = result.getMerchantName();
            String reseller = result.getResellerName();
            String tid = result.getTid();
            logList.add(new LogEntry(stringDate, stringTime, serial, tid, reseller, merchant, "", "", customMessage == null ? "" : customMessage));
        }else {
            logList.add(new LogEntry(logRow1.isSelected() ? stringDate : "", logRow2.isSelected() ? stringTime : "",customSN, "", "", "", "", "", customMessage == null ? "" : customMessage));
        }

        terminalLogger.setItems(logList);
    }

    public void handleDropDownMenus(ActionEvent actionEvent) {
        // Indices follow the order in populateComboBoxes. The info and full-listing actions take
        // no serials, so their input is disabled.
        switch (dropDown1.getSelectionModel().getSelectedIndex()){
            case 0 -> serialsInput.setDisable(true); //GET RESELLER INFO, don't care about terminals
            case 1 -> serialsInput.setDisable(false); // ADD TERMINALS, care about serials
            case 2 -> serialsInput.setDisable(false); //CHECK TERMINALS UNDER RESELLER, care about serials
            case 3 -> serialsInput.setDisable(true); //GET ALL TERMINALS UNDER , don't care about terminals
        }
    }
  /**
   * Can be called from any thread because all label changes are posted to the FX thread.
   * Boiler.updateLabels returns the status text at index 0, the remaining requests at 1 and the
   * reset time at 2. The status label is set only when status is non-null, and the quota labels
   * only when result is non-null.
   */
  public void updateLabels(Result<?> result, String status) {

      Platform.runLater(() -> {
          if (status != null) {
              inputStatusLabel.setText(Boiler.updateLabels(result, status)[0]);
          }
          if (result != null) {
              requestsRemainingLabel.setText(Boiler.updateLabels(result, status)[1]);
              requestsResetLabel.setText(Boiler.updateLabels(result, status)[2]);
          }
      });
  }


    public void setRequestSpeedLabel(MouseEvent mouseEvent) {
            // Rounds the slider value to the nearest whole number for display, so 2.6 shows as 3.
            updateLabels(null,"Set concurrent requests to: "+(int) Math.round(speedSlider.getValue()));
    }

    /**
     * Moves each valid serial to the selected reseller and logs one row per serial, with Success
     * or the business-code message.
     */
    private void moveTerminalsToReseller() {
        HashSet<String> terminals = getTerminalsFromInputBox();
        int numLists = (int) speedSlider.getValue();
        ArrayList<String> tempList = new ArrayList<>(terminals);
        int numElements = tempList.size();
        // Splits the serials into numLists nearly equal lists, with the last list taking the
        // remainder. For example, 10 serials and 3 lists give 3 per list: indices [0,3), [3,6) and
        // [6,10). With fewer serials than lists, elementsPerList is 0, the earlier lists are empty
        // and the last list gets all the serials.
        int elementsPerList = numElements / numLists;
        ArrayList<ArrayList<String>> lists = new ArrayList<>();
        for (int i = 0; i < numLists; i++) {
            int startIndex = i * elementsPerList;
            int endIndex = (i + 1) * elementsPerList;
            if (i == numLists - 1) { // last list takes the remaining elements
                endIndex = numElements;
            }
            List<String> currentList = tempList.subList(startIndex, endIndex);
            lists.add(new ArrayList<>(currentList));
        }
        // Workers of earlier moves that have finished no longer need cancelling.
        activeWorkers.removeIf(SwingWorker::isDone);
        // Workers are created from parallel-stream threads, which is why activeWorkers needs a
        // thread-safe list.
        lists.parallelStream().forEach(list ->{
            SwingWorker<Void, String> worker = new SwingWorker<>() {
                @Override
                protected Void doInBackground() throws Exception {
                    // forEachOrdered runs the action on one serial at a time, in list order, so
                    // each worker moves its serials one after another.
                    list.parallelStream().forEachOrdered(terminal -> {
                        updateLabels(null,"Searching for terminal : " + terminal);
                        try {
                            // Each serial gets its own PaxStore instance, so workers share no
                            // client object.
                            PaxStore paxStore = new PaxStore();
                            Result<String> result = paxStore.moveTerminal(terminal,resellerInput.getSelectionModel().getSelectedItem().toString());
                            if (result != null) {
                                // The model class is fully qualified because the simple name Error
                                // would refer to java.lang.Error, which is imported automatically.
                                // Business code 0 is logged as Success.
                                Platform.runLater(() -> addToLogger(null, result.getBusinessCode()==0 ? "Success" :gr.lanrenia.paxstoretoolkit.models.Error.returnMessage(result.getBusinessCode()), terminal));
                                updateLabels(result,null);
                                }
                            } catch (Exception ex) {
                            // Failures are logged with the serial and the exception message.
                            Platform.runLater(() -> addToLogger(null, ex.getMessage(), terminal));
                        }
                    });
                    return null;
                }
            };

            // Registered before execute, so executeAbort can reach the worker from the moment it
            // starts.
            activeWorkers.add(worker);
            worker.execute();
        });
    }

    /**
     * Runs on the FX thread, so the screen waits for the lookup. Only the first reseller in the
     * returned data set is logged.
     */
    private void getResellerInfo() throws IOException, URISyntaxException, InterruptedException {
        String resellerName = resellerInput.getSelectionModel().getSelectedItem().toString();
        Result<ResellerPageDTO> result = new PaxStore().getReseller(resellerName);
        // A null result, a missing page or an empty data set all count as the reseller not
        // existing.
        if (result != null && result.getPageInfo() != null && !result.getPageInfo().getDataSet().isEmpty()) {
            ResellerPageDTO reseller = result.getPageInfo().getDataSet().get(0);
            logList.add(new LogEntry(LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")), "", "", reseller.getName(), "",
                    "FOUND, ID: " + reseller.getId() + ", Status: " + reseller.getStatus()));
            terminalLogger.setItems(logList);
        } else {
            // Goes through addToLogger with no result, so the row's date and time follow logRow1
            // and logRow2.
            addToLogger(null, "Reseller " + resellerName + " does NOT exist in PAXSTORE", null);
        }
        updateLabels(result, "Reseller information: " + resellerName);
        }



    /**
     * Pages through every terminal of the selected reseller, 100 per page from page 1, adds a
     * FOUND row for each, and keeps countLabel at found/total.
     */
    private void listAllTerminalsUnderReseller() throws IOException, URISyntaxException, InterruptedException {
        PaxStore paxStore = new PaxStore();
        List<TerminalDTO> terminalsToReturn = new ArrayList<>();

         try {
            SwingWorker<Void, String> worker = new SwingWorker<>() {
                // Both fields belong to the worker. page is raised only after a page that reports
                // more pages to come, so it ends as the number of the last page requested.
                int page = 1;
                Result<TerminalDTO> terminalDTOResult ;

                @Override
                protected Void doInBackground() throws Exception {
                    try {
                         while (true) {
                            // Requests the current page of up to 100 terminals for the selected
                            // reseller's name. A failure ends the loop and reaches done() through
                            // the exception rethrown below.
                            terminalDTOResult = paxStore.getTerminalApi().searchTerminal(page, 100, null, resellerInput.getSelectionModel().getSelectedItem().toString(), null, null, null, false, true, true);
                            // The FX tasks get this page's own result, number and count, as the
                            // fields change while they wait.
                            Result<TerminalDTO> pageResult = terminalDTOResult;
                            int pageNumber = page;
                            terminalDTOResult.getPageInfo().getDataSet().forEach(terminalDTO ->{
                                terminalsToReturn.add(terminalDTO);
                                // Reads the running total now, so each posted update shows the
                                // count at the moment its terminal was added.
                                int found = terminalsToReturn.size();
                                Platform.runLater(() ->{
                                    addToLoggerDTO(terminalDTO,"FOUND",null);
                                    updateLabels(pageResult,"Processed page no: "+pageNumber);
                                    countLabel.setText(found+"/"+pageResult.getPageInfo().getTotalCount());
                                });

                            });
                            // Stops when the service reports no next page. For example, 250
                            // terminals give pages 1, 2 and 3, and the final status reads
                            // "processed pages: 3".
                            if (!terminalDTOResult.getPageInfo().isHasNext()) {
                                break;
                            }
                            page++;
                        }
                    } catch (Exception e) {
                        // Wrapped so it surfaces in done() through get() as an ExecutionException.
                        throw new RuntimeException(e);
                    }
                    return null;
                }
                @Override
                protected void done() {
                try {
                    get();
                } catch (Exception e) {
                    // A failed page request is shown as a row with its cause.
                    Platform.runLater(() -> addToLogger(null, e.getCause() == null ? e.getMessage() : e.getCause().getMessage(), null));
                    return;
                }
                Platform.runLater(() ->{
                    // After a normal finish, shows the number collected against the service's
                    // total count from the last page.
                    countLabel.setText(terminalsToReturn.size()+"/"+terminalDTOResult.getPageInfo().getTotalCount());
                    updateLabels(null,"Finished, processed pages: "+page);
                });
                }
            };
            worker.execute();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }

    /**
     * Fetches the listing in parallel: one small query reads the total count, then page requests
     * of 100 run as CompletableFutures, and their results are merged on the FX thread.
     */
    private void listAllTerminalsUnderReseller2() throws IOException, URISyntaxException, InterruptedException {
        PaxStore paxStore = new PaxStore();
        List<TerminalDTO> terminalsToReturnALL = new ArrayList<>();

        try {
            SwingWorker<Void, String> worker = new SwingWorker<>() {

                @Override
                protected Void doInBackground() throws Exception {
                    try {
                        // A page size of 1 is enough here because only the total count is read
                        // from this result.
                        Result<TerminalDTO> result = paxStore.getTerminalApi().searchTerminal(1, 1, null, resellerInput.getSelectionModel().getSelectedItem().toString(), null, null, null, false, true, true);
                        // Turns the total count into pages of 100 and splits them into quarters.
                        // For example, 950 terminals give ceil(9.5) = 10 pages and a range size of
                        // 10 / 4 = 2, so from first page 1 the range ends are 3, 5 and 7.
                        int workersToCreate = (int) Math.ceil((double) result.getPageInfo().getTotalCount() / 100);
                        int rangeSize = workersToCreate / 4;
                        int firstPage = 1;
                        int secondRangeEnd = firstPage + rangeSize;
                        int thirdRangeEnd = secondRangeEnd + rangeSize;
                        int fourthRangeEnd = thirdRangeEnd + rangeSize;

                        ExecutorService executor = Executors.newFixedThreadPool(rangeSize+1);
                        List<CompletableFuture<Void>> futures = new ArrayList<>();

                        // Each iteration starts one future that fetches the page numbered by the
                        // loop index into its own list. A page whose request fails adds nothing.
                        for (int i = 0; i <= rangeSize; i++) {
                            int workerNumber = i;
                            CompletableFuture<Void> future = CompletableFuture.runAsync(() -> {
                                List<TerminalDTO> terminalsToReturnWorker = new ArrayList<>();
                                try {
                                    Result<TerminalDTO> result2 = paxStore.getTerminalApi().searchTerminal(workerNumber, 100, null, resellerInput.getSelectionModel().getSelectedItem().toString(), null, null, null, false, true, true);
                                    result2.getPageInfo().getDataSet().forEach(terminalDTO -> {
                                        terminalsToReturnWorker.add(terminalDTO);
                                    });

                                }catch (Exception e){System.out.println(e.getMessage());}
                                // Merging on the FX thread means the shared ArrayList is only
                                // changed by one thread.
                                Platform.runLater(() -> {
                                    terminalsToReturnALL.addAll(terminalsToReturnWorker);
                                    countLabel.setText(String.valueOf(terminalsToReturnALL.size()));
                                    updateLabels(null, "Finished, processed pages: page");
                                    System.out.println(terminalsToReturnALL.size());
                                });
                            });
                            futures.add(future);
                        }
                        for (int i = rangeSize; i <= secondRangeEnd; i++) {
                            int workerNumber = i;
                            CompletableFuture<Void> future = CompletableFuture.runAsync(() -> {
                                List<TerminalDTO> terminalsToReturnWorker = new ArrayList<>();
                                try {
                                    Result<TerminalDTO> result2 = paxStore.getTerminalApi().searchTerminal(workerNumber, 100, null, resellerInput.getSelectionModel().getSelectedItem().toString(), null, null, null, false, true, true);
                                    result2.getPageInfo().getDataSet().forEach(terminalDTO -> {
                                        terminalsToReturnWorker.add(terminalDTO);
                                    });

                                }catch (Exception ignored){}
                                Platform.runLater(() -> {
                                    terminalsToReturnALL.addAll(terminalsToReturnWorker);
                                    countLabel.setText(String.valueOf(terminalsToReturnALL.size()));
                                    updateLabels(null, "Finished, processed pages: page");
                                    System.out.println(terminalsToReturnALL.size());
                                });
                            });
                            futures.add(future);
                        }
                        for (int i = secondRangeEnd; i <= thirdRangeEnd; i++) {
                            int workerNumber = i;
                            CompletableFuture<Void> future = CompletableFuture.runAsync(() -> {
                                List<TerminalDTO> terminalsToReturnWorker = new ArrayList<>();
                                try {
                                    Result<TerminalDTO> result2 = paxStore.getTerminalApi().searchTerminal(workerNumber, 100, null, resellerInput.getSelectionModel().getSelectedItem().toString(), null, null, null, false, true, true);
                                    result2.getPageInfo().getDataSet().forEach(terminalDTO -> {
                                        terminalsToReturnWorker.add(terminalDTO);
                                    });

                                }catch (Exception ignored){}
                                Platform.runLater(() -> {
                                    terminalsToReturnALL.addAll(terminalsToReturnWorker);
                                    countLabel.setText(String.valueOf(terminalsToReturnALL.size()));
                                    updateLabels(null, "Finished, processed pages: page");
                                    System.out.println(terminalsToReturnALL.size());
                                });
                            });
                            futures.add(future);
                        }
                        for (int i = thirdRangeEnd; i <= fourthRangeEnd; i++) {
                            int workerNumber = i;
                            CompletableFuture<Void> future = CompletableFuture.runAsync(() -> {
                                List<TerminalDTO> terminalsToReturnWorker = new ArrayList<>();
                                try {
                                    Result<TerminalDTO> result2 = paxStore.getTerminalApi().searchTerminal(workerNumber, 100, null, resellerInput.getSelectionModel().getSelectedItem().toString(), null, null, null, false, true, true);
                                    result2.getPageInfo().getDataSet().forEach(terminalDTO -> {
                                        terminalsToReturnWorker.add(terminalDTO);
                                    });

                                }catch (Exception ignored){}
                                Platform.runLater(() -> {
                                    terminalsToReturnALL.addAll(terminalsToReturnWorker);
                                    countLabel.setText(String.valueOf(terminalsToReturnALL.size()));
                                    updateLabels(null, "Finished, processed pages: page");
                                    System.out.println(terminalsToReturnALL.size());
                                });
                            });
                            futures.add(future);
                        }
                        CompletableFuture<Void>[] futureArray = futures.toArray(new CompletableFuture[0]);
                        // Keeps doInBackground running until every page future has finished.
                        CompletableFuture.allOf(futureArray).join();
                        executor.shutdown();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    return null;
                }
            };
            worker.execute();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Empties the shared list, which also clears the table because the table observes logList,
     * then resets the counter and the status text.
     */
    public void clearLogger(ActionEvent actionEvent) {
        logList.clear();
        terminalLogger.setItems(logList);
        countLabel.setText("0/0");
        updateLabels(null,"Waiting for input");
    }

    /**
     * For each valid serial, logs FOUND if the terminal belongs to the selected reseller, "EXISTS
     * IN" with its current reseller if it belongs to another, or "Does NOT exist in PAXSTORE" if
     * it is not found.
     */
    private void checkIfTerminalsExistInReseller() {
        HashSet<String> terminals = getTerminalsFromInputBox();
        int numLists = (int) speedSlider.getValue();
        ArrayList<String> tempList = new ArrayList<>(terminals);
        int numElements = tempList.size();
        int elementsPerList = numElements / numLists;
        // Shared by all workers and only incremented inside FX tasks, so the counter goes 1, 2, 3…
        // in the order the rows are added, across all lists.
        AtomicInteger count = new AtomicInteger(1);
        ArrayList<ArrayList<String>> lists = new ArrayList<>();
        for (int i = 0; i < numLists; i++) {
            int startIndex = i * elementsPerList;
            int endIndex = (i + 1) * elementsPerList;
            if (i == numLists - 1) { // last list takes the remaining elements
                endIndex = numElements;
            }
            List<String> currentList = tempList.subList(startIndex, endIndex);
            lists.add(new ArrayList<>(currentList));
        }
        lists.parallelStream().forEach(list ->{
            SwingWorker<Void, String> worker = new SwingWorker<Void, String>() {
                @Override
                protected Void doInBackground() {
                    // As in moveTerminalsToReseller, each worker handles its own list one serial
                    // at a time, in list order.
                    list.parallelStream().forEachOrdered(terminal -> {
                        updateLabels(null,"Searching for terminal : " + terminal);
                        Result<TerminalDTO> result;
                        try {
                            PaxStore paxStore = new PaxStore();
                             result = paxStore.getTerminal(terminal);
                           if (result != null) {
                                if (result.getPageInfo().getDataSet()!= null) {
                                    // Compares the terminal's reseller name with the selected
                                    // item's text exactly, including case.
                                    if (result.getPageInfo().getDataSet().get(0).getResellerName().equals(resellerInput.getSelectionModel().getSelectedItem().toString())) {
                                        Platform.runLater(() -> {
                                            addToLogger(result, "FOUND", null);
                                            updateLabels(result, "Found serial: " + terminal);
                                            countLabel.setText(count.getAndIncrement() + "/" + terminals.size());
                                        });
                                    }else {
                                        Platform.runLater(() -> {
                                            addToLogger(result, "EXISTS IN "+result.getPageInfo().getDataSet().get(0).getResellerName(), null);
                                            updateLabels(result, "Found serial: " + terminal);
                                            countLabel.setText(count.getAndIncrement() + "/" + terminals.size());
                                        });
                                    }
                                }else {
                                    // A missing data set is logged as the serial not existing and
                                    // still advances the counter.
                                    Platform.runLater(() -> {
                                        addToLogger(null, "Does NOT exist in PAXSTORE", terminal);
                                        countLabel.setText(count.getAndIncrement() + "/" + terminals.size());
                                        });
                                    }
                            }
                        } catch (IOException | URISyntaxException | InterruptedException | ExecutionException ex) {
                            Platform.runLater(() -> addToLogger(null, ex.getMessage(), null));
                        } catch (IndexOutOfBoundsException indexOutOfBoundsException){
                            Platform.runLater(() -> {
                                addToLogger(null, "Does NOT exist in PAXSTORE", terminal);
                                countLabel.setText(count.getAndIncrement() + "/" + terminals.size());
                            });
                        }
                    });
                    return null;
                }

                @Override
                protected void done() {
                    // Each worker posts Finished when its own list ends, so the status can read
                    // Finished while other lists are still running.
                    Platform.runLater(() -> updateLabels(null,"Finished"));
                }
            };
            worker.execute();
        });
    }
}
