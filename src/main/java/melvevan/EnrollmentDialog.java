/*
 * Lets a user enroll fingerprints with the DigitalPersona enrollment control and sends them over
 * Socket.IO. Enrollment events keep the templates map in step with the control. The register
 * button stays disabled until at least three fingers are held. Pressing it Base64-encodes each
 * held template into the shared static name-to-string map, turns that whole map into JSON, and
 * emits it with the client id to the listener host on port 3000. It then reports success and
 * disposes the dialog.
 */
package melvevan;

import com.digitalpersona.onetouch.DPFPFingerIndex;
import com.digitalpersona.onetouch.DPFPTemplate;
import com.digitalpersona.onetouch.ui.swing.DPFPEnrollmentControl;
import com.digitalpersona.onetouch.ui.swing.DPFPEnrollmentEvent;
import com.digitalpersona.onetouch.ui.swing.DPFPEnrollmentListener;
import com.digitalpersona.onetouch.ui.swing.DPFPEnrollmentVetoException;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.github.nkzawa.thread.EventThread;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URISyntaxException;
import java.util.Base64;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class EnrollmentDialog extends JDialog {
    /*-----------------------------------Fields-----------------------------------*/

    private EnumMap<DPFPFingerIndex, DPFPTemplate> templates = new EnumMap<>(DPFPFingerIndex.class);
    private final JButton registerButton = new JButton("Register Fingerprint");
    public String clientId;
    public String finger;
    private Socket socket;
    private HashMap<String, byte[]> serializeTemplates = new HashMap<>();
    /**
     * Static, so every dialog in the JVM shares it; all ten finger names are always sent, with an
     * empty string for any finger never enrolled, and values set by an earlier dialog stay unless
     * overwritten.
     */
    private static final HashMap<String, String> tempFingerprintLst = new HashMap<String, String>();

    static {
        String temp = "";
        tempFingerprintLst.put("left little", temp);
        tempFingerprintLst.put("left ring", temp);
        tempFingerprintLst.put("left middle", temp);
        tempFingerprintLst.put("left index", temp);
        tempFingerprintLst.put("left thumb", temp);
        tempFingerprintLst.put("right little", temp);
        tempFingerprintLst.put("right ring", temp);
        tempFingerprintLst.put("right middle", temp);
        tempFingerprintLst.put("right index", temp);
        tempFingerprintLst.put("right thumb", temp);
    }
    
    /*-----------------------------------Constructor-----------------------------------*/

    public EnrollmentDialog(Frame owner, String clientId) {
        // Modal, so setVisible on this dialog blocks the caller until the dialog is disposed.
        super(owner, true);
        setTitle("Fingerprint Enrollment");

        // Enrollment Control
        DPFPEnrollmentControl enrollmentControl = new DPFPEnrollmentControl();
        // templates is still empty here, so the control starts with no fingers marked as enrolled.
        EnumSet<DPFPFingerIndex> fingers = EnumSet.noneOf(DPFPFingerIndex.class);
        fingers.addAll(templates.keySet());
        enrollmentControl.setEnrolledFingers(fingers);
        enrollmentControl.addEnrollmentListener(new DPFPEnrollmentListener() {
            @Override
            public void fingerDeleted(DPFPEnrollmentEvent e) throws DPFPEnrollmentVetoException {
                // Removing a finger can drop the count below three and disable the button again.
                templates.remove(e.getFingerIndex());
                setRegisterBtnState();
            }

            @Override
            public void fingerEnrolled(DPFPEnrollmentEvent e) throws DPFPEnrollmentVetoException {
                // Enrolling a finger that is already held replaces its old template.
                templates.put(e.getFingerIndex(), e.getTemplate());
                serializeTemplates.put(e.getFingerIndex().toString(), e.getTemplate().serialize());
                setRegisterBtnState();
            }

        });

        getContentPane().setLayout(new BorderLayout());
        registerButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onDone(clientId);
            }
        });

        JPanel bottom = new JPanel();
        bottom.add(registerButton);

        add(enrollmentControl, BorderLayout.CENTER);
        add(bottom, BorderLayout.PAGE_END);

        pack();
        setLocationRelativeTo(null);
        // Runs once at construction, so the button starts disabled with zero templates.
        setRegisterBtnState();
    }

    /*-----------------------------------Methods-----------------------------------*/

    private void setRegisterBtnState() {
        // Needs more than two templates: three enrolled fingers enable it, while two do not.
        registerButton.setEnabled(templates.size() > 2);
    }

    // Create fingerprint templates to be sent to server
    private void onDone(String clientId) {
        updateFingerprintTemplates();
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonTemplates = gson.toJson(tempFingerprintLst);
        try {
            String socketUrl = "https://" + MainForm.listenerHost + ":3000";
            // IO.socket throws URISyntaxException when the host makes the URL invalid, and the
            // catch below handles it.
            socket = IO.socket(socketUrl);
            // Closed a tick after connecting, once the buffered event is written.
            socket.on(Socket.EVENT_CONNECT, args -> EventThread.nextTick(socket::close));
            socket.connect();
            // Emitted before the connection is open; the client buffers the event and sends it
            // once connected.
            socket.emit("data detection", clientId, jsonTemplates);
            JOptionPane optionPane = new JOptionPane("Fingerprint sucessfully registered!",
                    JOptionPane.INFORMATION_MESSAGE);
            JDialog statusDialog = optionPane.createDialog("Fingerprint Registration Status");
            statusDialog.setAlwaysOnTop(true); // to show top of all other application
            statusDialog.setModal(true);
            statusDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            // The modal status dialog blocks here until the user closes it, and only then is this
            // enrollment dialog disposed.
            statusDialog.setVisible(true);
            this.dispose();
        } catch (HeadlessException | SecurityException | URISyntaxException ex) {
            JOptionPane.showMessageDialog(null,
                    "Unable to process the patient fingerprint! Error: " + ex, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void updateFingerprintTemplates() {
        // Walks the fingers in enum order and overwrites only the names of fingers now held, so a
        // deleted finger keeps any value written earlier.
        for (DPFPFingerIndex finger : DPFPFingerIndex.values()) {
            if (templates.containsKey(finger)) {
                tempFingerprintLst.put(Utilities.fingerName(finger),
                        Base64.getEncoder().encodeToString(templates.get(finger).serialize()));
            }
        }
    }
}
