/*
 * Shows and changes the user's notification mute setting. The switch starts from the stored MUser.
 * Toggling it sends the new value to the server on a background thread, and only a true result is
 * written back to the local user record. A failure flips the switch back and shows the error.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

public class NotificationManageActivity extends BaseActivity {

    private Switch mSwitchMute;
    /**
     * Local user record loaded in onCreate and updated and saved by setUserMute's success path.
     */
    private MUser me;

    public static void open(Context context) {
        Intent intent = new Intent(context, NotificationManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_manage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        initTitleWithNoMoreBtn();
        setTitleText("声音设置");

        mSwitchMute = findViewById(R.id.sw_notification_mute);

        me = MUserService.getInstance().find();
        // Set before the listener is attached, so showing the stored state does not send an
        // update.
        mSwitchMute.setChecked(me.getMute());

        mSwitchMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change from the stored value is sent; onFail putting the switch back
                // lands here too and must not send (and fail) again.
                if (isChecked != me.getMute()) setUserMute(isChecked);
            }
        });

    }

    private void setUserMute(boolean isChecked) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // Runs on a cached pool thread, with mute sent as 1 and unmute as -1. A missing
                // response and a false result both end in the same thrown message, so onFail shows
                // one text for either case.
                CommandFeature commandFeature = ClientService.updateUserInfo(null, isChecked ? 1 : -1, null, null, null);
                if (!commandFeature.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }
                boolean result = commandFeature.getResponse().getBooleanParam("result");
                if (result) {
                    return true;
                }
                throw new Throwable("网络连接超时");
            }

            @Override
            public void onSuccess(Boolean result) {
                // Only true can arrive here, because doInBackground throws in every other case.
                if (result) {
                    me.setMute(isChecked);
                    MUserService.getInstance().save(me);
                    mSwitchMute.setChecked(isChecked);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                // Puts the switch back to its state before the toggle and shows the thrown
                // message.
                mSwitchMute.setChecked(!isChecked);
                ToastUtil.showErrorToast(t.getMessage());
            }
        });
    }
}
