/*
 * Converts between color resources, hex strings and packed int colors. The text color resource
 * serves as the default when a hex string is null, and as the fallback handed to ColorParser.
 */
package com.galdato.serenity4.view.color;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.galdato.serenity4.R;
import com.galdato.serenity4.converter.ColorParser;

public class ColorConverter {
    Context context;

    public ColorConverter(Context context) {
        // The application context is stored, so keeping this object does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public static ColorConverter with(Context context) { return new ColorConverter(context); }

    public int defaultColor() { return intColor(R.color.text); }

    public String hex(int color) {
        // Drops the alpha byte. For example, 0xFF112233 and 0x00112233 both give "#112233".
        return String.format("#%06x", color & 0xFFFFFF);
    }

    public String hex(String hex) {
        // A null string is replaced by the hex of the default text color; a non-null string is
        // returned unchanged without any check.
        return hex == null ? hex(defaultColor()) : hex;
    }

    public int intColor(int resId) { return ContextCompat.getColor(context, resId); }

    public int intColor(String hex) {
        return ColorParser.parseColor(hex, defaultColor());
    }

    public int intColor(String hex, int resId) {
        // The resource color is resolved before parsing and passed to ColorParser as the fallback.
        return ColorParser.parseColor(hex, intColor(resId));
    }
}
