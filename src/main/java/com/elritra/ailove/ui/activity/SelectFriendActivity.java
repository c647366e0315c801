/*
 * Forwards a message to a friend, the friend counterpart of SelectGroupActivity. open() packs the
 * content and message type into the Intent; onStart lists all friends from the local store, the
 * search box narrows them by nickname or remark, and tapping a row asks for confirmation and then
 * sends the content to that friend as a personal message of the original type.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.bean.AtUtils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.dialog.ConfirmAvatarDialog;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.widget.listener.OnMultiClickListener;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * content and msgType are read once in onCreate; sendMessage may replace content before it goes
 * out.
 */
public class SelectFriendActivity extends BaseActivity implements TextWatcher {

    private SelectFriendAdapter friendAdapter;

    /**
     * The message text taken from the Intent. For type 1, sendMessage overwrites it with
     * AtUtils.atContent's result.
     */
    private String content;
    /**
     * Falls back to 0 when the Intent has no "type" extra.
     */
    private int msgType;

    /**
     * Starts the picker. A type of 1 makes sendMessage run the content through AtUtils.atContent
     * before sending, as SelectGroupActivity does.
     */
    public static void open(Activity activity, String content, int type) {
        Intent intent = new Intent(activity, SelectFriendActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_friend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("选择好友");
        initTitleWithNoMoreBtn();

        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        msgType = intent.getIntExtra("type", 0);

        EditText editSearch = findViewById(R.id.edit_search_select_friend);
        editSearch.addTextChangedListener(this);

        RecyclerView rvFriends = findViewById(R.id.rv_all_friends_select);
        rvFriends.setLayoutManager(new LinearLayoutManager(this));
        friendAdapter = new SelectFriendAdapter();
        rvFriends.setAdapter(friendAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EditText editSearch = findViewById(R.id.edit_search_select_friend);
        // Reloads the friend list every time the screen comes to the front, keeping whatever is in
        // the search box. A friend added or renamed while the screen was hidden therefore shows up
        // on return, and the first load happens here rather than in onCreate.
        afterTextChanged(editSearch.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // No trim here, unlike the local search screen: a box of spaces is not empty, so it is
        // passed to findListByName as typed.
        if (s.toString().length() == 0) {
            // An empty box lists every friend in the local store.
            friendAdapter.setList(MFriendService.getInstance().findAll());
        } else {
            friendAdapter.setList(MFriendService.getInstance().findListByName(s.toString()));
        }
    }

    /**
     * The remark (alias) wins over the nickname. The same name is used for the row and for the
     * confirmation dialog, so the two always match.
     */
    private static String showName(MFriend friend) {
        return TextUtils.isEmpty(friend.getAlias()) ? friend.getNickname() : friend.getAlias();
    }

    class SelectFriendAdapter extends RecyclerView.Adapter<SelectFriendAdapter.FriendItemHolder> {

        private List<MFriend> list = new ArrayList<>();

        void setList(List<MFriend> friends) {
            // A null from either service becomes an empty list, so getItemCount and
            // onBindViewHolder never see null.
            list = friends == null ? new ArrayList<>() : friends;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public FriendItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SelectFriendActivity.this)
                    .inflate(R.layout.item_select_friend, parent, false);
            return new FriendItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FriendItemHolder holder, int position) {
            holder.setData(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class FriendItemHolder extends RecyclerView.ViewHolder {
            private ImageView mIvAvatar;
            private TextView mTvName;

            FriendItemHolder(@NonNull View itemView) {
                super(itemView);
                mIvAvatar = itemView.findViewById(R.id.iv_select_friend_avatar);
                mTvName = itemView.findViewById(R.id.tv_select_friend_name);
            }

            void setData(MFriend friend) {
                mTvName.setText(showName(friend));
                // Built once per bind and shared by the row image and the dialog, so both show the
                // same picture.
                String avatarUrl = MConstant.getUserHeadUrl(friend.getAvatar());
                ImageLoad.loadRoundCornerAvatar(SelectFriendActivity.this, avatarUrl, mIvAvatar);

                // Throttled so a quick double tap opens one dialog.
                RxView.clicks(itemView).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> {
                    // A new dialog is made per accepted click, and it captures the friend bound to
                    // this row at the time.
                    ConfirmAvatarDialog dialog = new ConfirmAvatarDialog(SelectFriendActivity.this, "发送给：", avatarUrl, showName(friend));
                    dialog.setOnOkListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            // The dialog is dismissed first, then the message is sent to the
                            // friend this row was bound to.
                            dialog.disMiss();
                            sendMessage(friend);
                        }
                    });
                    dialog.show();
                });
            }
        }
    }

    /**
     * Sends to the chosen friend as a personal-room message with the original msgType.
     */
    final void sendMessage(MFriend friend) {
        // For type 1, the text is passed through AtUtils.atContent, and the result replaces the
        // stored content before sending.
        if (msgType == 1) {
            content = AtUtils.atContent(content);
        }
        // The target is the friend's fid in a personal room, and the message type sent is the type
        // the screen was opened with.
        MessageSendProvider.sendMessage(friend.getFid(), MoeRoomDao.ROOM_TYPE_PERSONAL, content, msgType);
        ToastUtil.showSuccessAndFinishPage(this, " 转发成功");
    }
}
