/*
 * Replacement, in stubs/, for the QR code library: the bitmap of the text, made by the QRGEncoder
 * replacement with ZXing core.
 */
package net.glxn.qrgen.android;

import android.graphics.Bitmap;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import com.google.zxing.WriterException;

public class QRCode {

    private static final int SIZE = 250;

    private final String mText;

    private QRCode(String text) {
        mText = text;
    }

    public static QRCode from(String text) {
        return new QRCode(text);
    }

    public Bitmap bitmap() {
        try {
            return new QRGEncoder(mText, null, QRGContents.Type.TEXT, SIZE).encodeAsBitmap();
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
