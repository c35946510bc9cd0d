/*
 * setAdapter links the adapter back to this layout, so the adapter's Y helpers read this layout's
 * padding, height, gaps and scroll. The gaps must therefore be set before setAdapter, which places
 * every card at once. mTopPosition holds the only selection state: a tap on any card hands all
 * cards to the adapter's animators, and a tap on the top card returns all of them to their stack
 * Y. onScrollChanged adds a parallax shift that grows with each card's index.
 */
package com.evvizo.events.utils.cardstacklayout;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the adapter's cards over one another, each cardGap lower than the one before. A tapped card
 * becomes the top one and the others move by the adapter's animators; tapping it again restores
 * the stack.
 */
public class CardStackLayout extends FrameLayout {

    /**
     * Used both as the length of every animation set and as the base of the staggered start delays
     * of the opening slide.
     */
    private static final int ANIMATION_DURATION = 300;

    private CardStackAdapter mAdapter;
    /**
     * Index in this list equals the adapter position, which both the click handler and the
     * parallax rely on.
     */
    private List<View> mCards = new ArrayList<>();
    private int mCardGap, mCardGapBottom;
    private boolean mShowInitAnimation, mParallaxEnabled;
    private int mParallaxScale;
    /**
     * Position of the card at the top, -1 while the cards are stacked.
     */
    private int mTopPosition = -1;

    public CardStackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowInitAnimation(boolean showInitAnimation) {
        mShowInitAnimation = showInitAnimation;
    }

    public void setParallaxEnabled(boolean parallaxEnabled) {
        mParallaxEnabled = parallaxEnabled;
    }

    /**
     * While the layout scrolls, each card lags behind the one before it by this many pixels for
     * every card gap of scroll.
     */
    public void setParallaxScale(int parallaxScale) {
        mParallaxScale = parallaxScale;
    }

    public int getCardGap() {
        return mCardGap;
    }

    public void setCardGap(int cardGap) {
        mCardGap = cardGap;
    }

    public int getCardGapBottom() {
        return mCardGapBottom;
    }

    public void setCardGapBottom(int cardGapBottom) {
        mCardGapBottom = cardGapBottom;
    }

    public void setAdapter(CardStackAdapter adapter) {
        mAdapter = adapter;
        // Must come before the loop, because getCardOriginalY reads this layout's padding and card
        // gap through the parent.
        adapter.setParent(this);
        removeAllViews();
        mCards.clear();
        // A new adapter always starts with the cards stacked, so an earlier top position cannot
        // point into the new cards.
        mTopPosition = -1;
        List<Animator> slides = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View card = adapter.createView(i, this);
            // A final copy of i, so each listener reports its own card's position rather than the
            // loop's last value.
            final int position = i;
            card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCardClick(position);
                }
            });
            addView(card);
            mCards.add(card);
            // Sets the resting Y first, so the card is in place even when no opening slide is
            // played.
            card.setY(adapter.getCardOriginalY(i));
            if (mShowInitAnimation) {
                // Slides the card up from the screen's bottom edge (the display height in pixels)
                // to its stack position.
                ObjectAnimator slide = ObjectAnimator.ofFloat(card, View.Y, getResources().getDisplayMetrics().heightPixels, adapter.getCardOriginalY(i));
                // The delays are staggered a third of the duration apart in integer arithmetic:
                // cards 0, 1 and 2 start after 0, 100 and 200 ms.
                slide.setStartDelay(i * ANIMATION_DURATION / 3);
                slides.add(slide);
            }
        }
        // With the opening animation off the list is empty, and the set starts with nothing to
        // play.
        play(slides);
    }

    private void onCardClick(int position) {
        List<Animator> moves = new ArrayList<>();
        // Tapping the card that is already on top restores the stack instead of selecting it
        // again.
        if (position == mTopPosition) {
            mTopPosition = -1;
            for (int i = 0; i < mCards.size(); i++) {
                View card = mCards.get(i);
                // Animates from the card's current Y to its stack Y plus the current scroll, so
                // cards land in the right place even when the layout is scrolled.
                moves.add(ObjectAnimator.ofFloat(card, View.Y, card.getY(), mAdapter.getScrollOffset() + mAdapter.getCardOriginalY(i)));
            }
        } else {
            mTopPosition = position;
            for (int i = 0; i < mCards.size(); i++) {
                // Every card, the tapped one included, gets the adapter's animator for this top
                // position.
                moves.add(mAdapter.getAnimatorForView(mCards.get(i), i, position));
            }
        }
        play(moves);
    }

    private void play(List<Animator> animators) {
        AnimatorSet set = new AnimatorSet();
        // The set's duration overrides any duration the adapter's animators carry, so all moves
        // last 300 ms.
        set.setDuration(ANIMATION_DURATION);
        set.playTogether(animators);
        set.start();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The mCardGap check avoids a division by zero before the gap is set.
        if (mParallaxEnabled && mCardGap > 0) {
            for (int i = 0; i < mCards.size(); i++) {
                // Shifts accumulate per scroll step, and card 0 never moves. Example: a 30 px
                // scroll with scale 10 and gap 60 moves card 2 by 30*10*2/60 = 10 px.
                mCards.get(i).setTranslationY(mCards.get(i).getTranslationY() + (t - oldt) * mParallaxScale * i / (float) mCardGap);
            }
        }
    }
}
