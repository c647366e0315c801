/*
 * Read-only detail page for a transfer. open() puts five strings into the Intent, and onCreate
 * copies each one into its own TextView.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.moe.pddaren.R;

public class TransDetailActivity extends BaseActivity {


    /**
     * All values arrive already formatted as strings. Nothing is parsed or computed here.
     */
    public static void open(Context context, String desc, String money, String toDesc, String note, String time) {
        Intent intent = new Intent(context, TransDetailActivity.class);
        intent.putExtra("desc", desc);
        intent.putExtra("money", money);
        intent.putExtra("toDesc", toDesc);
        intent.putExtra("note", note);
        intent.putExtra("time", time);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String desc = intent.getStringExtra("desc");
        String money = intent.getStringExtra("money");
        String toDesc = intent.getStringExtra("toDesc");
        String note = intent.getStringExtra("note");
        String time = intent.getStringExtra("time");


        initTitleWithNoMoreBtn();
        TextView tvDesc = findViewById(R.id.tv_trans_desc);
        TextView tvMoney = findViewById(R.id.tv_trans_money);
        TextView tvToDesc = findViewById(R.id.tv_trans_to_desc);
        TextView tvNote = findViewById(R.id.tv_trans_note);
        TextView tvTime = findViewById(R.id.tv_trans_time);
        tvDesc.setText(desc);
        tvMoney.setText(money);
        tvToDesc.setText(toDesc);
        // The note follows a fixed label. A missing note would appear as "null" after the label,
        // because string concatenation turns null into "null".
        tvNote.setText("备注：" + note);
        tvTime.setText(time);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trans_detail;
    }
}
