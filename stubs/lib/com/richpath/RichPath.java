/*
 * Stand-in, in stubs/, for the vector path renderer's path: a named path of a RichPathView's
 * vector, with the rotation that an animator gives it. Drawing single paths is the renderer's and
 * is not rebuilt.
 */
package com.richpath;

import android.view.View;

public class RichPath {

    public interface OnPathClickListener {
        void onClick(RichPath richPath);
    }

    private final String mName;
    private final View mView;
    private float mRotation;

    RichPath(String name, View view) {
        mName = name;
        mView = view;
    }

    public String getName() {
        return mName;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
        mView.invalidate();
    }
}
