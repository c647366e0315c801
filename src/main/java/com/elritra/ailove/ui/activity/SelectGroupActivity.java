/*
 * Lists the user's groups from the local store, filters them by name as the user types, and
 * forwards a message passed in through the Intent to the group the user confirms. open() packs the
 * content and message type into the Intent, and onCreate reads them back into fields. onStart
 * reloads every group into the adapter each time the screen becomes visible, and afterTextChanged
 * swaps in a filtered list. Tapping a row opens a confirmation dialog whose OK button calls
 * sendMessage for that row's group.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.bean.AtUtils;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MUserService;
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

public class SelectGroupActivity extends BaseActivity implements TextWatcher {

    private RecyclerView mRvGroupListView;
    private SelectGroupAdapter groupAdapter;

    private String content;
    private int msgType;
    private MUser meUser;

    /**
     * Starts the picker. The content is the message text to forward, and type is stored as
     * msgType; a type of 1 makes sendMessage run the content through AtUtils.atContent before
     * sending.
     */
    public static void open(Context context, String content, int type) {
        Intent intent = new Intent(context, SelectGroupActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("选择群");
        initTitleWithNoMoreBtn();

        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        // Defaults to 0 when no "type" extra was passed, so the content is then sent unchanged.
        msgType = intent.getIntExtra("type", 0);

        mRvGroupListView = findViewById(R.id.rv_all_groups_select);

        EditText edit_search_4_trans_msg = findViewById(R.id.edit_search_4_trans_msg);
        edit_search_4_trans_msg.addTextChangedListener(this);


        // Each row gets full list width and wraps its height. The rows are inflated with a null
        // parent in onCreateViewHolder, which drops the item layout's own root params, so these
        // defaults decide the row size.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        mRvGroupListView.setLayoutManager(linearLayoutManager);
        groupAdapter = new SelectGroupAdapter(this);
        mRvGroupListView.setAdapter(groupAdapter);

        meUser = MUserService.getInstance().find();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_group;
    }

    @Override
    protected void onStart() {
        // Reloading here rather than in onCreate refreshes the list every time the activity comes
        // back to the foreground. It shows all groups even if search text is still in the box,
        // until the next edit re-filters.
        super.onStart();
        List<MGroup> allGroup = MGroupService.getInstance().findAll();
        groupAdapter.setList(allGroup);
        groupAdapter.notifyDataSetChanged();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        List<MGroup> groups;
        // An empty query falls back to the full list. Any other text, for example "ab", goes to
        // findByName, and its result replaces the shown list.
        if (s.toString().length() == 0) {
            groups = MGroupService.getInstance().findAll();
            groupAdapter.setList(groups);
        } else {
            groups = MGroupService.getInstance().findByName(s.toString());
            groupAdapter.setList(groups);
        }
        // The whole data set is reported as changed, so every visible row rebinds.
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the current group list. Rows read list by adapter position, so getItemCount and
     * setData both depend on the list that was set last.
     */
    class SelectGroupAdapter extends RecyclerView.Adapter {
        private Context mContaxt;

        private ArrayList<MGroup> list;
        public SelectGroupAdapter(Context context) {
            this.mContaxt = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            GroupItemHolder groupItemHolder = new GroupItemHolder(LayoutInflater.from(mContaxt).inflate(R.layout.item_group, null));
            return groupItemHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            GroupItemHolder h = (GroupItemHolder) viewHolder;
            h.setData();
        }

        @Override
        public int getItemCount() {

            // Before the first setList the list is null, which gives zero rows instead of a crash.
            return list == null ? 0 : list.size();
        }

        /**
         * Keeps the given list as the data source without copying it. Callers must then call
         * notifyDataSetChanged, as onStart and afterTextChanged do.
         */
        public void setList(List<MGroup> allGroup) {
            this.list = (ArrayList<MGroup>) allGroup;
        }

        class GroupItemHolder extends RecyclerView.ViewHolder {
            private View mRoot;
            private TextView mTvName;
            private ImageView mIvHeadImg;

            public GroupItemHolder(@NonNull View itemView) {
                super(itemView);

                itemView.findViewById(R.id.iv_group_img);
                mRoot = itemView.findViewById(R.id.rl_group_item_root);
                mTvName = itemView.findViewById(R.id.tv_group_name);
                mIvHeadImg = itemView.findViewById(R.id.iv_group_img);
            }

            public void setData() {
                // Reads the group at the holder's current adapter position in the outer adapter's
                // list.
                MGroup group = list.get(getAdapterPosition());
                mTvName.setText(group.getName());
                String groupHeadUrl = MConstant.getGroupHeadUrlById(group.getGid());
                // The URL last requested for this ImageView is kept as a tag under R.id.glideid.
                // Rebinding a row for the same group skips the reload, while a recycled view that
                // now shows another group gets a new tag and a new load.
                if (!groupHeadUrl.equals(mIvHeadImg.getTag(R.id.glideid))) {
                    mIvHeadImg.setTag(R.id.glideid, groupHeadUrl);
                    ImageLoad.loadGroupAvatar(SelectGroupActivity.this, groupHeadUrl, mIvHeadImg);
                }

                // throttleFirst lets only the first click in any 1000 ms window through, so a
                // quick double tap opens one dialog, not two.
                RxView.clicks(mRoot).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> {
                    ConfirmAvatarDialog dialog = new ConfirmAvatarDialog(SelectGroupActivity.this, "发送给：", MConstant.getGroupHeadUrlById(group.getGid()),group.getName());
                    dialog.setOnOkListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            // The dialog is closed before the send starts.
                            dialog.disMiss();
                            sendMessage(group);
                        }
                    });
                    dialog.show();
                });
            }
        }
    }

    /**
     * Sends to the chosen group as a group-room message with the original msgType. For type 1 the
     * content field itself is replaced by the atContent result before sending.
     */
    final void sendMessage(MGroup group) {
        if (msgType == 1) {
            content = AtUtils.atContent(content);
        }
        MessageSendProvider.sendMessage(group.getGid(), MoeRoomDao.ROOM_TYPE_GROUP, content, msgType);
        // Reports success right after the send call returns.
        ToastUtil.showSuccessAndFinishPage(this, " 转发成功");
    }

}
