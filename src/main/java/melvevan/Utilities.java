/*
 * Maps finger constants to JSON keys by lowercasing the enum name and turning underscores into
 * spaces.
 */
package melvevan;

import com.digitalpersona.onetouch.DPFPFingerIndex;

public class Utilities {
    // The key a finger has in the template JSON: LEFT_LITTLE is "left little".
    public static String fingerName(DPFPFingerIndex finger) {
        return finger.name().toLowerCase().replace('_', ' ');
    }
}
