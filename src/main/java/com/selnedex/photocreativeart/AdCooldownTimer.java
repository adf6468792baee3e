/*
 * Counts down a cooldown period. When it ends, it sets the shared AdManager's adReady flag back to
 * true so full-screen ads may show again. Its ticks do nothing.
 */
package com.selnedex.photocreativeart;

import android.os.CountDownTimer;

class AdCooldownTimer extends CountDownTimer {
    final AdManager adManager;

    AdCooldownTimer(AdManager adManager, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.adManager = adManager;
    }

    @Override
    public void onFinish() {
        adManager.adReady = true;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
