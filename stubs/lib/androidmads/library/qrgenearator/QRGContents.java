/*
 * Replacement, in stubs/, for the QR generator library's content types. Only text is encoded.
 */
package androidmads.library.qrgenearator;

public class QRGContents {

    public static final class Type {
        public static final String TEXT = "TEXT_TYPE";
    }
}
