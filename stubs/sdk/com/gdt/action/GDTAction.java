// Stand-in for the GDT action SDK (not served by any registry): it sends nothing and records what it
// is given, so a test can read it.
package com.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GDTAction {
    public static final List<String> EVENTS = new ArrayList<>();

    public static void init(Context context, String id, boolean debug) {
    }

    public static void onEvent(String name, Object... params) {
        EVENTS.add(params.length == 0 ? name : name + " " + Arrays.toString(params));
    }
}
