package com.elritra.ailove.moe.www.utils;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.List;

/**
 * Holds the chat input that the emotion panel types into: EmotionMainFragment attaches its input
 * when it builds its view, replacing the one attached before. An emoji page's cells type into it;
 * the last cell of a page deletes.
 */
public class GlobalOnItemClickManagerUtils {

    private static GlobalOnItemClickManagerUtils instance;

    private EditText mEditText;

    private GlobalOnItemClickManagerUtils() {
    }

    public static synchronized GlobalOnItemClickManagerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalOnItemClickManagerUtils();
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        mEditText = editText;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener(final List<String> page) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == page.size() - 1) {
                    mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                } else {
                    Editable text = mEditText.getText();
                    int start = Math.max(0, Math.min(mEditText.getSelectionStart(), mEditText.getSelectionEnd()));
                    int end = Math.max(0, Math.max(mEditText.getSelectionStart(), mEditText.getSelectionEnd()));
                    text.replace(start, end, page.get(position));
                }
            }
        };
    }
}
