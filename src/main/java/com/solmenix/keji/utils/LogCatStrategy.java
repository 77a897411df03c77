/*
 * Logger strategy that writes to logcat with a one-digit prefix added to each tag, drawn at random
 * but never the same as the previous digit.
 */
package com.solmenix.keji.utils;

import android.support.annotation.NonNull;
import android.util.Log;

import com.orhanobut.logger.LogStrategy;

public class LogCatStrategy implements LogStrategy {
    @Override
    public void log(int priority, String tag, @NonNull String message) {
        Log.println(priority, randomKey() + tag, message);
    }

    private int last;

    private String randomKey() {
        // Draws a digit from 0 to 9.
        int random = (int) (10 * Math.random());

        if (random == last) {
            // A repeat moves to the next digit, wrapping around: with last 7, a draw of 7 gives 8,
            // and with last 9 it gives 0.
            random = (random + 1) % 10;
        }
        last = random;
        return String.valueOf(random);
    }
}
