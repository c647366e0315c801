/*
 * The likes of a feed in one text line, "♥ name, name, ...". Each name is tappable and reports
 * its position in the like list.
 */
package com.elritra.ailove.ui.friend.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.elritra.ailove.ui.friend.bean.UIFriendCircleLike;

import java.util.List;

/**
 * Builds one spannable line that starts with "♥ ", appends each like's nickname separated by ", ",
 * and covers each name with a ClickableSpan that reports the name's index. The LinkMovementMethod
 * set in the constructor is what lets those spans receive taps.
 */
public class PraiseListView extends TextView {
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public PraiseListView(Context context) {
        this(context, null);
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor("#576B95"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setDatas(List<UIFriendCircleLike> datas) {
        // The heart prefix is always there, so a null or empty list shows just "♥ ".
        SpannableStringBuilder builder = new SpannableStringBuilder("♥ ");
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                // A separator goes before every name but the first: likes A, B, C give "♥ A, B,
                // C".
                if (i > 0) {
                    builder.append(", ");
                }
                String name = datas.get(i).getNickName() == null ? "" : datas.get(i).getNickName();
                // start is taken after the separator so the span covers only the name; a null
                // nickname becomes empty, which gives a span covering no characters.
                int start = builder.length();
                builder.append(name);
                // The index is copied into a final local for the anonymous span to report.
                final int position = i;
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onClick(position);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Names keep the link colour without the default underline.
                        ds.setColor(Color.parseColor("#576B95"));
                        ds.setUnderlineText(false);
                    }
                }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(builder);
    }
}
