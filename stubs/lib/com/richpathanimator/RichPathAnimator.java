/*
 * Stand-in, in stubs/, for the vector path renderer's animator: runs rotation keyframes on the
 * paths with Android's ValueAnimator until they end or cancel() stops them.
 */
package com.richpathanimator;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import com.richpath.RichPath;

import java.util.ArrayList;
import java.util.List;

public class RichPathAnimator {

    private final List<AnimationBuilder> mBuilders = new ArrayList<>();
    private final List<ValueAnimator> mAnimators = new ArrayList<>();

    public static AnimationBuilder animate(RichPath... paths) {
        return new RichPathAnimator().andAnimate(paths);
    }

    private AnimationBuilder andAnimate(RichPath... paths) {
        AnimationBuilder builder = new AnimationBuilder(paths);
        mBuilders.add(builder);
        return builder;
    }

    public void cancel() {
        for (ValueAnimator animator : mAnimators) {
            animator.cancel();
        }
    }

    public class AnimationBuilder {
        private final RichPath[] mPaths;
        private Interpolator mInterpolator;
        /**
         * Rotation is the only property animated. A builder that is never given rotation() still
         * runs and holds its paths at 0, whereas the library animates only the properties it is
         * given.
         */
        private float[] mRotation = {0};
        private long mDuration, mStartDelay;
        private int mRepeatMode = ValueAnimator.RESTART, mRepeatCount;

        AnimationBuilder(RichPath[] paths) {
            mPaths = paths;
        }

        public AnimationBuilder interpolator(Interpolator interpolator) {
            mInterpolator = interpolator;
            return this;
        }

        public AnimationBuilder rotation(float... values) {
            mRotation = values;
            return this;
        }

        public AnimationBuilder duration(long duration) {
            mDuration = duration;
            return this;
        }

        public AnimationBuilder startDelay(long startDelay) {
            mStartDelay = startDelay;
            return this;
        }

        public AnimationBuilder repeatMode(int repeatMode) {
            mRepeatMode = repeatMode;
            return this;
        }

        public AnimationBuilder repeatCount(int repeatCount) {
            mRepeatCount = repeatCount;
            return this;
        }

        public AnimationBuilder andAnimate(RichPath... paths) {
            return RichPathAnimator.this.andAnimate(paths);
        }

        public RichPathAnimator start() {
            for (final AnimationBuilder builder : mBuilders) {
                ValueAnimator animator = ValueAnimator.ofFloat(builder.mRotation);
                animator.setInterpolator(builder.mInterpolator);
                animator.setDuration(builder.mDuration);
                animator.setStartDelay(builder.mStartDelay);
                animator.setRepeatMode(builder.mRepeatMode);
                animator.setRepeatCount(builder.mRepeatCount);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        for (RichPath path : builder.mPaths) {
                            path.setRotation((float) animation.getAnimatedValue());
                        }
                    }
                });
                mAnimators.add(animator);
                animator.start();
            }
            return RichPathAnimator.this;
        }
    }
}
