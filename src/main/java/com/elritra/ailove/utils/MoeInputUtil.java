/*
 * Handles @-mentions in chat input and formats money amounts. Mentions are kept as tokens of the
 * form "[#id|name]". matchRule finds these tokens, getShowText turns each into "@" plus a display
 * name, and setAtImageSpan wraps a mention in an AtSpan inside an EditText. MyInputFilter watches
 * typed text for a lone "@" and, in a group chat, posts a member-selection command over
 * LiveDataBus. formatMoney renders an amount counted in hundredths with two decimals.
 */
package com.elritra.ailove.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.span.AtSpan;
import com.moe.pddaren.R;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoeInputUtil {
    /**
     * 处理输入框中的at 成员之后文字和实际内容不一样的情况
     *
     * @param context
     * @param records
     * @param atInfo  例如 @zhangsan （实际的at用户信息是[#id|姓名的]格式，但是在edittext需要显示@姓名）
     */
    public static void setAtImageSpan(Context context, EditText records, String atInfo) {
        // One trailing half-width '@' or full-width '＠' is dropped before spanning, so the '@'
        // typed to start the mention does not stay in the text.
        String inputString = String.valueOf(records.getText());
        if (inputString.endsWith("@")){
            // 去掉@
            inputString = inputString.substring(0, inputString.length()-1);
        } else if (inputString.endsWith("＠")){
            // 去掉@
            inputString = inputString.substring(0, inputString.length()-1);
        }
        SpannableString ss = new SpannableString(inputString);
        // Only the first occurrence of atInfo is spanned, over its full length. setTextKeepState
        // then replaces the text while keeping the cursor position.
        if (atInfo != null && atInfo.trim().length() > 0) {
            if (inputString.contains(atInfo)) {
                // 用于替换指定的中文字符串为一个Image
                if (inputString.indexOf(atInfo) + atInfo.length() <= inputString.length()) {
                     AtSpan boldSpan = new AtSpan(context, atInfo);
                     ss.setSpan(boldSpan, inputString.indexOf(atInfo),
                             inputString.indexOf(atInfo) + atInfo.length(),
                             Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                     );
               }
            }
        }
        records.setTextKeepState(ss);
    }

    /**
     * 格式化输入的字符
     */
    public static class MyInputFilter implements InputFilter {
        // 成员选择
        private BaseActivity mActivity;

        public MyInputFilter(BaseActivity activity) {
            mActivity = activity;
        }

        // @param source 新输入的字符串 start 新输入的字符串起始下标，一般为0 end 新输入的字符串终点下标，一般为source长度-1
        // @param dest 输入之前文本框内容
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // dstart dend 分别是输入位置的前后坐标 一般前=后
            if (source.toString().equalsIgnoreCase("@") ||
                    source.toString().equalsIgnoreCase("＠")){
                // This fires only when the inserted text is exactly one half-width or full-width
                // '@', so pasted text containing '@' does not trigger it. Only a GroupChatActivity
                // then posts a Command on the GO_AT key.
                System.out.println("input000    去 成员选择页面");
                if (mActivity instanceof GroupChatActivity) {
                    LiveDataBus.get().with(ELiveDataBusKey.GO_AT.name()).postValue(new Command());
                }
            }
            // Returning source unchanged accepts the input exactly as typed.
            return source;
        }
    }

    /**
     * 判断内容是否包含@xxx，【如果包含@xxx，解析实际的内容】
     *
     * @param input 输入框中的文本内容
     * @return
     */
    public static String getShowText(String input) {
        // A null input is treated as empty, so the result is "".
        if (input == null) {
            input = "";
        }
        String actualContent = input;
        Matcher matcher = matchRule(input);
        String match;
        // The regex is lazy, so each mention in a string is its own match.
        while (matcher.find()) {
            // [#234|老'三]
            match = matcher.group();
            // The at-all token is compared with the whole match and shown as "@" plus the at-all
            // display string.
            if (TextUtils.equals(MOEApplication.application.getString(R.string.string_at_all_rule), match)) {
                actualContent = actualContent.replace(match, "@" + MOEApplication.application.getString(R.string.string_at_all_show));
            } else {
                // Strips "[#" and "]" then splits on '|'. Example: "[#234|name]" gives id "234"
                // and name "name"; a match without '|' is no mention and stays as written.
                String[] parts = match.substring(2, match.length() - 1).split("\\|");
                // Split drops trailing empty strings, so "[#234|]" yields only "234" and is
                // skipped.
                if (parts.length < 2) {
                    continue;
                }
                String id = parts[0];
                String name = parts[1];
                // A stored friend's name from MConstant.getName wins over the name inside the
                // token; e.g. "hi [#234|Li]" with no friend 234 becomes "hi @Li". replace swaps
                // every copy of the same token at once.
                MFriend friend = MFriendService.getInstance().find(id);
                if (friend != null) {
                    actualContent = actualContent.replace(match, "@" + MConstant.getName(friend));
                } else {
                    actualContent = actualContent.replace(match, "@" + name);
                }
            }
        }
        return actualContent;
    }

    // 匹配规则 [#234|老'三]
    public static Matcher matchRule(String content) {
        // Matches "[#" up to the next "]" across any characters, newlines included.
        String regex = "\\[#[\\S\\s]+?\\]";
        // The pattern is compiled on each call. "[#]" alone does not match, because at least one
        // character must sit between "[#" and "]".
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(content);
    }

    public static void main(String[] args) {
        // Run standalone, this prints the whole sample token, since it matches as a single
        // mention.
        Matcher matcher = matchRule("[#234|老'三]");
        if (matcher.find()) {
            System.out.println(matcher.group());
        }
    }


    /**
     * 格式化金额 （返回字符串）
     *
     * @param amount
     * @param symbol + - 号
     * @return
     */
    public static String formatMoney(long amount, boolean symbol) {
        // The amount is in hundredths: yuan is amount/100, and the tens and units of the remainder
        // give the two decimals. For example -12345 gives "123.45", or "-123.45" when symbol is
        // set. Zero counts as positive and gets "+".
        String sign = "";
        if (amount < 0) {
            sign += "-";
        } else {
            sign += "+";
        }
        String result;
        amount = Math.abs(amount);
        long yuan = amount / 100;
        DecimalFormat df = new DecimalFormat("##,###,###");
        // Amounts up to 99999 (999.99) are not grouped. From 100000 up, the whole part is grouped
        // by DecimalFormat in the default locale, e.g. 1234567 gives "12,345.67".
        if (amount <= 99999) {
            long jiao = amount % 100 / 10;
            long fen = amount % 100 % 10;
            result = "" + yuan + "." + jiao + "" + fen + "";
        } else {
            result = df.format(yuan) + ".";
            long jiao = amount % 100 / 10;
            long fen = amount % 100 % 10;
            result = result + jiao + "" + fen + "";
        }
        System.out.println(amount);
        if (symbol) {
            return sign + result;
        }
        return result;
    }
}
