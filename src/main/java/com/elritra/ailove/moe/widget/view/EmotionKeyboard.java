package com.elritra.ailove.moe.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Switches the chat input between the soft keyboard and the emoji panel without the screen
 * jumping. The panel is given the keyboard's height (last measured one, kept in the
 * "EmotionKeyboard" preferences under "soft_input_height"), and while one replaces the other the
 * content view above is held at its current height.
 */
public class EmotionKeyboard {
    private static final String SHARE_PREFERENCE_NAME = "EmotionKeyboard";
    private static final String SHARE_PREFERENCE_SOFT_INPUT_HEIGHT = "soft_input_height";

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private SharedPreferences sp;
    private View mEmotionLayout;
    private EditText mEditText;
    private View mContentView;
    private OnKeyBoardVisibilityListener visibilityListener;
    /** Height and weight of the content view before lockContentHeight, put back on unlock. */
    private int contentHeight;
    private float contentWeight;
    private boolean contentLocked;

    private EmotionKeyboard() {
    }

    public static EmotionKeyboard with(Activity activity) {
        EmotionKeyboard emotionKeyboard = new EmotionKeyboard();
        emotionKeyboard.mActivity = activity;
        emotionKeyboard.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        emotionKeyboard.sp = activity.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return emotionKeyboard;
    }

    /** The panel that takes the keyboard's place. */
    public EmotionKeyboard setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    /** The view above the input (the message list) whose height is held during a switch. */
    public EmotionKeyboard bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    /** A touch on the input while the panel is open brings the keyboard back in its place. */
    public EmotionKeyboard bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.requestFocus();
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                }
                return false;
            }
        });
        return this;
    }

    /**
     * The emoji button opens the panel in place of the keyboard, or closes it again; either way
     * the listener is told whether the panel is now open.
     */
    public EmotionKeyboard bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmotionLayout.isShown()) {
                    lockContentHeight();
                    mEmotionLayout.setVisibility(View.GONE);
                    notifyVisibility(false);
                    // The keyboard comes back only if the listener left the input on screen.
                    if (mEditText.isShown()) {
                        showSoftInput();
                    }
                    unlockContentHeightDelayed();
                } else {
                    if (isSoftInputShown()) {
                        lockContentHeight();
                        showEmotionLayout();
                        unlockContentHeightDelayed();
                    } else {
                        showEmotionLayout();
                    }
                    notifyVisibility(true);
                }
            }
        });
        return this;
    }

    public EmotionKeyboard setVisibilityListener(OnKeyBoardVisibilityListener listener) {
        this.visibilityListener = listener;
        return this;
    }

    /** Lets the window resize for the keyboard, and starts with the keyboard hidden. */
    public EmotionKeyboard build() {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    /**
     * For the back key: closes the panel if it is open and returns true, otherwise returns false.
     */
    public boolean interceptBackPress() {
        if (mEmotionLayout.isShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    /** Closes the panel if it is open, without bringing up the keyboard. */
    public void closeEmotionPannel() {
        if (mEmotionLayout.isShown()) {
            hideEmotionLayout(false);
        }
    }

    /** Opens the panel if it is closed and closes it if it is open. */
    public void toogleEmotionPannelVisiblity() {
        if (mEmotionLayout.isShown()) {
            hideEmotionLayout(false);
        } else {
            showEmotionLayout();
        }
    }

    private void notifyVisibility(boolean shown) {
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(shown);
        }
    }

    private void showEmotionLayout() {
        int softInputHeight = getSupportSoftInputHeight();
        if (softInputHeight == 0) {
            softInputHeight = sp.getInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, 0);
        }
        hideSoftInput();
        if (softInputHeight > 0) {
            mEmotionLayout.getLayoutParams().height = softInputHeight;
        }
        mEmotionLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        if (mEmotionLayout.isShown()) {
            mEmotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    /**
     * Fixes the content view at its current height, so it does not jump while the keyboard and panel swap.
     * A view still locked stays as it is, so its own height and weight are kept for the unlock.
     */
    private void lockContentHeight() {
        if (mContentView == null || contentLocked) {
            return;
        }
        contentLocked = true;
        ViewGroup.LayoutParams params = mContentView.getLayoutParams();
        contentHeight = params.height;
        params.height = mContentView.getHeight();
        if (params instanceof LinearLayout.LayoutParams) {
            contentWeight = ((LinearLayout.LayoutParams) params).weight;
            ((LinearLayout.LayoutParams) params).weight = 0.0F;
        }
        mContentView.setLayoutParams(params);
    }

    /** Gives the content view its own height back once the keyboard has had time to settle. */
    private void unlockContentHeightDelayed() {
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContentView == null) {
                    return;
                }
                contentLocked = false;
                ViewGroup.LayoutParams params = mContentView.getLayoutParams();
                params.height = contentHeight;
                if (params instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) params).weight = contentWeight;
                }
                mContentView.setLayoutParams(params);
            }
        }, 200L);
    }

    private void showSoftInput() {
        mEditText.requestFocus();
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mEditText, 0);
            }
        });
    }

    private void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private boolean isSoftInputShown() {
        return getSupportSoftInputHeight() != 0;
    }

    /**
     * Height the keyboard covers now: the window height below the visible frame, less the
     * navigation bar. A height found is stored for the next time the panel opens.
     */
    private int getSupportSoftInputHeight() {
        Rect r = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
        int softInputHeight = screenHeight - r.bottom - getSoftButtonsBarHeight();
        if (softInputHeight > 0) {
            sp.edit().putInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, softInputHeight).apply();
            return softInputHeight;
        }
        return 0;
    }

    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }

    public interface OnKeyBoardVisibilityListener {
        /** The emoji button opened (true) or closed (false) the panel. */
        void onVisibilityChange(boolean b);
    }
}
