/*
 * Stand-in for the Decoder.BASE64Decoder jar (not served), on the JDK's Base64: decodeBuffer reads
 * MIME-style text, line breaks included.
 */
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    public byte[] decodeBuffer(String data) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
