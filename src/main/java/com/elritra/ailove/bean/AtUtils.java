/*
 * Converts between stored mention markup and the plain "@name" text shown to users. atContent
 * rewrites markup into display text; convertAt puts markup back in place of a displayed name,
 * taking the current name from the friend list.
 */
package com.elritra.ailove.bean;

import android.text.TextUtils;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.utils.MoeInputUtil;
import com.moe.pddaren.R;

import java.util.regex.Matcher;

public class AtUtils {

    public static String atContent(String content) {

        // The everyone rule is swapped first, so the matcher then sees only individual mentions.
        content = content.replace(MOEApplication.application.getResources().getString(R.string.string_at_all_rule), "@所有人 ");
        Matcher matcher = MoeInputUtil.matchRule(content);
        // Every matching mention is rewritten.
        while (matcher.find()) {
            String sub = matcher.group();
            // Takes the text between the first '|' and the closing character, so markup like
            // X{id|name} becomes name.
            String name = sub.substring(sub.indexOf("|") + 1, sub.length() - 1);
            // replace swaps every occurrence, so a mention repeated in the text is rewritten in
            // one pass.
            content = content.replace(sub, "@" + name + " ");
        }
        return content;
    }


    public static String convertAt(String atString, String content) {
        String atName = "";
        if (TextUtils.equals(atString, MOEApplication.application.getResources().getString(R.string.string_at_all_rule))) {
            atName = "所有人";
            atString = MOEApplication.application.getResources().getString(R.string.string_at_all_rule);
            content = content.replace(atName, atString);
        } else {
            // Drops the first two characters and the last one, then splits on '|': "@{42|Amy}"
            // gives id "42" and name "Amy". Without a '|' there, str[1] throws.
            String[] str = atString.substring(2, atString.length() - 1).split("\\|");
            String atId = str[0];
            atName = str[1];
            MFriend mFriend = MFriendService.getInstance().find(atId);
            // A stored friend's name replaces the one inside the markup, so the text searched for
            // is the name as currently shown.
            if (mFriend != null) {
                atName = MConstant.getName(mFriend);
            }
            content = content.replace(atName, atString);
        }
        return content;
    }

}
