// Stand-in for the One Touch SDK's enrollment event: the finger and, when enrolled, its template.
package com.digitalpersona.onetouch.ui.swing;

import com.digitalpersona.onetouch.DPFPFingerIndex;
import com.digitalpersona.onetouch.DPFPTemplate;

public class DPFPEnrollmentEvent {
    private final DPFPFingerIndex finger;
    private final DPFPTemplate template;

    DPFPEnrollmentEvent(DPFPFingerIndex finger, DPFPTemplate template) {
        this.finger = finger;
        this.template = template;
    }

    public DPFPFingerIndex getFingerIndex() {
        return finger;
    }

    public DPFPTemplate getTemplate() {
        return template;
    }
}
