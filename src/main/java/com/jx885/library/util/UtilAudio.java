/*
 * Short sounds of the app.
 */
package com.jx885.library.util;

import android.content.Context;

public class UtilAudio {

    /**
     * Plays a raw sound resource, e.g. the "cash received" sound.
     */
    public static void pay(Context ctx, int rawRes) {
        UtilInstanceAudio.play(ctx, rawRes);
    }
}
