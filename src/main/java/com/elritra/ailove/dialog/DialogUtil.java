/*
 * Shows a plain AlertDialog with a title, the result text and a single button that just closes it.
 */
package com.elritra.ailove.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class DialogUtil {

    public final static void showResultDialog(Context context, String result,
                                              String title) {
        if (result == null) return;
        // Each comma becomes a line break, so "a,b" displays as two lines.
        result = result.replace(",", "\n");
        Log.d("Util", result);
        new AlertDialog.Builder(context).setTitle(title).setMessage(result)
                .setNegativeButton("知道了", null).create().show();
    }
}
