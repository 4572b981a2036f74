// Stand-in for the Play services internal helper the game views use to run code on the UI
// thread: posts the runnable to the main looper.
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

public class zzagr {

    private zzagr() {
    }

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
