/*
 * Stand-in for the bank-gateway platform's SwiftTagsUtils (the platform is not available here).
 */
package kd.ebg.aqap.proxy.swift.utils;

import java.util.List;
import java.util.stream.IntStream;

import kd.ebg.aqap.proxy.swift.model.Tag;

public class SwiftTagsUtils {

    public static int[] getTagsIndex(List<Tag> tags, String name) {
        return IntStream.range(0, tags.size()).filter(i -> tags.get(i).getName().equals(name)).toArray();
    }

    /**
     * The first tag of that name at an index after from, up to and including to; null if none.
     */
    public static Tag getTagBetween(List<Tag> tags, String name, int from, int to) {
        for (int i = from + 1; i <= to && i < tags.size(); i++) {
            if (tags.get(i).getName().equals(name)) {
                return tags.get(i);
            }
        }
        return null;
    }
}
