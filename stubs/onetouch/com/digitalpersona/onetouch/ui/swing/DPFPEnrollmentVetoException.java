// Stand-in for the One Touch SDK's exception by which a listener refuses an enrollment change.
package com.digitalpersona.onetouch.ui.swing;

public class DPFPEnrollmentVetoException extends Exception {
}
