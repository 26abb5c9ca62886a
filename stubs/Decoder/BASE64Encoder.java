/*
 * Stand-in for the Decoder.BASE64Encoder jar (not served), on the JDK's Base64: encodeBuffer gives
 * MIME-style text, lines of 76 characters, each ended by a line break.
 */
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

    public String encodeBuffer(byte[] data) {
        StringBuilder out = new StringBuilder();
        String encoded = Base64.getEncoder().encodeToString(data);
        for (int i = 0; i < encoded.length(); i += 76) {
            out.append(encoded, i, Math.min(encoded.length(), i + 76)).append('\n');
        }
        return out.toString();
    }
}
