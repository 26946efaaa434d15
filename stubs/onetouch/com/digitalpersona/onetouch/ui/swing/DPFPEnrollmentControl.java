// Stand-in for the One Touch SDK's enrollment control and its fingerprint reader: one toggle per
// finger, pressed when enrolled. Pressing a finger not enrolled asks for a sample file, whose bytes
// become the template; pressing an enrolled one deletes it. A cancel or a veto changes nothing.
package com.digitalpersona.onetouch.ui.swing;

import com.digitalpersona.onetouch.DPFPFingerIndex;
import com.digitalpersona.onetouch.DPFPTemplate;

import java.awt.GridLayout;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class DPFPEnrollmentControl extends JPanel {
    private final List<DPFPEnrollmentListener> listeners = new ArrayList<>();
    private final List<JToggleButton> buttons = new ArrayList<>();

    public DPFPEnrollmentControl() {
        super(new GridLayout(2, 5));
        for (DPFPFingerIndex finger : DPFPFingerIndex.values()) {
            JToggleButton button = new JToggleButton(finger.name());
            button.addActionListener(e -> press(finger, button));
            buttons.add(button);
            add(button);
        }
    }

    public void setEnrolledFingers(EnumSet<DPFPFingerIndex> fingers) {
        for (DPFPFingerIndex finger : DPFPFingerIndex.values()) {
            buttons.get(finger.ordinal()).setSelected(fingers.contains(finger));
        }
    }

    public void addEnrollmentListener(DPFPEnrollmentListener listener) {
        listeners.add(listener);
    }

    private void press(DPFPFingerIndex finger, JToggleButton button) {
        // The toggle has flipped already: selected means enroll.
        boolean enroll = button.isSelected();
        button.setSelected(!enroll);
        try {
            DPFPTemplate template = null;
            if (enroll) {
                JFileChooser chooser = new JFileChooser();
                if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                byte[] sample = Files.readAllBytes(chooser.getSelectedFile().toPath());
                template = () -> sample;
            }
            DPFPEnrollmentEvent event = new DPFPEnrollmentEvent(finger, template);
            for (DPFPEnrollmentListener listener : listeners) {
                if (enroll) {
                    listener.fingerEnrolled(event);
                } else {
                    listener.fingerDeleted(event);
                }
            }
            button.setSelected(enroll);
        } catch (IOException | DPFPEnrollmentVetoException e) {
            // the finger stays as it was
        }
    }
}
