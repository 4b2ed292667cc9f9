/*
 * Plays short haptic effects through the system vibrator service, which is looked up once at
 * construction. On API 29 and later each click-style method plays a predefined effect. On older
 * versions it plays a waveform of alternating off/on durations in milliseconds, once and without
 * repeat. oneShot uses a one-shot effect from API 26 and a plain timed vibration below that, and
 * defaults to 100 ms.
 */
package com.galdato.serenity4.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;

public class Vibrator {
    android.os.Vibrator vibratorService;

    // Construction
    public static Vibrator with(Context context) {
        return new Vibrator(context);
    }

    public Vibrator(Context context) {
        // The service is fetched once here and shared by every effect method.
        vibratorService = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    // Vibrate
    @SuppressLint("MissingPermission")
    public void click() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vibratorService.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
        }
        else {
            long[] pattern = {0, 10};
            // Pattern {0, 10} means no delay, then 10 ms on; repeat index -1 plays it once.
            vibratorService.vibrate(pattern, -1);
        }
    }

    @SuppressLint("MissingPermission")
    public void doubleClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vibratorService.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_DOUBLE_CLICK));
        }
        else {
            // Two 10 ms pulses with 120 ms off between them.
            long[] pattern = {0, 10, 120, 10};
            vibratorService.vibrate(pattern, -1);
        }
    }

    @SuppressLint("MissingPermission")
    public void heavyClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vibratorService.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK));
        }
        else {
            // Same shape as click, but with a 20 ms pulse.
            long[] pattern = {0, 20};
            vibratorService.vibrate(pattern, -1);
        }
    }

    @SuppressLint("MissingPermission")
    public void tick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vibratorService.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
        }
        else {
            long[] pattern = {0, 5};
            vibratorService.vibrate(pattern, -1);
        }
    }

    public void oneShot() {
        oneShot(100);
    }

    @SuppressLint("MissingPermission")
    public void oneShot(long milliseconds) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // DEFAULT_AMPLITUDE lets the device pick the strength.
            vibratorService.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        }
        else {
            // Below API 26 only a duration can be given, and the device picks the strength.
            vibratorService.vibrate(milliseconds);
        }
    }
}
