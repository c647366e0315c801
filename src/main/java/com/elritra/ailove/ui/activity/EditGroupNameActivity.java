/*
 * Renames a group. The field shows the current name as a hint, and the update button is enabled
 * only while text is present. A click sends the new name to the server. A confirmed result is
 * written to the local group record before the page closes; any other outcome shows an error toast
 * and keeps the page open.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.widget.UIKits;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.util.concurrent.TimeUnit;

public class EditGroupNameActivity extends BaseActivity {

    private EditText mEditName;
    private Button mBtnUpdateName;
    private String gid;
    private MGroup group;

    public static void open(Activity acivity, String gid) {
        Intent intent = new Intent(acivity, EditGroupNameActivity.class);
        intent.putExtra("gid", gid);
        // Request code 1004 identifies this screen in the caller's onActivityResult.
        acivity.startActivityForResult(intent, Constant.RequestKey.R_KEY_EDIT_GROUP_NAME);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("群名");
        initTitleWithNoMoreBtn();
        gid = getIntent().getStringExtra("gid");
        group = MGroupService.getInstance().find(gid);

        mEditName = findViewById(R.id.edit_group_name);
        mBtnUpdateName = findViewById(R.id.btn_update);
        // group must exist locally for this gid, since its name is read here without a null check.
        mEditName.setHint(group.getName());
        UIKits.linkEditAndDel(mEditName, findViewById(R.id.iv_group_name_del));

        mEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                if (name.length() <= 0) {
                    mBtnUpdateName.setEnabled(false);
                } else {
                    mBtnUpdateName.setEnabled(true);
                }
            }
        });

        // throttleFirst passes the first click and ignores any others for the next 1000 ms, so
        // repeated taps do not send duplicate requests.
        RxView.clicks(mBtnUpdateName).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(e -> {
            String input = mEditName.getText().toString().trim();
            // Unchanged input, for example stored "Team" and typed " Team ", closes the page
            // without a request because of the trim.
            if (TextUtils.equals(group.getName(), input)) {
                finish();
                return;
            }
            showLoadingDialog(EditGroupNameActivity.this);
            // Only the name is passed; the other profile arguments are null. The change counts as
            // a success only if a response arrived and its "result" parameter is true.
            // The request waits for its answer on a pool thread; the answer is shown on the main thread.
            ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<CommandFeature>() {
                @Override
                public CommandFeature doInBackground() {
                    return ClientService.groupUpdateProfile(gid, input, null, null, null, null);
                }

                @Override
                public void onSuccess(CommandFeature feature) {
                    boolean result = feature.hasResponse() && feature.getResponse().getBooleanParam("result");
                    if (result) {
                        group.setName(input);
                        MGroupService.getInstance().save(group, true);
                        ToastUtil.showSuccessAndFinishPage(EditGroupNameActivity.this, "请求成功");
                    } else {
                        ToastUtil.showErrorToast("请求超时，请检查网络");
                    }
                    // Runs after both branches, so the loading dialog is always closed.
                    dismissDialog();
                }
            });
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_group_name;
    }
}
