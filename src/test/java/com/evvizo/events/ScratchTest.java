package com.evvizo.events;

import static org.robolectric.Shadows.shadowOf;
import android.animation.ValueAnimator;
import android.os.Looper;
import org.junit.Test;
import java.time.Duration;

public class ScratchTest extends AppTestCase {
    @Test
    public void anim() {
        ValueAnimator a = ValueAnimator.ofFloat(0, 20, -20, 0);
        a.setDuration(4000);
        a.setRepeatCount(-1);
        a.addUpdateListener(v -> System.out.println("UPD " + v.getAnimatedValue()));
        a.start();
        System.out.println("started " + a.isStarted() + " running " + a.isRunning());
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            System.out.println("VAL " + a.getAnimatedValue() + " " + a.isRunning());
        }
    }
}
