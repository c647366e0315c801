/*
 * Turns the web addresses inside a feed text into tappable links (URLSpan), so the text view that
 * shows it opens them in a browser.
 */
package com.elritra.ailove.ui.friend.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.regex.Matcher;

public class UrlUtils {

    public static SpannableStringBuilder formatUrlString(String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        Matcher matcher = Patterns.WEB_URL.matcher(content);
        while (matcher.find()) {
            String url = matcher.group();
            // A bare "www.x.com" gets a scheme, otherwise the browser intent has nothing to open.
            if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                url = "http://" + url;
            }
            builder.setSpan(new URLSpan(url), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
