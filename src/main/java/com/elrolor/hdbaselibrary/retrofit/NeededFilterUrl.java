/*
 * Decides whether a URL belongs to the configured filter list by compiling the public filter
 * strings into one regex. needFilter rebuilds the pattern lazily whenever filter no longer equals
 * the snapshot taken at the last build, then matches the whole URL against it.
 */
package com.elrolor.hdbaselibrary.retrofit;

import com.elrolor.yunshllibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

class NeededFilterUrl {

    /**
     * Under full-string matches(), "." accepts only one-character input.
     */
    public static String rule = ".";
    public static Pattern pattern = Pattern.compile(rule);

    public static List<String> filter = new ArrayList<>();
    private static StringBuilder builder = new StringBuilder();
    private static List<String> built = new ArrayList<>();

    private static synchronized void buildRule() {
        builder.setLength(0);
        built = new ArrayList<>(filter);
        // An emptied filter goes back to the match-nothing rule.
        rule = ".";
        pattern = Pattern.compile(rule);

        if (built.size() > 0) {
            Iterator<String> iterator = built.iterator();
            while (iterator.hasNext()) {
                String url = iterator.next();
                // Entries are used as raw regex, not quoted, and any /v<digits>/ segment is
                // widened to accept digits and underscores. For example, "/api/v1/user" becomes
                // "(/api/v[0-9_]+/user)|".
                builder.append("(" + url.replaceAll("/v[0-9]+/", "/v[0-9_]+/") + ")|");
            }
            // Drops the trailing "|" left by the last entry.
            builder.delete(builder.length() - 1, builder.length());

            LogUtils.w("FilterUrl", builder.toString());
            // The .* on each side lets an entry match anywhere, because matches() requires the
            // whole URL to match.
            rule = ".*(" + builder + ").*";
            LogUtils.w("FilterUrl", "rule:" + rule);
            pattern = Pattern.compile(rule);
        }

    }

    public static boolean needFilter(String url) {
        try {
            // The comparison is by content against a copied snapshot, so in-place edits to filter
            // trigger a rebuild. Any exception here, including a regex syntax error from an entry,
            // yields false.
            if (filter != null && !filter.equals(built)) {
                buildRule();
            }
            boolean matches = pattern.matcher(url).matches();
            LogUtils.w("FilterUrl", "is need to filter " + matches);
            return matches;
        } catch (Exception e) {
            return false;
        }
    }
}
