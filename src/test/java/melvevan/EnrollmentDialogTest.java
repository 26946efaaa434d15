package melvevan;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class EnrollmentDialogTest {
    @Test
    public void registerFollowsThreeFingerRule() throws Exception {
        EnrollmentDialog dialog = start();
        AbstractButton register = find(AbstractButton.class, b -> b.getText().equals("Register Fingerprint"));
        press("LEFT_LITTLE", "LEFT_RING");
        assertFalse(register.isEnabled());
        press("LEFT_MIDDLE");
        assertTrue(register.isEnabled());
        press("LEFT_RING");
        assertFalse(register.isEnabled());
        dialog.dispose();
    }

    private static EnrollmentDialog start() throws Exception {
        System.setProperty("jnlp.socketServer", "localhost");
        MainForm.main(new String[] {"C-1001"});
        return find(EnrollmentDialog.class, d -> true);
    }

    // Presses each button by its text; a finger not enrolled gets a sample file holding its name.
    private static void press(String... texts) throws Exception {
        for (String text : texts) {
            AbstractButton button = find(AbstractButton.class, b -> b.getText().equals(text));
            boolean enroll = text.contains("_") && !button.isSelected();
            SwingUtilities.invokeLater(button::doClick);
            if (enroll) {
                File sample = File.createTempFile("finger", null);
                Files.write(sample.toPath(), text.getBytes());
                JFileChooser chooser = find(JFileChooser.class, c -> true);
                SwingUtilities.invokeAndWait(() -> {
                    chooser.setSelectedFile(sample);
                    chooser.approveSelection();
                });
            }
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    // Waits for a showing component of the type that passes the test.
    private static <T> T find(Class<T> type, Predicate<T> test) throws InterruptedException {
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
            if (component.isShowing() && type.isInstance(component) && test.test(type.cast(component))) {
                return type.cast(component);
            }
            T found = component instanceof Container c && c.isShowing() ? find(c.getComponents(), type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
