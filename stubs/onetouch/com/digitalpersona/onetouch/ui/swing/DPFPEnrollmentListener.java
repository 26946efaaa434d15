// Stand-in for the One Touch SDK's enrollment listener.
package com.digitalpersona.onetouch.ui.swing;

public interface DPFPEnrollmentListener {
    void fingerDeleted(DPFPEnrollmentEvent e) throws DPFPEnrollmentVetoException;

    void fingerEnrolled(DPFPEnrollmentEvent e) throws DPFPEnrollmentVetoException;
}
