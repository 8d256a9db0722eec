/*
 * JavaFX controller that checks terminal serial numbers or looks up merchants against PaxStore and
 * records each outcome as a row in a table. executeAction picks the job from the drop-down. The
 * terminal check parses the serial box, splits the serials into batches by the speed slider and
 * runs each batch in its own SwingWorker. Results return to the FX thread through
 * Platform.runLater and are appended to the shared logList that backs terminalLogger. The six
 * logRow checkboxes decide both which columns are visible and which fields addToLogger records.
 * initialize must build the columns before handleCheckboxClick, which looks them up by header
 * text.
 */
package gr.lanrenia.paxstoretoolkit.controllers;

import com.pax.market.api.sdk.java.api.base.dto.Result;
import com.pax.market.api.sdk.java.api.merchant.dto.MerchantPageDTO;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalDTO;

import gr.lanrenia.paxstoretoolkit.constants.MerchantInfo;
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

public class MerchantController {

    @FXML
    public ComboBox dropDown1;
    @FXML
    public TextArea serialsInput;
    @FXML
    public TextField merchantInput;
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
     * Turns a request result and status text into label strings; updateLabels reads index 0 for
     * the status, 1 for remaining requests and 2 for the reset time.
     */
    public Boiler boiler = new Boiler();


    /**
     * Single list behind the table, grown by both jobs and emptied by clearLogger; worker threads
     * reach it only through Platform.runLater.
     */
    ObservableList<LogEntry> logList = FXCollections.observableArrayList();

    /**
     * The order matters: the columns must exist before handleCheckboxClick looks them up by
     * header, or its columnMap.get calls return null.
     */
    public void initialize() throws IOException, URISyntaxException, ExecutionException, InterruptedException {
        populateComboBoxes();
        labelUpdateService();
        populateTables();
        handleCheckboxClick(null);
    }

    /**
     * The header texts set here are the keys handleCheckboxClick searches for, so renaming a
     * column also means changing that method.
     */
    public void populateTables() {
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

        terminalLogger.getColumns().addAll(dateColumn, timeColumn, serialColumn, tidColumn, resellerColumn, merchantColumn, statusColumn);

        terminalLogger.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // Cell selection with MULTIPLE mode lets the user select any set of cells, which Copy Cell
        // turns into tab and newline separated text.
        terminalLogger.getSelectionModel().setCellSelectionEnabled(true);
        terminalLogger.setRowFactory(new Callback<TableView<LogEntry>, TableRow<LogEntry>>() {
            @Override
            public TableRow<LogEntry> call(TableView<LogEntry> tableView) {
                TableRow<LogEntry> row = new TableRow<>();
                ContextMenu rowMenu = new ContextMenu();

                // Ctrl+C is both the menu accelerator and, through the key handler below, a
                // table-wide shortcut.
                KeyCombination keyCombination = new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_DOWN);

                MenuItem copyCell = new MenuItem("Copy Cell");
                copyCell.setAccelerator(keyCombination);
                copyCell.setOnAction(event -> {
                    ObservableList<TablePosition> selectedCells = tableView.getSelectionModel().getSelectedCells();

                    StringBuilder stringBuilder = new StringBuilder();

                    // previousRow starts at -1, which matches no real row, so the first cell
                    // always goes into the row-change branch; isFirstCell stops a newline being
                    // written before it.
                    int previousRow = -1;
                    boolean isFirstCell = true;

                    // Cells of the same row are tab-separated, rows are newline-separated
                    for (TablePosition cell : selectedCells) {
                        int cellRow = cell.getRow();
                        int cellColumn = cell.getColumn();
                        // getColumn gives an index among visible leaf columns, so hidden columns
                        // are skipped and the lookup stays aligned.
                        TableColumn<LogEntry, ?> visibleColumn = tableView.getVisibleLeafColumn(cellColumn);
                        Object cellValue = visibleColumn.getCellData(cellRow);

                        // Only the previous cell's row is compared, so cells are grouped in
                        // selection order. Example: cells a (row 0), c (row 0), d (row 1) give
                        // "a\tc\nd".
                        if (cellRow != previousRow) {
                            if (!isFirstCell) {
                                stringBuilder.append("\n");
                            } else {
                                isFirstCell = false;
                            }
                        } else {
                            stringBuilder.append("\t");
                        }

                        // Null cells become empty strings, so the tab positions of the remaining
                        // columns are kept.
                        String trimmedValue = (cellValue != null) ? cellValue.toString().trim() : "";
                        stringBuilder.append(trimmedValue);

                        previousRow = cellRow;
                    }

                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    clipboard.setContents(new StringSelection(stringBuilder.toString()), null);
                });

                // Each new row replaces the table's single key handler, but every copyCell reads
                // the table's selection, so whichever one fires copies the same text.
                tableView.setOnKeyPressed(event -> {
                    if (keyCombination.match(event)) {
                        copyCell.fire();
                        event.consume();
                    }
                });

                MenuItem copyRow = new MenuItem("Copy Row");
                copyRow.setOnAction(event -> {
                    // Indices are used even in cell-selection mode, so a row with any selected
                    // cell is copied whole, one item's string form per line.
                    ObservableList<Integer> selectedIndices = tableView.getSelectionModel().getSelectedIndices();

                    StringBuilder stringBuilder = new StringBuilder();
                    for (Integer rowIndex : selectedIndices) {
                        String rowString = String.valueOf(terminalLogger.getItems().get(rowIndex).toString());
                        stringBuilder.append(rowString).append("\n");
                    }

                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    clipboard.setContents(new StringSelection(stringBuilder.toString()), null);
                });


                rowMenu.getItems().addAll(copyCell, copyRow);

                // Empty filler rows get no menu, so the copy actions appear only on rows that hold
                // an entry.
                row.contextMenuProperty().bind(
                        Bindings.when(row.emptyProperty())
                                .then((ContextMenu) null)
                                .otherwise(rowMenu));
                return row;
            }
        });
    }

    /**
     * Refreshes the request labels straight away (delay 0) and then once a minute on a background
     * thread, handing each label update to the FX thread with runLater.
     */
    public void labelUpdateService() throws IOException, URISyntaxException, InterruptedException, ExecutionException {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(() -> {
            Platform.runLater(() -> {
                requestsRemainingLabel.setText(RequestsLabelUpdater.getInstance().getRemainingRequests());
                requestsResetLabel.setText(RequestsLabelUpdater.getInstance().getRequestsReset());
            });
        }, 0L, 1, TimeUnit.MINUTES);
    }

    public void populateComboBoxes() {
        ObservableList<MerchantInfo> dropDownItems = FXCollections.observableArrayList();
        // executeAction matches on the string form of these items, so their display text must stay
        // equal to the case labels there.
        dropDownItems.addAll(MerchantInfo.GET_INFO, MerchantInfo.CHECK_EXISTS);
        dropDown1.setItems(dropDownItems);
    }

    /**
     * A non-null result with page info is taken to hold at least one terminal and only the first
     * is logged; otherwise customSN fills the serial cell and the other data columns stay empty.
     */
    private void addToLogger(Result<TerminalDTO> result, String customMessage, String customSN) {
        // Date and time are read by two separate now() calls, so a row logged across midnight can
        // carry the new date with the old time.
        String stringDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // "HH" is the 24-hour clock, so 14:05:09 is logged as "14:05:09", not "02:05:09".
        String stringTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));

        if (result != null && result.getPageInfo() != null) {
            String serial = (result.getPageInfo().getDataSet().get(0)).getSerialNo();
            String merchant = (result.getPageInfo().getDataSet().get(0)).getMerchantName();
            String reseller = (result.getPageInfo().getDataSet().get(0)).getResellerName();
            String tid = (result.getPageInfo().getDataSet().get(0)).getTid();

            // The fields follow the checkbox order Date, Time, Serial, Merchant, Reseller, TID:
            // logRow6 supplies the TID slot and logRow4 the merchant slot, so unticked fields are
            // stored blank, not just hidden.
            logList.add(new LogEntry(
                    logRow1.isSelected() ? stringDate : "",
                    logRow2.isSelected() ? stringTime : "",
                    logRow3.isSelected() ? serial : "",
                    logRow6.isSelected() ? tid : "",
                    logRow5.isSelected() ? reseller : "",
                    logRow4.isSelected() ? merchant : "",
                    "",
                    "",
                    customMessage == null ? "" : customMessage
            ));
        } else {
            // Date and time still follow their checkboxes here, but customSN is written whatever
            // logRow3 says.
            logList.add(new LogEntry(
                    logRow1.isSelected() ? stringDate : "",
                    logRow2.isSelected() ? stringTime : "",
                    customSN,
                    "",
                    "",
                    "",
                    "",
                    "",
                    customMessage == null ? "" : customMessage
            ));
        }
        // Re-setting the same list is harmless; it keeps the table bound to logList even after a
        // clear.
        terminalLogger.setItems(logList);
    }

    public void handleCheckboxClick(ActionEvent actionEvent) {
        TableView<LogEntry> tableView = terminalLogger;

        // Keys are pre-seeded so only these six headers are collected; Status is left out and
        // always stays visible.
        Map<String, TableColumn<LogEntry, String>> columnMap = new HashMap<>();
        columnMap.put("Date", null);
        columnMap.put("Time", null);
        columnMap.put("Serial", null);
        columnMap.put("TID", null);
        columnMap.put("Merchant", null);
        columnMap.put("Reseller", null);

        for (TableColumn<LogEntry, ?> column : tableView.getColumns()) {
            String columnName = column.getText();
            if (columnMap.containsKey(columnName)) {
                columnMap.put(columnName, (TableColumn<LogEntry, String>) column);
            }
        }

        // Each checkbox maps to one column: 1 Date, 2 Time, 3 Serial, 4 Merchant, 5 Reseller, 6
        // TID.
        columnMap.get("Date").setVisible(logRow1.isSelected());
        columnMap.get("Time").setVisible(logRow2.isSelected());
        columnMap.get("Serial").setVisible(logRow3.isSelected());
        columnMap.get("Merchant").setVisible(logRow4.isSelected());
        columnMap.get("Reseller").setVisible(logRow5.isSelected());
        columnMap.get("TID").setVisible(logRow6.isSelected());
    }

    public void executeAction(ActionEvent actionEvent) {
        // String.valueOf turns an empty selection into "null", which reaches the default branch
        // and does nothing, as does any other text.
        switch (String.valueOf(dropDown1.getSelectionModel().getSelectedItem())) {
            case "Check if terminal exists":
                checkIfTerminalsExistInMerchant();
                break;
            case "Get information for":
                getMerchantInfo();
                break;
            default:
                break;
        }
    }

    private HashSet<String> getTerminalsFromInputBox() {
        HashSet<String> serialNumbers = new HashSet<>();
        // \R splits on any line break (\n, \r\n or \r), and the HashSet drops repeated serials, so
        // each terminal is queried once.
        String[] lines = serialsInput.getText().split("\\R");

        for (String line : lines) {
            // All whitespace is removed, including spaces inside the serial.
            String serialNumber = line.replaceAll("\\s", "");
            // Restore the leading zero of serials entered as "82..."
            if (serialNumber.startsWith("82")) {
                // Example: "821234567" becomes "0821234567", which is ten characters with prefix
                // "082" and is kept.
                serialNumber = "0" + serialNumber;
            }
            // Only ten-character serials whose first three characters are in the prefix list pass;
            // anything else is silently skipped and never logged.
            if (serialNumber.length() == 10) {
                String prefix = serialNumber.substring(0, 3);
                if (prefix.equals("124") || prefix.equals("149") || prefix.equals("082") || prefix.equals("164") ||
                        prefix.equals("107") || prefix.equals("175") || prefix.equals("170") || prefix.equals("176") || prefix.equals("185")) {
                    serialNumbers.add(serialNumber);
                }
            }
        }
        return serialNumbers;
    }

    private void checkIfTerminalsExistInMerchant() {
        HashSet<String> terminals = getTerminalsFromInputBox();
        // The slider value is truncated, so 2.6 gives two batches, while setRequestSpeedLabel
        // shows the rounded value 3.
        int numLists = (int) speedSlider.getValue();
        ArrayList<String> tempList = new ArrayList<>(terminals);
        int numElements = tempList.size();
        // Integer division: 10 serials in 3 batches gives 3 each, and the last batch takes indices
        // 6 to 10, holding 4. With 3 serials and 5 batches the size is 0, so the first four
        // batches are empty and the last gets all three.
        int elementsPerList = numElements / numLists;
        // Starts at 1 and is shared by all workers; getAndIncrement runs on the FX thread, so the
        // counter shows "done/total" in completion order.
        AtomicInteger count = new AtomicInteger(1);
        ArrayList<ArrayList<String>> lists = new ArrayList<>();

        // Split the serials into one batch per concurrent worker; the last batch takes the remainder
        for (int i = 0; i < numLists; i++) {
            int startIndex = i * elementsPerList;
            int endIndex = (i + 1) * elementsPerList;

            if (i == numLists - 1) {
                endIndex = numElements;
            }

            List<String> currentList = tempList.subList(startIndex, endIndex);
            lists.add(new ArrayList<>(currentList));
        }

        // Each batch gets its own SwingWorker, so the number of batches sets how many look-ups run
        // at once.
        lists.parallelStream().forEach(list -> {
            SwingWorker<Void, String> worker = new SwingWorker<Void, String>() {
                @Override
                protected Void doInBackground() {
                    // forEachOrdered keeps each batch's serials in list order, so within one
                    // worker the look-ups run one after another.
                    list.parallelStream().forEachOrdered(terminal -> {
                        updateLabels(null, "Searching for terminal : " + terminal);

                        try {
                            // A new PaxStore is created for every serial rather than shared across
                            // workers.
                            PaxStore paxStore = new PaxStore();
                            Result<TerminalDTO> result = paxStore.getTerminal(terminal);

                            // The merchant match uses equals on the exact input text, so case or
                            // spacing differences fall through to the "FOUND IN MERCHANT" branch.
                            if (result != null && !result.getPageInfo().getDataSet().isEmpty() && result.getPageInfo().getDataSet().get(0).getMerchantName().equals(merchantInput.getText())) {
                                Platform.runLater(() -> {
                                    addToLogger(result, "FOUND", null);
                                    updateLabels(result, "Found terminal: " + terminal);
                                    countLabel.setText(count.getAndIncrement() + "/" + terminals.size());
                                });
                            } else if (result != null && !result.getPageInfo().getDataSet().isEmpty()) {
                                Platform.runLater(() -> {
                                    addToLogger(result, ("FOUND IN MERCHANT: " + result.getPageInfo().getDataSet().get(0).getMerchantName()), null);
                                    updateLabels(result, "Found terminal: " + terminal);
                                    countLabel.setText(count.getAndIncrement() + "/" + terminals.size());
                                });
                            } else {
                                Platform.runLater(() -> {
                                    countLabel.setText(count.getAndIncrement() + "/" + terminals.size());
                                    addToLogger(null, "NOT FOUND", terminal);
                                });
                            }
                        } catch (Exception ex) {
                            // Any failure, including a missing page, is logged with the exception
                            // message against that serial, and the counter still advances so the
                            // total can be reached.
                            Platform.runLater(() -> {
                                countLabel.setText(count.getAndIncrement() + "/" + terminals.size());
                                addToLogger(null, ex.getMessage(), terminal);
                            });
                        }
                    });
                    return null;
                }
            };
            worker.execute();
        });
    }

    /**
     * Logs every merchant whose name contains merchantInput's text, one row each.
     */
    private void getMerchantInfo() {
        // Called from executeAction, so it runs on the FX thread and blocks the UI until the
        // look-up returns.
        try {
            Result<MerchantPageDTO> result = new PaxStore().getMerchant(merchantInput.getText());
            String stringDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            String stringTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
            for (MerchantPageDTO merchant : result.getPageInfo().getDataSet()) {
                // These rows ignore the logRow checkboxes and always carry date and time; the
                // status packs ID, address, postcode, city and phone into one string.
                logList.add(new LogEntry(stringDate, stringTime, "", "", merchant.getReseller().getName(), merchant.getName(),
                        "FOUND, ID: " + merchant.getId() + ", " + merchant.getAddress() + ", " + merchant.getPostcode() + " "
                                + merchant.getCity() + ", Tel: " + merchant.getPhone()));
            }
            terminalLogger.setItems(logList);
            // An empty result adds one NOT FOUND row naming the merchant text, with no serial.
            if (result.getPageInfo().getDataSet().isEmpty()) {
                addToLogger(null, "Merchant " + merchantInput.getText() + " NOT FOUND", null);
            }
            updateLabels(result, "Merchant information: " + merchantInput.getText());
        } catch (Exception ex) {
            // Any failure, including a null result or page, leaves one row holding the exception
            // message.
            addToLogger(null, ex.getMessage(), null);
        }
    }

    public void executeAbort(ActionEvent actionEvent) {
    }

    public void setRequestSpeedLabel(MouseEvent mouseEvent) {
        // Shows the rounded slider value as the status text; no result is passed, so the request
        // labels are left unchanged.
        updateLabels(null, "Set concurrent requests to: " + (int) Math.round(speedSlider.getValue()));
    }

    public void clearLogger(ActionEvent actionEvent) {
        logList.clear();
        terminalLogger.setItems(logList);
        // Resets only the counter display; each run makes its own counter starting at 1.
        countLabel.setText("0/0");
        updateLabels(null, "Waiting for input");
    }

    /**
     * Wrapped in runLater, so workers may call it from their own threads; the label writes still
     * happen on the FX thread.
     */
    public void updateLabels(Result<?> result, String status) {
        Platform.runLater(() -> {
            // A null status leaves the status label unchanged, and a null result leaves both
            // request labels unchanged.
            if (status != null) {
                inputStatusLabel.setText(boiler.updateLabels(result, status)[0]);
            }
            if (result != null) {
                requestsRemainingLabel.setText(boiler.updateLabels(result, status)[1]);
                requestsResetLabel.setText(boiler.updateLabels(result, status)[2]);
            }
        });
    }

    public void handleDropDownMenus(ActionEvent actionEvent) {
    }
}
