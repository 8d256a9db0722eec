package gr.lanrenia.paxstoretoolkit.controllers;

import gr.lanrenia.paxstoretoolkit.constants.ConstantInfo;
import gr.lanrenia.paxstoretoolkit.controllers.boilerplates.Boiler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutionException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

// MainController class represents the main controller for a JavaFX application.

public class MainController {

    // JavaFX components
    @FXML
    public TabPane tabbedPane;
    @FXML
    public Tab scriptTab;
    @FXML
    public Tab merchantTab;
    @FXML
    public Tab resellerTab;
    @FXML
    public Slider speedSlider;
    @FXML
    public Tab firmwareTab;
    @FXML
    public Tab apkTab;
    @FXML
    public Tab groupTab;
    @FXML
    public Tab terminalTab;
    @FXML
    public Button executeButton;
    @FXML
    public Label requestsRemainingLabel;
    @FXML
    public Label requestsResetLabel;
    @FXML
    public Label inputStatusLabel;
    public Label releasenotes;

    // Controller instances
    @FXML
    private TerminalController terminalController;
    @FXML
    private GroupController groupController;
    @FXML
    private ApkController apkController;
    @FXML
    private FirmwareController firmwareController;
    @FXML
    private ResellerController resellerController;
    @FXML
    private MerchantController merchantController;
    @FXML
    private ScriptingController scriptingController;

    // Reference to the Boiler class
    private Boiler boiler;

    // Method called during initialization of the application
    public void initialize() throws IOException, URISyntaxException, InterruptedException, ExecutionException {
        switch (ConstantInfo.configCode) {
            // Case 0: No specific configuration, do nothing
            case 0:
                break;
            // Case 1: Remove specific tabs from the tabbedPane
            case 1:
                tabbedPane.getTabs().remove(terminalTab);
                tabbedPane.getTabs().remove(apkTab);
                tabbedPane.getTabs().remove(merchantTab);
                tabbedPane.getTabs().remove(resellerTab);
                tabbedPane.getTabs().remove(firmwareTab);
                tabbedPane.getTabs().remove(groupTab);
                break;
            // Default: Exit the application with a status code of 0
            default:
                System.exit(0);
                break;
        }
    }

    public void updateApp(ActionEvent actionEvent) {
        String currentVersion = "0.6.8"; // Current version of your application
        String updateUrl = System.getProperty("updateUrl", "https://raw.updates.example/toolkit/main/pxtrtlktvrsn"); // URL containing the latest version number
        String jarDownloadUrl = System.getProperty("jarDownloadUrl", "https://updates.example/toolkit/raw/main/PaxStoreToolKit.jar"); // URL containing the latest version of the JAR file

        try {
            // Fetch the latest version from the update URL
            URL versionUrl = new URL(updateUrl);
            String remoteVersion;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(versionUrl.openStream()))) {
                remoteVersion = reader.readLine(); // Assuming the version is in the first line of the file
            }
            if (remoteVersion == null) {
                throw new IOException("Empty version file");
            }

            // Compare the current version with the version read from the remote file
            if (isNewerVersion(remoteVersion, currentVersion)) {
                // If a newer version is available, download and update the JAR file
                downloadAndUpdateJar(jarDownloadUrl);
            } else {
                Alert alert = new Alert(Alert.AlertType.INFORMATION);
                alert.setTitle("Αναβάθμιση");
                alert.setHeaderText("Τελευταία έκδοση: " + remoteVersion);
                alert.setContentText("Δεν υπάρχει διαθέσιμη αναβάθμιση. Έχετε την τελευταία έκδοση.");
                alert.showAndWait();
            }
        } catch (IOException | NumberFormatException e) {
            showInfoMessage("Προέκυψε σφάλμα κατα τη λήψη. Δοκιμάστε αργότερα.");
        }
    }


    // Helper method to compare versions
    private static boolean isNewerVersion(String remoteVersion, String currentVersion) {
        // Compares part by part as numbers, so 0.6.10 is newer than 0.6.9
        String[] remoteParts = remoteVersion.trim().split("\\.");
        String[] currentParts = currentVersion.split("\\.");
        for (int i = 0; i < Math.max(remoteParts.length, currentParts.length); i++) {
            int remote = i < remoteParts.length ? Integer.parseInt(remoteParts[i]) : 0;
            int current = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
            if (remote != current) {
                return remote > current;
            }
        }
        return false;
    }
    private void downloadAndUpdateJar(String jarDownloadUrl) throws IOException {
        // Download the JAR file from the given URL
        URL jarUrl = new URL(jarDownloadUrl);
        try (InputStream in = jarUrl.openStream()) {
            Files.copy(in, new File("PaxStoreToolKit.jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Notify the user about the update
        showInfoMessage("Αναβάθμηση ολοκληρώθηκε. Παρακαλώ κάντε επανεκκίνηση την εφαρμογή.");
    }

    // Method to show an information message dialog
    public void showInfoMessage(String message) {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("Αναβάθμιση");
        alert.setHeaderText(null);
        alert.setContentText(message);
        alert.showAndWait();
    }
}
