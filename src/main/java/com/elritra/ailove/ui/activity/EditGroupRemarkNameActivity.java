/*
 * Changes the current user's nickname in the group named by MoeRoomDao's current room id. The
 * confirm button is enabled while the field holds any text, and the handler trims and checks the
 * input before calling the server. Only a positive result closes the page, with RESULT_OK.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

public class EditGroupRemarkNameActivity extends BaseActivity {

    private EditText mEditRemarkName;
    private Button mBtnUpdate;

    /**
     * Opened for a result with request code 1009; success returns RESULT_OK with no extras.
     */
    public static void open(Activity activity) {
        Intent intent = new Intent(activity, EditGroupRemarkNameActivity.class);
        activity.startActivityForResult(intent, Constant.RequestKey.R_KEY_EDIT_GROUP_REMARK_NAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("修改本群昵称");
        initTitleWithNoMoreBtn();
        mBtnUpdate = findViewById(R.id.btn_update);
        mEditRemarkName = findViewById(R.id.edit_group_remark_name);
        mEditRemarkName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    mBtnUpdate.setEnabled(false);
                } else {
                    mBtnUpdate.setEnabled(true);
                }
            }
        });
    }

    /**
     * Whitespace-only input such as "   " enables the button but trims to empty here, so it is
     * rejected with a toast before any request is made.
     */
    public void onGroupRemarkNameEdit(View view) {
        String newName = mEditRemarkName.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            ToastUtil.showErrorToast("群昵称不可为空");
            return;
        }
        String roomId = MoeRoomDao.getCurrentRoomID();
        // The request waits for its answer on a pool thread; the answer is handled on the main thread.
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<CommandFeature>() {
            @Override
            public CommandFeature doInBackground() {
                return ClientService.groupMemberRemarkname(roomId, newName);
            }

            @Override
            public void onSuccess(CommandFeature remarkname) {
                // If no response arrives or its result is false, nothing happens and the page stays open.
                if (remarkname.hasResponse() && remarkname.getResponse().getBooleanParam("result")) {
                    LiveDataBus.get().with(ELiveDataBusKey.GROUP_DETAIL.name()).postValue("");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_group_remark_name;
    }
}
