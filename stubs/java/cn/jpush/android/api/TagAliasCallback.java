/*
 * Stand-in for JPush's TagAliasCallback (not served here), written from the app's calls: the
 * answer to setAlias / setTags (code 0 = success).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
