package com.evvizo.events.utils.cardstacklayout;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the cards of a CardStackLayout and the animator that moves each one when a card is
 * brought to the top.
 */
public abstract class CardStackAdapter {

    private CardStackLayout mParent;

    public CardStackAdapter(Context context) {
    }

    public abstract View createView(int position, ViewGroup parent);

    public abstract int getCount();

    /**
     * Moves the card at viewPosition for the card at topPosition being the top one.
     */
    protected abstract Animator getAnimatorForView(View view, int viewPosition, int topPosition);

    void setParent(CardStackLayout parent) {
        mParent = parent;
    }

    protected int getScrollOffset() {
        return mParent.getScrollY();
    }

    /**
     * Y of a card in the stack: each one cardGap lower than the one before.
     */
    protected int getCardOriginalY(int position) {
        return mParent.getPaddingTop() + position * mParent.getCardGap();
    }

    /**
     * Y of a card moved down below the top one: the cards after it pile at the bottom of the
     * layout, cardGapBottom apart.
     */
    protected int getCardFinalY(int position) {
        return mParent.getHeight() - mParent.getPaddingBottom() - (getCount() - position) * getCardGapBottom();
    }

    protected int getCardGapBottom() {
        return mParent.getCardGapBottom();
    }
}
