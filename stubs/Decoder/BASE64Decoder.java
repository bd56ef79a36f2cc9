// Stand-in for the BASE64Decoder class of the "Decoder" package: decodes Base64 text (line breaks
// and other characters outside the Base64 alphabet are skipped) with java.util.Base64.
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    /** @throws IllegalArgumentException when the text is not valid Base64 */
    public byte[] decodeBuffer(String text) throws IOException {
        return Base64.getMimeDecoder().decode(text);
    }
}
