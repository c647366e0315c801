/*
 * The comments under a feed, one line each as "name: text". Tapping the name reports the
 * writer's id, tapping the line reports its position, and a long press reports its position too
 * (the feed screen copies that comment).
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritra.ailove.ui.friend.bean.UIFriendCircleComment;

import java.util.List;

public class CommentListView extends LinearLayout {
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public interface OnItemClickListener {
        void onUserClick(String userId);

        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setDatas(List<UIFriendCircleComment> datas) {
        removeAllViews();
        if (datas == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            addView(createItem(i, datas.get(i)), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private View createItem(final int position, final UIFriendCircleComment comment) {
        final TextView textView = new TextView(getContext());
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);

        // The name span and the line both see a tap; the flag lets a tap on the name stay a
        // user click only, and a long press swallow the tap that ends it.
        final boolean[] handled = {false};
        String name = comment.getUserNickName() == null ? "" : comment.getUserNickName();
        SpannableStringBuilder builder = new SpannableStringBuilder(name);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (handled[0]) {
                    return;
                }
                handled[0] = true;
                if (onItemClickListener != null) {
                    onItemClickListener.onUserClick(comment.getUserId());
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#576B95"));
                ds.setUnderlineText(false);
            }
        }, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(": ");
        builder.append(comment.getContent() == null ? "" : comment.getContent());
        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        textView.setOnClickListener(v -> {
            if (handled[0]) {
                handled[0] = false;
                return;
            }
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
        textView.setOnLongClickListener(v -> {
            handled[0] = true;
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(position);
            }
            return true;
        });
        // A touch that starts fresh clears what the previous gesture left behind.
        textView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                handled[0] = false;
            }
            return false;
        });
        return textView;
    }
}
