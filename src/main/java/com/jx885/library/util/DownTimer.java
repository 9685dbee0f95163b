/*
 * Countdown callbacks.
 */
package com.jx885.library.util;

public class DownTimer {

    public interface DownTimerListener {
        /**
         * Nothing in this class calls either method; implementers receive both calls from the code
         * that runs the countdown.
         */
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
