/*
 * Drives a JavaFX screen that reads terminal serial numbers from a text area, runs the chosen
 * PAXSTORE operation on each of them (an existence check, a deletion after a typed confirmation,
 * or a lock, unlock or restart command) and logs the outcomes in a table. Input passes through
 * getTerminalsFromInputBox, which keeps a set of serials with the expected length and prefix. That
 * set is cut into as many slices as the speed slider shows, and each slice runs on its own
 * SwingWorker. Workers post their table, label and counter changes through Platform.runLater. A
 * scheduled executor polls the rate-limit figures every minute into RequestsLabelUpdater, from
 * which the labels are refreshed.
 */
package gr.lanrenia.paxstoretoolkit.controllers;

import com.pax.market.api.sdk.java.api.base.dto.Result;
import com.pax.market.api.sdk.java.api.terminal.TerminalApi;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalDTO;

import gr.lanrenia.paxstoretoolkit.constants.ConstantInfo;
import gr.lanrenia.paxstoretoolkit.constants.TerminalInfo;
import gr.lanrenia.paxstoretoolkit.controllers.boilerplates.Boiler;
import gr.lanrenia.paxstoretoolkit.controllers.boilerplates.RequestsLabelUpdater;
import gr.lanrenia.paxstoretoolkit.models.LogEntry;
import gr.lanrenia.paxstoretoolkit.paxconfig.PaxStore;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.net.URISyntaxException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Dialog;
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

public class TerminalController {
    @FXML
    public Button abortButton;
    @FXML
    public Button executeButton;
    @FXML
    public TextArea serialsInput;
    @FXML
    public TableView terminalLogger;
    @FXML
    public Label requestsRemainingLabel;
    @FXML
    public Label requestsResetLabel;
    /**
     * Its value, truncated to an int, is the number of slices, and so of SwingWorkers, that each
     * batch operation starts. For example, 3.7 gives 3.
     */
    @FXML
    public Slider speedSlider;
    @FXML
    public Label inputStatusLabel;
    /**
     * Shows progress as completed/total, where total is the number of distinct accepted serials;
     * clearLogger resets it to 0/0.
     */
    @FXML
    public Label countLabel;
    /**
     * Chooses the operation; executeAction matches the string form of the selected item against
     * its case labels.
     */
    @FXML
    private ComboBox<TerminalInfo> dropDown1;
    /**
     * Chooses the command for the Send command operation; handleTerminalDropDownMenus enables it
     * only while dropDown1 holds SEND_COMMAND.
     */
    @FXML
    private ComboBox<TerminalInfo> dropDown2;
    @FXML
    public Button clearButton;
    /**
     * In handleCheckboxClick, logRow1 to logRow6 show or hide the Date, Time, Serial, Merchant,
     * Reseller and TID columns. logRow1 and logRow2 also decide whether addToLoggerExternal stamps
     * a date and a time on rows it logs without a result.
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
     * Formats status and rate-limit text; updateLabels reads elements 0 to 2 of the array it
     * returns.
     */
    public Boiler boiler = new Boiler();
    /**
     * Client for PAXSTORE calls, built in initialize and used by both the rate-limit scheduler and
     * the batch workers.
     */
    public PaxStore paxStore;
    /**
     * Backing list of the log table; the workers shown here add to it only inside
     * Platform.runLater, so it changes on the JavaFX thread.
     */
    ObservableList<LogEntry> logList = FXCollections.observableArrayList();

    /**
     * The FXML loader calls this after injecting the fields. The order matters: paxStore must
     * exist before the scheduler uses it, and populateTables must add the columns before
     * handleCheckboxClick looks them up by header text, or its map would hold null columns.
     */
    public void initialize() throws IOException, URISyntaxException, InterruptedException, ExecutionException {
        paxStore = new PaxStore();
        populateComboBoxes();
        populateTables();
        handleCheckboxClick();
        labelUpdateService();
    }

    /**
     * Starts a single-thread scheduler with two tasks, each run at once and then every minute.
     * Because they share one thread, they never overlap. The first stores the figures in
     * RequestsLabelUpdater, and the second copies them onto the labels on the JavaFX thread, the
     * only thread allowed to change controls.
     */
    public void labelUpdateService() throws IOException, URISyntaxException, InterruptedException, ExecutionException {

        // refresh the rate limit info every minute
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        // A search that throws is caught, since the scheduled executor would suppress every later
        // run of this task; the next minute tries again.
        executor.scheduleAtFixedRate(() -> {
            try {
                // Only the rate-limit remaining and reset values of this response are used; the
                // page of up to 100 results for ConstantInfo.testTerminal is discarded.
                Result<TerminalDTO> result = paxStore.getTerminalApi().searchTerminal(1, 100, TerminalApi.TerminalSearchOrderBy.Name, null, ConstantInfo.testTerminal, true, true, true);
                RequestsLabelUpdater.getInstance().setRemainingRequests(result.getRateLimitRemain());
                RequestsLabelUpdater.getInstance().setRequestsReset(result.getRateLimitReset());
            } catch (RuntimeException e) {
                // The error only goes to standard output, so the labels keep their last values
                // until a later search succeeds.
                System.out.println("Error, " + e.getMessage());
            }
        }, 0, 1, TimeUnit.MINUTES);

        // update label with ui thread
        executor.scheduleAtFixedRate(() -> Platform.runLater(() -> {
            requestsRemainingLabel.setText(RequestsLabelUpdater.getInstance().getRemainingRequests());
            requestsResetLabel.setText(RequestsLabelUpdater.getInstance().getRequestsReset());
        }), 0, 1, TimeUnit.MINUTES);
    }

    public void populateComboBoxes() {
        ObservableList<TerminalInfo> terminalDropDown1Items = FXCollections.observableArrayList();
        terminalDropDown1Items.addAll(TerminalInfo.ADD, TerminalInfo.DELETE, TerminalInfo.CHECK_EXISTS, TerminalInfo.SEND_COMMAND);
        dropDown1.setItems(terminalDropDown1Items);

        ObservableList<TerminalInfo> dropDownCommands = FXCollections.observableArrayList();
        dropDownCommands.addAll(TerminalInfo.LOCK, TerminalInfo.UNLOCK, TerminalInfo.RESTART, TerminalInfo.MESSAGE);
        dropDown2.setItems(dropDownCommands);
    }

    /**
     * Builds the eight log columns and the copy menus for each row. Each PropertyValueFactory name
     * must match a LogEntry property or getter; for example, "activeTime" is read through
     * activeTimeProperty() or getActiveTime(). A name that matches neither leaves its column blank
     * rather than failing.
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
        TableColumn<LogEntry, String> activeTimeColumn = new TableColumn<>("Last Active Time");
        activeTimeColumn.setCellValueFactory(new PropertyValueFactory<>("activeTime"));
        TableColumn<LogEntry, String> statusColumn = new TableColumn<>("Status");
        statusColumn.setCellValueFactory(new PropertyValueFactory<>("status"));

        // These header texts are the keys handleCheckboxClick uses to find the columns, so a
        // header renamed here must be renamed there too.
        terminalLogger.getColumns().addAll(dateColumn, timeColumn, serialColumn, tidColumn, resellerColumn, merchantColumn, activeTimeColumn, statusColumn);

        // Multiple selection together with cell selection lets the user pick any set of cells,
        // which Copy Cell turns into tab-separated text.
        terminalLogger.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        terminalLogger.getSelectionModel().setCellSelectionEnabled(true);
        // Gives every non-empty row the same two copy actions; through the binding below, empty
        // filler rows get no menu.
        terminalLogger.setRowFactory(new Callback<TableView<LogEntry>, TableRow<LogEntry>>() {
            @Override
            public TableRow<LogEntry> call(TableView<LogEntry> tableView) {
                final TableRow<LogEntry> row = new TableRow<>();
                final ContextMenu rowMenu = new ContextMenu();
                final KeyCombination keyCombination = new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_DOWN);

                MenuItem copyCell = new MenuItem("Copy Cell");
                copyCell.setAccelerator(keyCombination);
                // Joins the selected cells row by row, in the order the selection model lists
                // them: a tab goes between cells of the same row and a newline where the row
                // changes. For example, cells (row 0, Serial)=A, (row 0, TID)=B and (row 2,
                // Serial)=C give A, tab, B, newline, C. Null cell data becomes an empty string.
                copyCell.setOnAction((event) -> {
                    ObservableList<TablePosition> selectedCells = tableView.getSelectionModel().getSelectedCells();
                    StringBuilder stringBuilder = new StringBuilder();

                    int previousRow = -1;
                    boolean isFirstCell = true;

                    for (TablePosition cell : selectedCells) {
                        int cellRow = cell.getRow();
                        int cellColumn = cell.getColumn();
                        // The column index in a TablePosition counts visible leaf columns, so the
                        // column is resolved the same way; hidden columns shift these indices.
                        TableColumn<LogEntry, ?> visibleColumn = tableView.getVisibleLeafColumn(cellColumn);
                        Object cellValue = visibleColumn.getCellData(cellRow);

                        // isFirstCell keeps a newline from being written before the first row.
                        if (cellRow != previousRow) {
                            if (!isFirstCell) {
                                stringBuilder.append("\n");
                            } else {
                                isFirstCell = false;
                            }
                        } else {
                            stringBuilder.append("\t");
                        }

                        String trimmedValue = cellValue != null ? cellValue.toString().trim() : "";
                        stringBuilder.append(trimmedValue);

                        previousRow = cellRow;
                    }

                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    // Writes to the AWT system clipboard; passing null as the owner means nothing
                    // is notified when the contents are later replaced.
                    clipboard.setContents(new StringSelection(stringBuilder.toString()), null);
                });
                // Each new row replaces the table's single key handler. Every copyCell reads the
                // selection from the table, though, so whichever handler is current gives the same
                // text. Consuming the event keeps Ctrl+C from reaching other handlers.
                tableView.setOnKeyPressed(event -> {
                    if (keyCombination.match(event)) {
                        copyCell.fire();
                        event.consume();
                    }
                });

                MenuItem copyRow = new MenuItem("Copy Row");
                // Copies each selected row as the text of LogEntry.toString(), followed by a
                // newline, so the row format is set by that method.
                copyRow.setOnAction((event) -> {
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
                // Bound rather than set once because rows are reused: a row loses its menu when it
                // becomes empty and gets it back when it holds an item again.
                row.contextMenuProperty().bind(
                        Bindings.when(row.emptyProperty())
                                .then((ContextMenu) null)
                                .otherwise(rowMenu));
                return row;
            }
        });


    }

    @FXML
    private void handleTerminalDropDownMenus() {
        // Runs when the operation changes, keeping the command list disabled for every operation
        // other than SEND_COMMAND.
        if (dropDown1.getSelectionModel().getSelectedItem().equals(TerminalInfo.SEND_COMMAND)) {
            dropDown2.setDisable(false);
        } else {
            dropDown2.setDisable(true);
        }
    }

    /**
     * Dispatches on the string form of the selected operation, so each case label must equal the
     * text TerminalInfo gives for its value. With nothing selected, String.valueOf yields "null"
     * and no case runs. The batch methods return once their workers have started, so this method
     * does not wait for the PAXSTORE calls.
     */
    public void executeAction() throws IOException, URISyntaxException, ExecutionException, InterruptedException {
        switch (String.valueOf(dropDown1.getSelectionModel().getSelectedItem())) {
            case "Add terminal to": {
                break;
            }
            case "Delete terminal from": {
                // AtomicBooleans are used because the ifPresent lambda below cannot assign local
                // variables.
                AtomicBoolean runDialog = new AtomicBoolean(true);
                AtomicBoolean confirmed = new AtomicBoolean(false);
                // Shows the dialog again until the user either presses Yes with "confirm" typed in
                // any letter case, or presses No. Pressing Yes with other text reopens the dialog.
                while (runDialog.get()) {
                    Dialog<ButtonType> dialog = new Dialog<>();
                    dialog.setTitle("Terminal Deletion");
                    dialog.setHeaderText("Are you sure you want to proceed?\n" +
                            "You are going to remove terminals from Paxstore\n" +
                            "This cannot be undone");

                    ButtonType yesButton = new ButtonType("Yes");
                    ButtonType noButton = new ButtonType("No");
                    dialog.getDialogPane().getButtonTypes().addAll(yesButton, noButton);

                    TextField textField = new TextField();
                    textField.setPromptText("Type \"confirm\" to confirm");
                    dialog.getDialogPane().setContent(textField);

                    Button yesBtn = (Button) dialog.getDialogPane().lookupButton(yesButton);
                    Button noBtn = (Button) dialog.getDialogPane().lookupButton(noButton);

                    yesBtn.setStyle("-fx-text-fill: green;");
                    noBtn.setStyle("-fx-text-fill: red;");

                    // showAndWait blocks this handler, running a nested event loop, until the
                    // dialog closes.
                    dialog.showAndWait().ifPresent(result -> {
                        if (result == yesButton && textField.getText().equalsIgnoreCase("confirm")) {
                            runDialog.set(false);
                            confirmed.set(true);
                        } else if (result == noButton) {
                            runDialog.set(false);
                        }
                    });
                }
                // Deletion starts only from a confirmed dialog; pressing No leaves the terminals
                // untouched.
                if (confirmed.get()) {
                    deleteTerminalsFromPaxStore();
                }
                break;
            }
            case "Check if terminal exists": {
                checkIfTerminalsExistInPaxStore();
                break;
            }
            case "Send command": {
                // The integer passed to pushCommand selects the PAXSTORE command there: 1 is Lock,
                // 2 is Unlock and 3 is Restart.
                switch (String.valueOf(dropDown2.getSelectionModel().getSelectedItem())) {
                    case "LOCK":
                        pushCommand(1);
                        break;
                    case "UNLOCK":
                        pushCommand(2);
                        break;
                    case "RESTART":
                        pushCommand(3);
                        break;
                }
                break;
            }
        }
    }

    /**
     * Sends one command to each accepted serial. The set is copied into a list and cut into
     * numLists slices of numElements / numLists items each, with the last slice taking the
     * remainder. For example, 10 serials with a slider of 3 give slices of 3, 3 and 4, while 2
     * serials with a slider of 3 give two empty slices and one of 2. Within a slice,
     * forEachOrdered keeps list order, which follows the HashSet's iteration order, not the input
     * order.
     */
    private void pushCommand(int action) {
        HashSet<String> terminals = getTerminalsFromInputBox();
        int numLists = (int) speedSlider.getValue();
        ArrayList<String> tempList = new ArrayList(terminals);
        int numElements = tempList.size();
        int elementsPerList = numElements / numLists;

        // Shared by all the workers and advanced only inside runLater, so the label reads 1/N
        // after the first reply and N/N after the last, whichever worker finishes it.
        AtomicInteger count = new AtomicInteger(1);
        ArrayList<ArrayList<String>> lists = new ArrayList<>();


        for (int i = 0; i < numLists; i++) {
            int startIndex = i * elementsPerList;
            int endIndex = (i + 1) * elementsPerList;
            if (i == numLists - 1) {
                endIndex = numElements; // Include remaining elements in the last sublist
            }

            List<String> currentList = tempList.subList(startIndex, endIndex);
            lists.add(new ArrayList<>(currentList));
        }

        // execute() hands doInBackground to SwingWorker's own thread pool, so this stream only
        // creates and starts the workers.
        lists.parallelStream().forEach(list -> {
            SwingWorker<Void, String> worker = new SwingWorker<Void, String>() {
                @Override
                protected Void doInBackground() throws Exception {
                    list.parallelStream().forEachOrdered(terminal -> {
                        TerminalController.this.updateLabels(null, "Searching for terminal : " + terminal);
                        try {
                            // result stays null only for an action code other than 1 to 3. It is
                            // copied into finalResult because the runLater lambda needs an
                            // effectively final value.
                            Result<String> result = null;
                            switch (action) {
                                case 1:
                                    result = paxStore.pushCommandToTerminal(terminal, TerminalApi.TerminalPushCmd.Lock);
                                    break;
                                case 2:
                                    result = paxStore.pushCommandToTerminal(terminal, TerminalApi.TerminalPushCmd.Unlock);
                                    break;
                                case 3:
                                    result = paxStore.pushCommandToTerminal(terminal, TerminalApi.TerminalPushCmd.Restart);
                                    break;
                            }
                            Result<String> finalResult = result;
                            Platform.runLater(() -> {
                                // A push that returns without throwing is logged as SUCCESS with
                                // only the serial filled in, and its result refreshes the
                                // rate-limit labels.
                                addToLogger(null, "SUCCESS", terminal);
                                updateLabels(finalResult, "Found terminal: " + terminal);
                                countLabel.setText(count.getAndIncrement() + "/" + terminals.size());
                            });
                        } catch (Exception ex) {
                            // Any exception from the push, whatever its cause, is logged as the
                            // terminal not existing.
                            Platform.runLater(() -> {
                                addToLogger(null, "Does NOT exist in PAXSTORE", terminal);
                                countLabel.setText(count.getAndIncrement() + "/" + terminals.size());
                            });
                        }
                    });

                    return null;
                }
            };
            worker.execute();
        });
    }

    public void executeAbort() {
    }

    /**
     * Each line, split on any line break, has all its whitespace removed. A value that starts with
     * 82 gets a leading 0, and it is kept only if it is then exactly 10 characters long with one
     * of the listed three-character prefixes. For example, "821 234 567" becomes 0821234567: ten
     * characters with prefix 082, so it is kept. The set drops repeats, and blank lines fail the
     * length test.
     */
    private HashSet<String> getTerminalsFromInputBox() {
        HashSet<String> serialNumbers = new HashSet<>();
        String[] lines = serialsInput.getText().split("\\R");
        for (String line : lines) {
            String serialNumber = line.replaceAll("\\s", "");
            if (serialNumber.startsWith("82")) {
                serialNumber = "0" + serialNumber;
            }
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

    /**
     * Uses the same slicing and worker scheme as pushCommand. A serial counts as found when
     * getTerminal returns a result whose first data entry is non-null. An empty data set makes
     * get(0) throw, and like any other exception this is caught and logged as the terminal not
     * existing.
     */
    private void checkIfTerminalsExistInPaxStore() {
        HashSet<String> terminals = getTerminalsFromInputBox();
        int numLists = (int) speedSlider.getValue();
        ArrayList<String> tempList = new ArrayList(terminals);
        int numElements = tempList.size();
        int elementsPerList = numElements / numLists;

        AtomicInteger count = new AtomicInteger(1);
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

        lists.parallelStream().forEach(list -> {
            SwingWorker<Void, String> worker = new SwingWorker<Void, String>() {
                @Override
                protected Void doInBackground() throws Exception {
                    list.parallelStream().forEachOrdered(terminal -> {
                        TerminalController.this.updateLabels(null, "Searching for terminal : " + terminal);
                        try {
                            paxStore = new PaxStore();
                            Result<TerminalDTO> result = paxStore.getTerminal(terminal);
                            if (result != null && result.getPageInfo().getDataSet().get(0) != null) {
                                Platform.runLater(() -> {
                                    // A found row takes its serial, TID, names and last active
                                    // time from the result, so no separate serial is passed.
                                    addToLogger(result, "FOUND", null);
                                    updateLabels(result, "Found terminal: " + terminal);
                                    countLabel.setText(count.getAndIncrement() + "/" + terminals.size());
                                });
                            }
                        } catch (Exception ex) {
                            Platform.runLater(() -> {
                                addToLogger(null, "Does NOT exist in PAXSTORE", terminal);
                                countLabel.setText(count.getAndIncrement() + "/" + terminals.size());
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
     * Uses the same slicing and worker scheme as pushCommand, but each serial always adds a row:
     * DELETED or NOT DELETED, depending on what deleteIfTerminalExists returns, or the exception
     * message if it throws.
     */
    private void deleteTerminalsFromPaxStore() {
        HashSet<String> terminals = getTerminalsFromInputBox();
        int numLists = (int) speedSlider.getValue();
        ArrayList<String> tempList = new ArrayList(terminals);
        int numElements = tempList.size();
        int elementsPerList = numElements / numLists;

        AtomicInteger count = new AtomicInteger(1);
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

        lists.parallelStream().forEach(list -> {
            SwingWorker<Void, String> worker = new SwingWorker<Void, String>() {
                @Override
                protected Void doInBackground() throws Exception {
                    list.parallelStream().forEachOrdered(terminal -> {
                        TerminalController.this.updateLabels(null, "Deleting terminal : " + terminal);
                        String status;
                        try {
                            // Disables, then deletes, retrying each as ConstantInfo allows.
                            status = paxStore.deleteIfTerminalExists(terminal) ? "DELETED" : "NOT DELETED";
                        } catch (Exception ex) {
                            status = ex.getMessage();
                        }
                        // status is assigned in two branches, so it is not effectively final; the
                        // runLater lambda needs this copy.
                        String rowStatus = status;
                        Platform.runLater(() -> {
                            addToLogger(null, rowStatus, terminal);
                            countLabel.setText(count.getAndIncrement() + "/" + terminals.size());
                        });
                    });

                    return null;
                }
            };
            worker.execute();
        });
    }

    /**
     * Every update is posted to the JavaFX thread, so worker threads can call this method. A null
     * status leaves the status label as it is, and a null result leaves the rate-limit labels as
     * they are. boiler.updateLabels is called once per label, with element 0 giving the status, 1
     * the remaining requests and 2 the reset time; the remaining count is also stored in
     * RequestsLabelUpdater.
     */
    public void updateLabels(Result<?> result, String status) {
        Platform.runLater(() -> {
            if (status != null) {
                inputStatusLabel.setText(boiler.updateLabels(result, status)[0]);
            }
            if (result != null) {
                requestsRemainingLabel.setText(boiler.updateLabels(result, status)[1]);
                requestsResetLabel.setText(boiler.updateLabels(result, status)[2]);
                RequestsLabelUpdater.getInstance().setRemainingRequests(result.getRateLimitRemain());
            }
        });
    }

    public void setRequestSpeedLabel(MouseEvent mouseEvent) {
        // The label shows the slider value rounded to the nearest whole number.
        updateLabels(null, "Set concurrent requests to: " + (int) Math.round(speedSlider.getValue()));
    }

    /**
     * Empties the shared log list, which the table shows, then resets the progress to 0/0 and
     * restores the idle status text.
     */
    public void clearLogger() {
        logList.clear();
        terminalLogger.setItems(logList);
        countLabel.setText("0/0");
        updateLabels(null, "Waiting for input");
    }

    /**
     * Builds one log row stamped with the current date in dd/MM/yyyy form and the current time.
     * With a result that has page info, the row is filled from the first terminal in its data set
     * and customSN is ignored; otherwise only customSN and the message are set. A null message is
     * stored as an empty string.
     */
    private void addToLogger(Result<TerminalDTO> result, String customMessage, String customSN) {
        String formattedDate = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // "HH" is the 24-hour clock. For example, 14:05:09 is shown as 14:05:09, not 02:05:09.
        String formattedTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        // Check if result is not null and has page info
        if (result != null && Optional.ofNullable(result.getPageInfo()).isPresent()) {
            // Extract the necessary information from the first terminal in the result
            TerminalDTO firstDataSet = result.getPageInfo().getDataSet().get(0);
            String serial = firstDataSet.getSerialNo();
            String merchant = firstDataSet.getMerchantName();
            String reseller = firstDataSet.getResellerName();
            String tid = firstDataSet.getTid();
            String activeTime = String.valueOf(firstDataSet.getLastActiveTime());
            logList.add(new LogEntry(formattedDate, formattedTime, serial, tid, reseller, merchant, activeTime, (customMessage == null) ? "" : customMessage));
        } else {
            // Otherwise log only the given serial and message
            logList.add(new LogEntry(formattedDate, formattedTime, customSN, "", "", "", "", (customMessage == null) ? "" : customMessage));
        }
        terminalLogger.setItems(logList);
    }

    /**
     * Logs a row from a TerminalDTO the caller already holds, using the LogEntry constructor that
     * takes no last-active-time value. Only the branch without a result reads logRow1 and logRow2,
     * leaving the date or the time blank when its box is cleared.
     */
    public void addToLoggerExternal(TerminalDTO result, String customMessage, String customSN) {
        String stringDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        String stringTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        if (result != null) {
            // Extract the necessary information from the terminal
            String serial = result.getSerialNo();
            String merchant = result.getMerchantName();
            String reseller = result.getResellerName();
            String tid = result.getTid();
            logList.add(new LogEntry(stringDate, stringTime, serial, tid, reseller, merchant, (customMessage == null) ? "" : customMessage));
        } else {
            // Otherwise log only the given serial and message
            logList.add(new LogEntry(logRow1.isSelected() ? stringDate : "", logRow2.isSelected() ? stringTime : "", customSN, "", "", "", (customMessage == null) ? "" : customMessage));
        }
        terminalLogger.setItems(logList);
    }

    /**
     * Shows or hides six columns to match the checkboxes, finding each column by its header text.
     * Last Active Time and Status are not in the map, so this method never hides them.
     * populateTables must run first: a column missing from the table leaves a null map value, and
     * the setVisible call below then throws.
     */
    public void handleCheckboxClick() {
        TableView<LogEntry> tableView = terminalLogger;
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
                // The cast is unchecked; every column built in populateTables holds String values,
                // so it holds for them.
                columnMap.put(columnName, (TableColumn<LogEntry, String>) column);
            }
        }

        // The checkbox order differs from the column order: logRow4 drives Merchant, logRow5
        // Reseller and logRow6 TID.
        columnMap.get("Date").setVisible(logRow1.isSelected());
        columnMap.get("Time").setVisible(logRow2.isSelected());
        columnMap.get("Serial").setVisible(logRow3.isSelected());
        columnMap.get("Merchant").setVisible(logRow4.isSelected());
        columnMap.get("Reseller").setVisible(logRow5.isSelected());
        columnMap.get("TID").setVisible(logRow6.isSelected());
    }

    /**
     * Slices the accepted serials the same way pushCommand does; for each serial it posts an
     * adding status and advances the progress counter.
     */
    private void addTerminalToPaxstore() {
        HashSet<String> terminals = getTerminalsFromInputBox();
        int numLists = (int) speedSlider.getValue();
        ArrayList<String> tempList = new ArrayList(terminals);
        int numElements = tempList.size();
        int elementsPerList = numElements / numLists;

        AtomicInteger count = new AtomicInteger(1);
        ArrayList<ArrayList<String>> lists = new ArrayList<>();


        for (int i = 0; i < numLists; i++) {
            int startIndex = i * elementsPerList;
            int endIndex = (i + 1) * elementsPerList;
            if (i == numLists - 1) {
                endIndex = numElements; // Include remaining elements in the last sublist
            }

            List<String> currentList = tempList.subList(startIndex, endIndex);
            lists.add(new ArrayList<>(currentList));
        }

        lists.parallelStream().forEach(list -> {
            SwingWorker<Void, String> worker = new SwingWorker<Void, String>() {
                @Override
                protected Void doInBackground() throws Exception {
                    list.parallelStream().forEachOrdered(terminal -> {
                        TerminalController.this.updateLabels(null, "Adding terminal : " + terminal);
                        try {
                            Platform.runLater(() -> {
                                countLabel.setText(count.getAndIncrement() + "/" + terminals.size());
                            });
                        } catch (Exception ex) {
                            Platform.runLater(() -> {
                                countLabel.setText(count.getAndIncrement() + "/" + terminals.size());
                            });
                        }
                    });

                    return null;
                }
            };
            worker.execute();
        });
    }
}
