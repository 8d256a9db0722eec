package gr.lanrenia.paxstoretoolkit;

import javafx.application.Platform;

public class MainSplash {

    /**
     * Starts the JavaFX runtime and opens the main window on its application thread.
     */
    public static void main(String[] args) {
        Platform.startup(MainForm::start);
    }

}
