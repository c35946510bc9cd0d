/*
 * Stand-in, in stubs/, for the code scanner library's view: an empty frame where the camera
 * preview would be. The camera is the device's and is not rebuilt.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
