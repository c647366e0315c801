/*
 * A bottom comment input shown as a popup. The user types, the send button is enabled while the
 * field holds text, and a tap hands the trimmed text to the registered listener. showPopWindow
 * toggles the window and the soft keyboard together, and every dismissal empties the input. The
 * listener must be set before sending, or taps are ignored.
 */
package com.elritra.ailove.ui.friend.pop;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.moe.pddaren.R;

/**
 * 朋友圈评论窗口
 */

public class CommentPopWindow extends PopupWindow implements TextWatcher {

    private AppCompatEditText etCommentBottomInput;
    private Button btnCommentBottomSend;
    private LinearLayout llCommentBottomContent;

    private OnSendLinstener mOnSendLinstener;
    public void setmOnSendLinstener(OnSendLinstener linstener){
        this.mOnSendLinstener = linstener;
    }


    public interface OnSendLinstener{

        void send(String content);

    }

    public CommentPopWindow(Context context) {
        super();
        View view = View.inflate(context, R.layout.friend_circle_comment_pop, null);
        setContentView(view);

        etCommentBottomInput = view.findViewById(R.id.et_comment_bottom_input);
        btnCommentBottomSend = view.findViewById(R.id.btn_comment_bottom_send);
        llCommentBottomContent = view.findViewById(R.id.ll_comment_bottom_content);

        initPopupWindow();

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        etCommentBottomInput.addTextChangedListener(this);

        //发送按钮
        btnCommentBottomSend.setOnClickListener(v -> {
            // Whitespace-only input trims to empty and is not sent. The popup does not close or
            // clear itself after a send; that is left to the listener.
            if (mOnSendLinstener!=null){
                String content = etCommentBottomInput.getText().toString().trim();
                if(!TextUtils.isEmpty(content)){
                    mOnSendLinstener.send(content);
                }
            }
        });
    }

    /**
     * Focusable so the text field can take keyboard input. Outside touches dismiss the window
     * through the overridden dismiss, which clears the text.
     */
    private void initPopupWindow() {
        // PopupWindow参数设置
        setFocusable(true);
        //设置PopupWindow弹出窗体是否可点击
        setOutsideTouchable(true);
    }

    /**
     * 显示键盘
     *
     * @param view
     */
    public void showPopWindow(View view) {
        if (!isShowing()) {
            // Placed with no gravity and a y offset equal to the app screen height, which puts the
            // window at the bottom edge.
            showAtLocation(view.getRootView(), Gravity.NO_GRAVITY, 0, ScreenUtils.getAppScreenHeight());
            etCommentBottomInput.requestFocus();
            KeyboardUtils.showSoftInput(view);
        } else {
            dismiss();
            KeyboardUtils.hideSoftInput(view);
        }
    }

    @Override
    public void dismiss() {
        // Clearing after the base dismiss means every close path, including outside taps, leaves
        // an empty field for the next show.
        super.dismiss();
        clear();
    }

    public void clear() {
        etCommentBottomInput.setText("");
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checks the whole text rather than only the change, so spaces alone still enable the
        // button even though send ignores them.
        if (TextUtils.isEmpty(s.toString())) {
            btnCommentBottomSend.setEnabled(false);
        } else {
            btnCommentBottomSend.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
