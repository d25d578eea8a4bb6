package kz.baidu.push;

import java.util.ArrayList;
import java.util.List;

public class PushUtils {

    /** Comma-separated text to a list of tags; blank items are dropped. */
    public static List<String> toTagList(String text) {
        List<String> tags = new ArrayList<String>();
        // For example, "a, ,b " gives [a, b]. The text must not be null.
        for (String tag : text.split(",")) {
            if (tag.trim().length() > 0) {
                tags.add(tag.trim());
            }
        }
        return tags;
    }
}
