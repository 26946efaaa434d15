// Stand-in for the One Touch SDK's enrolled fingerprint template.
package com.digitalpersona.onetouch;

public interface DPFPTemplate {
    byte[] serialize();
}
