package com.evvizo.events.utils;

import com.evvizo.events.R;

/**
 * The four animations of a fragment transaction: enter, exit, and the two played on back.
 */
public class FragmentCustomAnimation {

    private int mEnter, mExit, mPopEnter, mPopExit;

    /**
     * Horizontal slides: the new screen comes in from the right, and back reverses it.
     */
    public FragmentCustomAnimation() {
        this(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public FragmentCustomAnimation(int enter, int exit, int popEnter, int popExit) {
        mEnter = enter;
        mExit = exit;
        mPopEnter = popEnter;
        mPopExit = popExit;
    }

    public int getEnter() {
        return mEnter;
    }

    public int getExit() {
        return mExit;
    }

    public int getPopEnter() {
        return mPopEnter;
    }

    public int getPopExit() {
        return mPopExit;
    }
}
