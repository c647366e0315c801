/*
 * Checks chat messages for mentions and alerts the user when one targets everyone or the logged-in
 * user. checkAt scans the content with the rule from MoeInputUtil and calls dispatch at most once
 * per message. dispatch vibrates, plays the default notification sound, marks the target through
 * AtNoticeProvider and posts a sticky AtMessage on EventBus.
 */
package com.elritra.ailove.dispatcher;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.VibrateUtils;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.bean.AtMessage;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.provider.AtNoticeProvider;
import com.elritra.ailove.utils.MoeInputUtil;
import com.moe.pddaren.R;

import java.util.regex.Matcher;

import org.greenrobot.eventbus.EventBus;

public class AtDispatcher {

    /**
     * Only type 2 messages are scanned, and every match of the rule counts until one alerts.
     */
    public static void checkAt(MMessage message) {
        if (message.getType() != 2) {
            return;
        }
        String text = message.getContent();
        Matcher matcher = MoeInputUtil.matchRule(text);
        while (matcher.find()) {
            String group = matcher.group();
            // A match equal to the everyone rule string alerts at once, whoever the user is.
            if (TextUtils.equals(group, MOEApplication.application.getString(R.string.string_at_all_rule))) {
                dispatch(message.getToId(), message.getMid());
                return;
            } else {
                // The first part before "|" loses its first two characters to give the user id;
                // for example "xy42|..." yields "42", which is compared with the logged-in id.
                String[] args = group.split("\\|");
                String atMsg = args[0];
                String id = atMsg.subSequence(2, atMsg.length()).toString();
                if (TextUtils.equals(UserInfoBean.getId(), id)) {
                    dispatch(message.getToId(), message.getMid());
                    return;
                }
            }
        }
    }

    public static void dispatch(String toId, String mid) {
        // The pattern waits 0 ms, then gives three one-second buzzes with 500 ms gaps; -1 means it
        // does not repeat.
        VibrateUtils.vibrate(new long[]{
                0, 1000, 500, 1000, 500, 1000}, -1);
        // play notification sound
        Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Null when the device has no notification sound; the mark and the event still follow.
        Ringtone r = RingtoneManager.getRingtone(MOEApplication.application, notificationUri);
        if (r != null) {
            r.play();
        }
        // Marks the chat by its target id before the event is posted.
        AtNoticeProvider.at(toId);
        //GlobalAtMessage
        EventBus.getDefault().postSticky(new AtMessage(mid, toId));
    }
}
