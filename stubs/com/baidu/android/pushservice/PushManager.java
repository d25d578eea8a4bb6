// STAND-IN: this file stands in for the Baidu push service SDK (com.baidu.android.pushservice).
// It only keeps and prints the tags the app sets; nothing is sent anywhere.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    private static final List<String> TAGS = new ArrayList<String>();

    /** Keeps the tags of the last call (replacing earlier ones) and prints them. */
    public static synchronized void setTags(Context context, List<String> tags) {
        // Unlike the Baidu SDK, which registers tags with its server, this stub only stores them
        // locally.
        TAGS.clear();
        TAGS.addAll(tags);
        System.out.println("push: setTags " + tags);
    }

    /** The tags of the last setTags call, for tests. */
    public static synchronized List<String> tags() {
        return new ArrayList<String>(TAGS);
    }
}
