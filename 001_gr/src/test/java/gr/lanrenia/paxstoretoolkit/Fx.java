package gr.lanrenia.paxstoretoolkit;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Runs the JavaFX side of the tests: starts the toolkit once, loads mainform.fxml as MainForm
 * does, runs code on the FX thread and answers the dialogs that handlers open.
 */
public final class Fx {

    private static boolean started;

    public static synchronized void start() {
        if (!started) {
            Platform.startup(() -> { });
            Platform.setImplicitExit(false);
            started = true;
        }
    }

    /** Loads mainform.fxml the way MainForm does and shows it; the namespace holds the controllers. */
    public static FXMLLoader load() throws Exception {
        start();
        return call(() -> {
            FXMLLoader loader = new FXMLLoader(MainForm.class.getResource("mainform.fxml"));
            Stage stage = new Stage();
            stage.setScene(new Scene((Parent) loader.load()));
            stage.show();
            return loader;
        });
    }

    public static <T> T call(Callable<T> task) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(task.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(60, TimeUnit.SECONDS);
    }

    public static void run(StandIn.Action action) throws Exception {
        call(() -> {
            action.run();
            return null;
        });
    }

    /** Fires the button later, for handlers that open a dialog. */
    public static void fireLater(Button button) {
        Platform.runLater(button::fire);
    }

    /** Waits for an open dialog, presses the button that answer picks and returns the dialog's text. */
    public static String dialog(Function<DialogPane, ButtonType> answer) throws Exception {
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            DialogPane pane = call(() -> Window.getWindows().stream().filter(Window::isShowing)
                    .map(w -> w.getScene().getRoot()).filter(DialogPane.class::isInstance)
                    .map(DialogPane.class::cast).findFirst().orElse(null));
            if (pane != null) {
                return call(() -> {
                    String text = pane.getContentText();
                    ((Button) pane.lookupButton(answer.apply(pane))).fire();
                    return text;
                });
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog opened");
    }

    /** Closes the next alert with its first button and returns its text. */
    public static String alert() throws Exception {
        return dialog(pane -> pane.getButtonTypes().get(0));
    }

    /** Waits until the condition, checked on the FX thread, holds. */
    public static void await(BooleanSupplier condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!call(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(50);
        }
    }
}
