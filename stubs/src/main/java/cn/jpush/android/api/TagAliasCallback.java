// Stand-in for JPush's alias/tag result callback, the type of JPushInterface.setAlias's last argument.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
