/*
 * Builds and shows the main application window from the mainform.fxml layout, which sits beside
 * this class on the classpath. Creating a Stage in JavaFX has to happen on the JavaFX application
 * thread, so start must be called from there. Closing the window ends the whole JVM.
 */
package gr.lanrenia.paxstoretoolkit;

import java.io.IOException;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class MainForm{

    public static void start() {

        Stage stage = new Stage();
        FXMLLoader mainLoader = new FXMLLoader(MainForm.class.getResource("mainform.fxml"));
        Scene scene = null;
        try {
            scene = new Scene(mainLoader.load());
        } catch (IOException e) {
            // Without the form there is nothing to show, so the program ends.
            System.out.println("ERROR WITH SCENE LOADING" +  e.getMessage());
            Platform.exit();
            return;
        }

        // The icon is loaded from the root of the classpath, unlike the FXML, which is resolved
        // relative to this class's package.
        stage.getIcons().add(new Image(MainForm.class.getResourceAsStream("/lanrenia_icon.ico")));
        stage.setTitle("Novitools - Paxstore ToolKit");
        stage.setScene(scene);
        // System.exit stops the JVM outright, including any non-daemon threads still running,
        // rather than only leaving the JavaFX runtime.
        stage.setOnCloseRequest(event ->
        {
            System.exit(0);
        });


        stage.show();

    }


    public void stop() throws Exception {
        Platform.exit();
    }
}
