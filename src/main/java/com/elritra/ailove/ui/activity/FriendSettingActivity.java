/*
 * Shows a friend's settings screen (avatar, id, display name, and switches to pin and mute the
 * chat), keyed throughout by the friend id passed in the "fid" extra. onCreate reads the room and
 * friend from the local services, fills the views, and only then attaches the switch listeners.
 * Each switch change writes both flags into the room record. The remark-name editor is a round
 * trip whose OK result reloads the friend. Clearing messages and deleting the friend each wait for
 * a confirmation dialog, and the local friend record is removed only after the server's delete
 * reply reports success.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.dialog.ConfirmDialog;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.listener.OnMultiClickListener;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

public class FriendSettingActivity extends BaseActivity {
    private MFriend friend;
    /**
     * Friend id from the intent; it is the key for the friend, the room and the message list
     * alike.
     */
    private String fid;
    /**
     * Stays null until a switch creates a room, so every use of it checks for null first.
     */
    private MRoom room;
    private Switch mSwitchTop;
    private Switch mSwitchMute;
    private ImageView mIvHeadImg;
    private TextView mTvFriendAlias;
    private TextView mTvFriendId;
    /**
     * Held in a field so that the dialog's own OK listener can dismiss it.
     */
    private ConfirmDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_setting;
    }

    /**
     * The id must be the one the local friend and room services store, or onCreate will find no
     * friend.
     */
    public static void open(Context c, String fid) {
        Intent intent = new Intent(c, FriendSettingActivity.class);
        intent.putExtra("fid", fid);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleWithNoMoreBtn();
        fid = getIntent().getStringExtra("fid");
        mSwitchTop = findViewById(R.id.sw_top_friend_chat);
        mSwitchMute = findViewById(R.id.sw_friend_mute);
        mIvHeadImg = findViewById(R.id.iv_head_img);
        mTvFriendAlias = findViewById(R.id.tv_friend_alias_name);
        mTvFriendId = findViewById(R.id.tv_friend_id);

        room = MRoomService.getInstance().find(fid);

        // A missing friend leaves nothing to show, so its leftover room is removed and the user is
        // sent home; the early return skips view loading and listener setup.
        friend = MFriendService.getInstance().find(fid);
        if (friend == null) {
            MRoomService.getInstance().delete(fid, true);
            HomeActivity.open(this);
            return;
        }

        loadUserProfiel();

        // The listeners are attached only after loadUserProfiel sets the initial checked states, so
        // that initial setChecked does not write a room back to the database. Either switch saves
        // both flags of the room.
        CompoundButton.OnCheckedChangeListener saveRoom = (v, b) -> {
            // The switch is disabled while the save call runs and re-enabled once it returns.
            v.setEnabled(false);
            // Pinning or muting a friend with no room yet creates one of type 1 with the current
            // time, so the flags have a record to live on.
            if (room == null) {
                room = new MRoom();
                room.setRid(fid);
                room.setType(1);
                room.setTime(System.currentTimeMillis());
            }
            room.setMakeTop(mSwitchTop.isChecked());
            // Mute is stored as 1 or -1 rather than a boolean; loadUserProfiel treats only 1 as
            // muted.
            room.setMakeMute(mSwitchMute.isChecked() ? 1 : -1);
            MRoomService.getInstance().save(room, false);
            v.setEnabled(true);
        };
        mSwitchTop.setOnCheckedChangeListener(saveRoom);
        mSwitchMute.setOnCheckedChangeListener(saveRoom);

        // When all messages are cleared elsewhere, this screen leaves for the home screen.
        LiveDataBus.get().with(ELiveDataBusKey.CLEAR_ALL_MESSAGE.name(), String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                HomeActivity.open(FriendSettingActivity.this);
            }
        });
    }

    /**
     * The alias wins over the nickname; the title shows both, e.g. alias "Bo" and nickname "Bob"
     * give "Bo (Bob)", and with no alias just "Bob".
     */
    private void loadUserProfiel() {
        ImageLoad.loadRoundCornerAvatar(this, MConstant.getUserHeadUrl(friend.getAvatar()), mIvHeadImg);
        mTvFriendId.setText(friend.getFid());
        mTvFriendAlias.setText(friend.getAlias() == null ? friend.getNickname() : friend.getAlias());
        setTitleText(friend.getAlias() == null ? friend.getNickname() : (friend.getAlias() + " (" + friend.getNickname() + ")"));
        if (room == null) {
            mSwitchTop.setChecked(false);
            mSwitchMute.setChecked(false);
        } else {
            mSwitchTop.setChecked(room.getMakeTop());
            mSwitchMute.setChecked(room.getMakeMute() == 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the remark-name editor refreshes the friend; other results change
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.RequestKey.R_KEY_EDIT_FRIEND_REMARK_NAME) {
            friend = MFriendService.getInstance().find(fid);
            loadUserProfiel();
        }
    }

    public void editRemarkName(View view) {
        Intent intent = new Intent(this, EditFriendRemarkNameActivity.class);
        intent.putExtra("fid", fid);
        startActivityForResult(intent, Constant.RequestKey.R_KEY_EDIT_FRIEND_REMARK_NAME);
    }

    public void clearAllMessages(View view) {
        // Stored messages are deleted together with the room summary reset, only after the user's
        // confirmation.
        if (room != null) {
            // The dialog is only built when a room exists; with no room the click does nothing.
            ConfirmDialog dialog1 = new ConfirmDialog(FriendSettingActivity.this, "清空聊天记录");
            dialog1.setOnOkListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    MMessageService.getInstance().deleteMessageListById(fid);
                    // The summary text and unread count are reset so the room no longer shows the
                    // deleted content. The bus post then tells observers which room was cleared.
                    room.setContent("");
                    room.setUnread(0);
                    MRoomService.getInstance().save(room, false);
                    ToastUtil.showSuccessToast("操作成功");
                    LiveDataBus.get().with(ELiveDataBusKey.CLEAR_FRIEND_MESSAGE.name()).postValue(new Command().setParam("roomId", fid));
                    dialog1.disMiss();
                }
            });
            dialog1.show();
        }
    }

    public void delConstant(View view) {
        if (friend == null) return;
        dialog = new ConfirmDialog(FriendSettingActivity.this, "确认删除", new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                dialog.disMiss();
                // The room is deleted locally before the server request. The request deletes it
                // again on success.
                if (room != null){
                    MRoomService.getInstance().delete(fid, true);
                }
                // The screen leaves for home only when the server confirms. Otherwise it stays
                // open.
                if (sendDelteRequest()) {
                    HomeActivity.open(FriendSettingActivity.this);
                }
            }
        });
        dialog.show();
    }

    /**
     * Calls the server and returns true only if a response exists and its boolean "result" is
     * true. In that case the friend, its messages and its room are deleted locally.
     */
    private boolean sendDelteRequest() {
        CommandFeature send = ClientService.friendDelete(fid);
        Log.i("del", "feature   =   " + send.hasResponse());
        if (send.hasResponse()) {
            Log.i("del", "response = " + send.getResponse());
            if (send.getResponse().getBooleanParam("result")){
                Log.i("del", send.toString());
                MFriendService.getInstance().delete(fid, true);
                MMessageService.getInstance().deleteMessageListById(fid);
                MRoomService.getInstance().delete(fid, true);
                return true;
            }
        }

        return false;
    }
}
