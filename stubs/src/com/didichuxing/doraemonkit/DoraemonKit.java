// Stand-in for DoraemonKit (developer tool panel, not served by Maven Central): keeps the kits by group, shows no panel.
package com.didichuxing.doraemonkit;

import android.app.Application;

import com.didichuxing.doraemonkit.kit.AbstractKit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DoraemonKit {

    private static final Map<String, List<AbstractKit>> sKits = new LinkedHashMap<>();

    public static void install(Application app, List<AbstractKit> kits, String title) {
        sKits.put(title, new ArrayList<>(kits));
    }
}
