/*
 * Entry point: takes the client id from the first argument, reads the socket server host from the
 * jnlp.socketServer system property, and opens the enrollment dialog on the Swing event thread.
 */
package melvevan;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class MainForm extends JFrame {
    public static String listenerHost = "";
    public MainForm(String clientId) {
        EnrollmentDialog form = new EnrollmentDialog(this, clientId);
        form.setVisible(true);
    }

    public static void main(String[] args) {
        // Running with no arguments throws ArrayIndexOutOfBoundsException here.
        String clientId = args[0];
        listenerHost = System.getProperty("jnlp.socketServer");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new MainForm(clientId);
            }
        });
    }
}
