/*
 * Stand-in, in stubs/, for the code scanner library, whose frames need the device's camera: it
 * keeps the decode callback and whether the preview runs. A decoded code reaches the callback
 * from outside, as a test hands it in.
 */
package com.budiyev.android.codescanner;

import android.content.Context;

public class CodeScanner {

    private DecodeCallback mDecodeCallback;
    private boolean mPreviewActive;

    public CodeScanner(Context context, CodeScannerView view) {
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        mDecodeCallback = decodeCallback;
    }

    public void startPreview() {
        mPreviewActive = true;
    }

    public void releaseResources() {
        mPreviewActive = false;
    }
}
