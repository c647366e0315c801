/*
 * Edits the remark name (alias) of the friend whose id arrives in the "fid" extra. The update
 * button is enabled only while the field is non-empty. A click sends the update on a worker
 * thread. When the server replies true, the local friend record's alias is overwritten and saved,
 * RESULT_OK is set and the screen finishes. Otherwise the server's msg, or a timeout message, is
 * shown as a toast, and the loading dialog is closed on the main thread once the request
 * completes.
 */
package com.elritra.ailove.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.UIKits;
import com.elritra.ailove.utils.ThreadUtils;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

public class EditFriendRemarkNameActivity extends BaseActivity {
    private EditText mEditRemarkName;
    private Button mBtnUpdate;
    private String fid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_friend_remarkname;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("修改备注");
        initTitleWithNoMoreBtn();
        // fid is used both for the network update and for the local lookup, so the starting screen
        // must supply it.
        fid = getIntent().getStringExtra("fid");

        mEditRemarkName = findViewById(R.id.edit_friend_remark_name);
        mBtnUpdate = findViewById(R.id.btn_update);
        UIKits.linkEditAndDel(mEditRemarkName, findViewById(R.id.iv_friend_remark_name_del));
        mEditRemarkName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check is on the raw text, so spaces alone enable the button;
                // onRemarkNameEdit trims and rejects that case.
                if (TextUtils.isEmpty(s)) {
                    mBtnUpdate.setEnabled(false);
                } else {
                    mBtnUpdate.setEnabled(true);
                }
            }

        });
    }

    public void onRemarkNameEdit(View v) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Trimming here means only the visible characters are sent and stored as the alias.
        String remarkName = mEditRemarkName.getText().toString().trim();
        if(!TextUtils.isEmpty(remarkName)) {
            showLoadingDialog(this);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // This is a blocking network call on the worker thread that sends fid and the
                    // trimmed remark name.
                    CommandFeature commandFeature = ClientService.friendUpdate(fid, null, remarkName);
                    if (commandFeature.hasResponse()) {
                        Command response = commandFeature.getResponse();
                        boolean result = response.getBooleanParam("result");
                        if(result) {
                            //更新本地数据库
                            MFriend mFriend = MFriendService.getInstance().find(fid);
                            mFriend.setAlias(remarkName);
                            MFriendService.getInstance().save(mFriend, true);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            String msg = response.getStringParam("msg");
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showErrorToast(msg);
                                }
                            });
                        }
                    } else {
                        ToastUtil.showErrorToast("网络连接超时");
                    }
                    // The dialog close is posted on every completed request, after the success,
                    // failure or timeout branch has run.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    });
                }
            });
        } else {
            ToastUtil.showErrorToast("备注名不可为空");
        }
    }
}
