/*
 * Drives the real MainForm and its EnrollmentDialog through Swing: find polls the open windows for
 * a showing component, and press clicks buttons on the event thread. For a finger not yet
 * enrolled, press answers the file chooser with a temp file holding the finger's name, so each
 * template's bytes are that name. The first test checks when the register button is enabled. The
 * second starts the stub socket.io Listener and checks two things: a bad host leaves the dialog
 * open after an error, and a good host sends the client id and a ten-key JSON.
 * MainForm.listenerHost and the system properties set here are static, so they carry over between
 * tests.
 */
package melvevan;

import static org.junit.Assert.*;

import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import listener.Listener;
import org.junit.Test;

public class EnrollmentDialogTest {
    @Test
    public void registerFollowsThreeFingerRule() throws Exception {
        EnrollmentDialog dialog = start();
        AbstractButton register = find(AbstractButton.class, b -> b.getText().equals("Register Fingerprint"));
        // Two fingers enrolled are too few to register.
        press("LEFT_LITTLE", "LEFT_RING");
        assertFalse(register.isEnabled());
        press("LEFT_MIDDLE");
        assertTrue(register.isEnabled());
        // LEFT_RING is selected by now, so this press deletes it and leaves two fingers.
        press("LEFT_RING");
        assertFalse(register.isEnabled());
        dialog.dispose();
    }

    @Test
    public void registerSendsClientIdAndTenFingers() throws Exception {
        // The client must trust the self-signed certificate the stub server serves, so these are
        // set before any TLS connection is opened.
        System.setProperty("javax.net.ssl.trustStore", "stubs/localhost.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        BlockingQueue<String[]> received = new LinkedBlockingQueue<>();
        // The callback runs on server threads, and the queue hands each event to the test thread.
        SocketIOServer server = Listener.start((clientId, json) -> received.add(new String[] {clientId, json}));
        try {
            EnrollmentDialog dialog = start();
            press("LEFT_INDEX", "RIGHT_THUMB", "RIGHT_LITTLE");
            // The host can't be reached, so registration fails with an "Error" dialog and the
            // enrollment dialog stays open.
            MainForm.listenerHost = "bad host";
            press("Register Fingerprint");
            close("Error");
            assertTrue(dialog.isShowing());
            MainForm.listenerHost = "localhost";
            press("Register Fingerprint");
            close("Fingerprint Registration Status");
            assertFalse(dialog.isShowing());
            // Waits up to 20 seconds for the one registration event.
            String[] event = received.poll(20, TimeUnit.SECONDS);
            assertEquals("C-1001", event[0]);
            Map<?, ?> fingers = new Gson().fromJson(event[1], Map.class);
            assertEquals(10, fingers.size());
            // The seven fingers not enrolled are sent as empty strings.
            assertEquals(7, Collections.frequency(fingers.values(), ""));
            // Each template is the sample file's bytes in Base64, and press wrote the finger's
            // name into that file.
            assertEquals(encode("LEFT_INDEX"), fingers.get("left index"));
            assertEquals(encode("RIGHT_THUMB"), fingers.get("right thumb"));
            assertEquals(encode("RIGHT_LITTLE"), fingers.get("right little"));
            // Only the successful attempt reached the server, and it sent once.
            assertTrue(received.isEmpty());
        } finally {
            server.stop();
        }
    }

    private static EnrollmentDialog start() throws Exception {
        System.setProperty("jnlp.socketServer", "localhost");
        // The argument becomes the client id that the second test expects in the event.
        MainForm.main(new String[] {"C-1001"});
        return find(EnrollmentDialog.class, d -> true);
    }

    private static String encode(String sample) {
        return Base64.getEncoder().encodeToString(sample.getBytes());
    }

    // Presses buttons by text; an unenrolled finger gets a sample file of its name.
    private static void press(String... texts) throws Exception {
        for (String text : texts) {
            AbstractButton button = find(AbstractButton.class, b -> b.getText().equals(text));
            // Checked before the click flips the toggle. Only finger toggles have an underscore in
            // their text, so "Register Fingerprint" never enrolls.
            boolean enroll = text.contains("_") && !button.isSelected();
            // invokeLater, because enrolling opens a modal chooser that would block an
            // invokeAndWait until the chooser closes.
            SwingUtilities.invokeLater(button::doClick);
            if (enroll) {
                File sample = File.createTempFile("finger", null);
                Files.write(sample.toPath(), text.getBytes());
                // Waits until the chooser is showing before selecting the file.
                JFileChooser chooser = find(JFileChooser.class, c -> true);
                SwingUtilities.invokeAndWait(() -> {
                    chooser.setSelectedFile(sample);
                    chooser.approveSelection();
                });
            }
            // An empty task run on the event thread lets the events queued before it finish, so
            // the press has taken effect before the caller asserts.
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    private static void close(String title) throws Exception {
        JDialog dialog = find(JDialog.class, d -> title.equals(d.getTitle()));
        SwingUtilities.invokeAndWait(dialog::dispose);
        SwingUtilities.invokeAndWait(() -> { });
    }

    // Waits for a showing component of the type that passes the test.
    private static <T> T find(Class<T> type, Predicate<T> test) throws InterruptedException {
        // Tries 100 times, sleeping 100 ms after each miss, so it waits about 10 seconds in all.
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            T found = find(Window.getWindows(), type, test);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static <T> T find(Component[] components, Class<T> type, Predicate<T> test) {
        for (Component component : components) {
            // Hidden components and their children are skipped, so disposed windows are never
            // matched.
            if (!component.isShowing()) {
                continue;
            }
            if (type.isInstance(component) && test.test(type.cast(component))) {
                return type.cast(component);
            }
            // Searches depth-first into containers and returns the first match.
            T found = component instanceof Container c ? find(c.getComponents(), type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
