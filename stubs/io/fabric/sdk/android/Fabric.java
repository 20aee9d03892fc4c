// Stand-in for Fabric's Android SDK: crash reporting is not rebuilt; with() only keeps the kits.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fabric {
    static final List<Kit> kits = new ArrayList<>();

    public static void with(Context context, Kit... kits) {
        synchronized (Fabric.kits) { Collections.addAll(Fabric.kits, kits); }
    }
}
