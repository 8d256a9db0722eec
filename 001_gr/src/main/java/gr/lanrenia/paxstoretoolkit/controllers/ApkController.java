/*
 * Runs a JavaFX screen that pushes, removes or checks an app package on a batch of terminals
 * through the PaxStore wrapper, and logs each outcome in a table. On start, initialize fills the
 * combo boxes and table columns, applies the checkbox column visibility, and starts a
 * once-a-minute refresh of the request-quota labels. executeAction dispatches on the first combo
 * box's index. Each operation filters serials from the text area, splits them into as many
 * sublists as the speed slider gives, and runs each sublist on its own SwingWorker. Results come
 * back to the FX thread through Platform.runLater, and land in the shared logList behind the table
 * and in the status labels.
 */
package gr.lanrenia.paxstoretoolkit.controllers;

import com.pax.market.api.sdk.java.api.base.dto.Result;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalDTO;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalInstalledApkDTO;
import com.pax.market.api.sdk.java.api.terminalApk.dto.TerminalApkDTO;

import gr.lanrenia.paxstoretoolkit.constants.APKInfo;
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

public class ApkController{

    @FXML public ComboBox<APKInfo> apkDropDown1;
    @FXML public ComboBox<String> apkDropDown2;
    @FXML public TextField packageInput;
    @FXML public TextArea apkSerialsInput;
    @FXML public TableView terminalLogger;
    @FXML public Button executeButton;
    @FXML public Button abortButton;
    @FXML public Label requestsRemainingLabel;
    @FXML public Label requestsResetLabel;
    @FXML public Slider speedSlider;
    @FXML public Label inputStatusLabel;
    @FXML public Button clearButton;
    @FXML public CheckBox logRow1;
    @FXML public CheckBox logRow2;
    @FXML public CheckBox logRow3;
    @FXML public CheckBox logRow4;
    @FXML public CheckBox logRow5;
    @FXML public CheckBox logRow6;
    @FXML public Label countLabel;
    public Boiler boiler = new Boiler();
    public PaxStore paxStore;
    /**
     * Backs terminalLogger; every operation appends rows here from the FX thread, and clearLogger
     * empties it.
     */
    ObservableList<LogEntry> logList = FXCollections.observableArrayList();

    public void initialize() throws IOException, URISyntaxException, ExecutionException, InterruptedException {
        this.paxStore = new PaxStore();
        populateComboBoxes();
        populateTables();
        // Must run after populateTables: it finds columns by header text, and with no columns yet
        // the map values would stay null.
        handleCheckboxClick(null);
        // Starts a background scheduler that keeps running for the life of the application.
        labelUpdateService();
    }

    /**
     * Populates logger's columns and applies the right click functionality
     */
    private void populateTables() {

        TableColumn<LogEntry, String> dateColumn = new TableColumn<>("Date");
        dateColumn.setCellValueFactory(new PropertyValueFactory<>("date"));
        TableColumn<LogEntry, String> timeColumn = new TableColumn<>("Time");
        timeColumn.setCellValueFactory(new PropertyValueFactory<>("time"));
        TableColumn<LogEntry, String> serialColumn = new TableColumn<>("Serial");
        serialColumn.setCellValueFactory(new PropertyValueFactory<>("serial"));
        TableColumn<LogEntry, String> tidColumn = new TableColumn<>("TID");
        tidColumn.setCellValueFactory(new PropertyValueFactory<>("tid"));
        TableColumn<LogEntry,String> resellerColumn = new TableColumn<>("Reseller");
        resellerColumn.setCellValueFactory(new PropertyValueFactory<>("reseller"));
        TableColumn<LogEntry, String> merchantColumn = new TableColumn<>("Merchant");
        merchantColumn.setCellValueFactory(new PropertyValueFactory<>("merchant"));
        TableColumn<LogEntry, String> apkNameColumn = new TableColumn<>("APK");
        apkNameColumn.setCellValueFactory(new PropertyValueFactory<>("apkName"));
        TableColumn<LogEntry, String> apkVersionColumn = new TableColumn<>("Version");
        apkVersionColumn.setCellValueFactory(new PropertyValueFactory<>("apkVersion"));
        TableColumn<LogEntry, String> statusColumn = new TableColumn<>("Status");
        statusColumn.setCellValueFactory(new PropertyValueFactory<>("status"));

        // The header texts set here are the keys handleCheckboxClick uses to find these columns,
        // so renaming a header needs a matching change there.
        terminalLogger.getColumns().addAll(dateColumn,
                timeColumn,
                serialColumn,
                tidColumn,
                resellerColumn,
                merchantColumn,
                apkNameColumn,
                apkVersionColumn,
                statusColumn);

        // Multiple selection plus cell selection lets Copy Cell gather a block of cells rather
        // than whole rows.
        terminalLogger.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        terminalLogger.getSelectionModel().setCellSelectionEnabled(true);

        //Modify the row factory to handle right-click gestures
        terminalLogger.setRowFactory(new Callback<TableView<LogEntry>, TableRow<LogEntry>>() {
            @Override
            public TableRow<LogEntry> call(TableView<LogEntry> tableView) {
                final TableRow<LogEntry> row = new TableRow<>();
                final ContextMenu rowMenu = new ContextMenu();
                // One combination serves both as the menu accelerator label and as the match in
                // the table's key handler below.
                final KeyCombination keyCombination = new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_DOWN);

                MenuItem copyCell = new MenuItem("Copy Cell");
                copyCell.setAccelerator(keyCombination);

                copyCell.setOnAction(event -> {
                    ObservableList<TablePosition> selectedCells = tableView.getSelectionModel().getSelectedCells();
                    StringBuilder stringBuilder = new StringBuilder();

                    // -1 matches no real row index, so the first cell always counts as starting a
                    // new row.
                    int previousRow = -1;
                    boolean isFirstCell = true;

                    for (TablePosition cell : selectedCells) {
                        int cellRow = cell.getRow();
                        int cellColumn = cell.getColumn();
                        // The position's column index is read against the visible leaf columns, so
                        // indexes stay aligned when checkboxes hide columns.
                        TableColumn<LogEntry, ?> visibleColumn = tableView.getVisibleLeafColumn(cellColumn); // Get the visible column only
                        Object cellValue = visibleColumn.getCellData(cellRow); // Get the cell value using the visible column

                        // Check if new row started
                        if (cellRow != previousRow) {
                            // Tabs separate cells in the same row and newlines separate rows,
                            // giving spreadsheet-style text. Selecting Serial and TID on row 0,
                            // then Serial on row 1, yields "s0\tt0\ns1". This relies on the
                            // selection listing a row's cells next to each other.
                            if (!isFirstCell) {
                                stringBuilder.append("\n");
                            } else {
                                isFirstCell = false;
                            }
                        } else {
                            stringBuilder.append("\t");
                        }

                        // Trim and append the cell value
                        String trimmedValue = cellValue != null ? cellValue.toString().trim() : "";
                        stringBuilder.append(trimmedValue);

                        previousRow = cellRow; // Update previous row
                    }

                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    clipboard.setContents(new StringSelection(stringBuilder.toString()), null);
                });

                // Add the "Copy Cell" key handler to the table
                tableView.setOnKeyPressed(event -> {
                    // The table holds one key handler, and each newly built row replaces it, so
                    // the Copy Cell item of the last-built row is the one fired; the copied text
                    // is the same either way because the action reads the table's cell selection,
                    // not the row.
                    if (keyCombination.match(event)) {
                        copyCell.fire();
                        event.consume();
                    }
                });

                MenuItem copyRow = new MenuItem("Copy Row");
                copyRow.setOnAction(event -> {
                    ObservableList<Integer> selectedIndices = tableView.getSelectionModel().getSelectedIndices();
                    StringBuilder stringBuilder = new StringBuilder();

                    // Concatenate the content of selected rows

                    for (Integer rowIndex : selectedIndices) {
                        // Selected indices refer to terminalLogger's items, and each row's text
                        // comes from LogEntry's own toString.
                        String rowString = String.valueOf(terminalLogger.getItems().get(rowIndex).toString());
                        stringBuilder.append(rowString).append("\n");
                    }
                    // Copy the concatenated string to the clipboard
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    clipboard.setContents(new StringSelection(stringBuilder.toString()), null);
                });
                rowMenu.getItems().addAll(copyCell, copyRow);
                // Empty filler rows get no context menu, so right-clicking below the last entry
                // shows nothing.
                row.contextMenuProperty().bind(
                        Bindings.when(row.emptyProperty())
                                .then((ContextMenu) null)
                                .otherwise(rowMenu));
                return row;

            }
        });
    }

    /**
     * Updates remaining requests and reset labels once a minute
     */
    public void labelUpdateService() throws IOException, URISyntaxException, InterruptedException, ExecutionException {
        // A single scheduler thread is enough since each tick only reads two values and hands them
        // to the FX thread.
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        // An initial delay of 0 fills the labels as soon as the screen opens, then every minute
        // after.
        executor.scheduleAtFixedRate(() -> {
            // JavaFX controls may only be changed on the FX application thread, so the scheduler
            // thread posts the update there.
            Platform.runLater(() -> {
                requestsRemainingLabel.setText(RequestsLabelUpdater.getInstance().getRemainingRequests());
                requestsResetLabel.setText(RequestsLabelUpdater.getInstance().getRequestsReset());
            });
        }, 0, 1, TimeUnit.MINUTES);
    }

    /**
     * Populates action and apk combo boxes
     */
    public void populateComboBoxes(){
        ObservableList<APKInfo> apkDropDown1Items = FXCollections.observableArrayList();
        // The order matters: executeAction maps index 0 to push, 1 to remove and 2 to check.
        apkDropDown1Items.addAll(APKInfo.PUSH, APKInfo.REMOVE, APKInfo.CHECK);
        apkDropDown1.setItems(apkDropDown1Items);

        ObservableList<String> apkDropDown2Items = FXCollections.observableArrayList();
        // Only display names go in the list; handleApkDropDownMenus maps a chosen name back to its
        // enum to get the package.
        for (APKInfo.appNames app : APKInfo.appNames.values()) {
            apkDropDown2Items.add(app.getName());
        }
        apkDropDown2.setItems(apkDropDown2Items);

    }

    /**
     * Updates APK's package field based on combo boxes item
     */
    @FXML
    private void handleApkDropDownMenus() {
        String selectedName = apkDropDown2.getValue();
        APKInfo.appNames selectedApp = getEnumByName(selectedName);
        // A value that matches no app name, such as the prompt text set by resetDropDown, leaves
        // the package field untouched.
        if (selectedApp != null) {
            packageInput.setText(selectedApp.getPackageValue());
        }
    }

    /**
     * Finds enum value for the selected item on the list of apps
     */
    private APKInfo.appNames getEnumByName(String name) {
        for (APKInfo.appNames app : APKInfo.appNames.values()) {
            if (app.getName().equals(name)) {
                return app;
            }
        }
        return null;
    }

    /**
     * Splits user's input to lines, applies input validation
     * and adds the legit values to a Hashset to avoid duplicates.
     */
    private HashSet<String> getTerminalsFromInputBox() {
        HashSet<String> serialNumbers = new HashSet<>();
        // "\\R" splits on any line break, so Windows and Unix line endings both work.
        String[] lines = this.apkSerialsInput.getText().split("\\R");
        for (String line : lines) {
        String serialNumber = line.replaceAll("\\s", ""); // removes all empty spaces, tabs and \n
            // Padding happens before the length check, so a 9-digit "821234567" becomes
            // "0821234567", is 10 long with prefix "082", and is accepted. A 10-digit value
            // starting "82" becomes 11 long and is dropped.
            if (serialNumber.startsWith("82")){
                serialNumber = "0" + serialNumber; // adds 0 to numbers starting with 82
            }

            // check length and start digits
            if (serialNumber.length() == 10){
                String prefix = serialNumber.substring(0, 3);
                if (prefix.equals("124")
                        || prefix.equals("149")
                        || prefix.equals("082")
                        || prefix.equals("164")
                        || prefix.equals("107")
                        || prefix.equals("175")
                        || prefix.equals("170")
                        || prefix.equals("176")
                        || prefix.equals("185") ) {
                    // The set collapses repeated serials. HashSet order is not input order, so
                    // terminals are processed in no particular sequence.
                    serialNumbers.add(serialNumber);
                }
            }
        }
        return serialNumbers;
    }

    /**
     * Runs getTerminal request for each terminal on the user's
     * list in parallel threads.
     */
    private void checkIfAPKsExistInTerminal() {
        HashSet<String> terminals = getTerminalsFromInputBox();
        // The cast truncates the slider value, so 2.9 gives 2 sublists.
        int numLists = (int) speedSlider.getValue();
        ArrayList<String> tempList = new ArrayList<>(terminals); // create a new ArrayList
        int numElements = tempList.size();
        // Integer division puts the remainder in the last sublist. With 10 serials and 3 sublists,
        // elementsPerList is 3, giving [0,3), [3,6) and [6,10). With 2 serials and 3 sublists it
        // is 0, so the first two sublists are empty and the last holds both.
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

        // Each sublist gets its own SwingWorker, so the number of sublists controls how many
        // lookups run at once.
        lists.parallelStream().forEach(list -> {
            SwingWorker<Void, String> worker = new SwingWorker<Void, String>() {
                @Override
                protected Void doInBackground() throws Exception {
                    // forEachOrdered keeps one sublist's terminals in sequence inside its worker;
                    // concurrency comes from the separate workers.
                    list.parallelStream().forEachOrdered(terminal -> {
                        updateLabels(null, "Searching for terminal : " + terminal);
                            try {
                                // A fresh PaxStore is built for every terminal instead of sharing
                                // the controller's paxStore field across workers.
                                PaxStore paxStore = new PaxStore();
                                Result<TerminalDTO> result = paxStore.getTerminal(terminal);
                                // A non-null result with terminal data logs FOUND with details,
                                // and an empty data set logs NOT FOUND. A null result writes no
                                // row and does not advance the count, so the counter can stop
                                // short of the total.
                                if (result != null && !result.getPageInfo().getDataSet().isEmpty()){
                                    Platform.runLater(() -> {
                                        addToLogger(result, "FOUND", null);
                                        updateLabels(result, null);
                                        // The counter is shared by all workers and bumped on the
                                        // FX thread. The total is the size of the deduplicated
                                        // set, giving text such as "3/10".
                                        ApkController.this.countLabel.setText(count.incrementAndGet() + "/" + terminals.size());
                                    });
                                } else if (result != null) {
                                    Platform.runLater(() -> {
                                        addToLogger(null, "NOT FOUND", terminal);
                                        ApkController.this.countLabel.setText(count.incrementAndGet() + "/" + terminals.size());
                                    });
                                }

                            } catch (Exception ex) {
                                // A failed lookup still produces a row, holding the serial and the
                                // exception message in place of terminal details, and still counts.
                                Platform.runLater(() -> {
                                    addToLogger(null, ex.getMessage(), terminal);
                                    ApkController.this.countLabel.setText(count.incrementAndGet() + "/" + terminals.size());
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
     * Runs installApk request for each terminal on the user's
     * list in parallel threads.
     */
    private void pushAPKToTerminal() {
        // Partitions serials into sublists exactly as checkIfAPKsExistInTerminal does, but this
        // operation never updates countLabel.
        HashSet<String> terminals = getTerminalsFromInputBox();
        int numLists = (int) speedSlider.getValue();
        ArrayList<String> tempList = new ArrayList<>(terminals); // create a new ArrayList
        int numElements = tempList.size();
        int elementsPerList = numElements / numLists;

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
                        updateLabels(null, "Searching for terminal : " + terminal);
                        try {
                            PaxStore paxStore = new PaxStore();
                            // The package comes from packageInput at call time, so either a
                            // dropdown choice or a typed package name is used.
                            Result<TerminalApkDTO> result = paxStore.installApk(terminal, packageInput.getText());
                            if (result != null){
                                // Business code 0 is logged as success and any other code as
                                // ERROR. These rows carry only the serial, because addToLogger
                                // gets no terminal result here.
                                Platform.runLater(() -> addToLogger(null, (result.getBusinessCode() == 0 ? "Operation Successful" : "ERROR" ), terminal));
                                // updateLabels posts its own work to the FX thread, so the worker
                                // can call it directly to refresh the quota labels from this
                                // response.
                                updateLabels(result, null);
                            }
                        } catch (Exception ex) {
                            Platform.runLater(() -> addToLogger(null, ex.getMessage(), terminal));
                        }
                    });
                    return null;
                }
            };
            worker.execute();
        });
    }

    /**
     * Runs uninstallApk request for each terminal on the user's
     * list in parallel threads.
     */
    private void uninstallAPKFromTerminal() {
        HashSet<String> terminals = getTerminalsFromInputBox();
        int numLists = (int) speedSlider.getValue();
        ArrayList<String> tempList = new ArrayList<>(terminals); // create a new ArrayList
        int numElements = tempList.size();
        int elementsPerList = numElements / numLists;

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
                        updateLabels(null, "Searching for terminal : " + terminal);
                        try {
                            PaxStore paxStore = new PaxStore();
                            // Mirrors the push path, calling uninstallApk with the same package
                            // field, and logs the same success or ERROR status per terminal.
                            Result<String> result = paxStore.uninstallApk(terminal, packageInput.getText());
                            if (result != null){
                                Platform.runLater(() -> addToLogger(null, (result.getBusinessCode() == 0 ? "Operation Successful" : "ERROR" ), terminal));
                                updateLabels(result, null);
                            }
                        } catch (Exception ex) {
                            Platform.runLater(() -> addToLogger(null, ex.getMessage(), terminal));
                        }
                    });
                    return null;
                }
            };
            worker.execute();
        });
    }

    /**
     * Gets installed app list and gets the name and the version of a user's
     * specific app.
     */
    private String getInstalledApks(List<TerminalInstalledApkDTO> installedApks, String appName) {
        // A null or empty list gives the fixed text "No apps installed". A non-empty list with no
        // matching app gives an empty string.
        if (installedApks == null || installedApks.isEmpty()) {
            return "No apps installed";
        }
        StringBuilder sb = new StringBuilder();
        for (TerminalInstalledApkDTO installedApk : installedApks) {
            // For each app whose name equals appName, its name and version are appended with no
            // separator between them.
            if (installedApk.getAppName().equals(appName) ) {
                sb.append(installedApk.getAppName());
                sb.append(installedApk.getVersionName());
            }
        }
        return sb.delete(sb.length(), sb.length()).toString();
    }

    /**
     * Adds a new entry to logger.
     */
    private void addToLogger(Result<TerminalDTO> result, String customMessage, String customSN) {
        String stringDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // "HH" gives hours on the 24-hour clock, so afternoon entries read 14:05:09.
        String stringTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        // The terminal branch reads only the first element of the data set, so it relies on
        // callers passing a result whose data set is non-empty, as the FOUND branch does.
        if (result != null && result.getPageInfo() != null){
            String serial = result.getPageInfo().getDataSet().get(0).getSerialNo();
            String merchant = result.getPageInfo().getDataSet().get(0).getMerchantName();
            String reseller = result.getPageInfo().getDataSet().get(0).getResellerName();
            String tid = result.getPageInfo().getDataSet().get(0).getTid();
            // The installed app's name is compared with the text in packageInput, and the
            // three-argument overload below is called once for the name and once for the version.
            String apkName = getInstalledApks(result.getPageInfo().getDataSet().get(0).getInstalledApks(), this.packageInput.getText(), "name");
            String apkVersion = getInstalledApks(result.getPageInfo().getDataSet().get(0).getInstalledApks(), this.packageInput.getText(), "version");
            logList.add(new LogEntry(stringDate, stringTime, serial, tid, reseller, merchant, apkName, apkVersion, (customMessage == null ? "" : customMessage)));
        } else {
            // Without a result, the row holds the given serial and status, and the TID, reseller,
            // merchant and APK fields are empty strings.
            logList.add(new LogEntry(stringDate, stringTime, customSN, "", "", "", "", "",  (customMessage == null ? "" : customMessage)));

        }
        // Re-setting the same list keeps the table bound to logList; rows appear because logList
        // is observable.
        terminalLogger.setItems(logList);
    }

    /**
     * Gets installed app list and gets either the name or the version of a user's
     * specific app.
     */
    private String getInstalledApks(List<TerminalInstalledApkDTO> installedApks, String appName, String nameOrVersion) {
        if (installedApks == null || installedApks.isEmpty()) {
            return "No apps installed";
        }
        StringBuilder sb = new StringBuilder();
        for (TerminalInstalledApkDTO installedApk : installedApks) {
            // Any value of nameOrVersion other than "name" or "version" appends nothing, giving an
            // empty string.
            if (installedApk.getAppName().equals(appName)) {
                if (nameOrVersion.equals("name")){
                    sb.append(installedApk.getAppName());
                } else if(nameOrVersion.equals("version")){
                    sb.append(installedApk.getVersionName());
                }
            }
        }
        return sb.delete(sb.length(), sb.length()).toString();
    }

    /**
     * Resets the 2nd APK combo box to its prompt text.
     */
    @FXML
    private void resetDropDown() {
        // The prompt text is not one of the app names, so a later handleApkDropDownMenus call
        // finds no enum and leaves the package field as it is.
        apkDropDown2.setValue(apkDropDown2.getPromptText());
    }

    /**
     * Calls the desired method based on selection of combo box 1.
     */
    public void executeAction(ActionEvent actionEvent) {
        // With nothing selected the index is -1, no case matches, and pressing execute does
        // nothing.
        switch (apkDropDown1.getSelectionModel().getSelectedIndex()){
            case 0: {
                pushAPKToTerminal();
                break;
            }
            case 1:{
                uninstallAPKFromTerminal();
                break;
            }
            case 2:{
                checkIfAPKsExistInTerminal();
                break;
            }
        }
    }

    public void executeAbort(ActionEvent actionEvent) {
    }

    /**
     * Updates request count and status labels
     */
    public void updateLabels(Result<?> result, String status){
        Platform.runLater(() -> {
            // Element 0 of Boiler.updateLabels holds status text, and elements 1 and 2 hold the
            // remaining-requests and reset texts. Each label is refreshed only when its input is
            // present.
            if (status != null) {
                this.inputStatusLabel.setText(Boiler.updateLabels(result, status)[0]);
            }
            // Status-only calls, such as "Searching for terminal", pass a null result and leave
            // the quota labels as they are.
            if (result != null){
                this.requestsRemainingLabel.setText(Boiler.updateLabels(result, status)[1]);
                this.requestsResetLabel.setText(Boiler.updateLabels(result, status)[2]);
            }
        });
    }

    /**
     * Changes the visibility of logger columns after click on checkboxes.
     */
    public void handleCheckboxClick(ActionEvent actionEvent) {
        TableView<LogEntry> tableView = this.terminalLogger;
        Map<String, TableColumn<LogEntry, String>> columnMap = new HashMap<>();
        columnMap.put("Date", null);
        columnMap.put("Time", null);
        columnMap.put("Serial", null);
        columnMap.put("TID", null);
        columnMap.put("Merchant", null);
        columnMap.put("Reseller", null);
        // Only the six headers placed in the map are collected. APK, Version and Status are not,
        // so they always stay visible.
        for (TableColumn<LogEntry, ?> column : tableView.getColumns()) {
            String columnName = column.getText();
            if (columnMap.containsKey(columnName)) {
                columnMap.put(columnName, (TableColumn<LogEntry, String>) column);
            }
        }
        // Checkbox numbering does not follow column order: box 4 controls Merchant, box 5 Reseller
        // and box 6 TID.
        columnMap.get("Date").setVisible(logRow1.isSelected());
        columnMap.get("Time").setVisible(logRow2.isSelected());
        columnMap.get("Serial").setVisible(logRow3.isSelected());
        columnMap.get("Merchant").setVisible(logRow4.isSelected());
        columnMap.get("Reseller").setVisible(logRow5.isSelected());
        columnMap.get("TID").setVisible(logRow6.isSelected());
    }


    public void setRequestSpeedLabel(MouseEvent mouseEvent) {
        // The displayed number is rounded while the operations truncate, so a slider at 2.6 shows
        // 3 here but runs 2 sublists.
        updateLabels(null, "Set concurrent requests to: " + (int)Math.round(speedSlider.getValue()));
    }

    /**
     * Clears log grid on button press.
     */
    public void clearLogger(ActionEvent actionEvent) {
        this.logList.clear();
        this.terminalLogger.setItems(this.logList);
        // Only the label is reset; each check run starts its own counter from zero.
        this.countLabel.setText("0/0");
        updateLabels(null, "Waiting for input");
    }
}
