/*
 * Runs the chat screen for the group whose id arrives in the "group_id" extra. onCreate marks this
 * group as the current room in MoeRoomDao, builds the reversed message list and the emotion input
 * panel, then loads the group profile: the database first, then the network. It also registers for
 * EventBus, observes several LiveDataBus keys, and loads the first history page. New message
 * batches arrive through the EventBus subscribe method and update the adapter. Pull-to-refresh
 * walks older pages using historyPageNo. onStop zeroes the room's unread count, and onDestroy
 * clears the current room id and unregisters from EventBus.
 */
package com.elritra.ailove.ui.activity;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.bean.AtMessage;
import com.elritra.ailove.bean.AtUtils;
import com.elritra.ailove.bean.TopMessage;
import com.elritra.ailove.db.dao.MoeMMessageDao;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.audio.AudioDialogPlugin;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.widget.smart_refresh_util.SmartRefreshLayout;
import com.elritra.ailove.moe.widget.smart_refresh_util.api.RefreshLayout;
import com.elritra.ailove.moe.widget.smart_refresh_util.listener.OnRefreshListener;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.provider.AtNoticeProvider;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.adapter.GroupChatListAdapter;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.fragment.BaseFragment;
import com.elritra.ailove.ui.fragment.EmotionMainFragment;
import com.elritra.ailove.ui.group.GroupDetailActivity;
import com.elritra.ailove.ui.widget.MarqueeTextView;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class GroupChatActivity extends BaseActivity implements  EmotionMainFragment.OnBindListListener {
    /**
     * The next history page to load. It starts at 0, advances by one after each non-empty page,
     * and is reset to 0 when the member-delete event rebuilds the list.
     */
    private int historyPageNo;
    private RecyclerView mLvChartList;
    private String gid;
    private GroupChatListAdapter adapter;
    private EmotionMainFragment emotionInputFragment;


    private LinearLayout mTopMessageContainer;
    private MarqueeTextView mTopMessageContent;
    private SmartRefreshLayout mRefreshFrame;

    /**
     * Checked on every onCreate; the request is made only if any of these is missing.
     */
    private static final String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    public static void open(Context c, String gid) {
        Intent intent = new Intent();
        intent.setClass(c, GroupChatActivity.class);
        intent.putExtra("group_id",gid);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission request does not block; setup below continues whether or not it is
        // granted.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "请允许应用获取权限", 1, permissions);
        }

        gid = getIntent().getStringExtra("group_id");

        // Marks this group as the open room. onSendVoice reads the type back, and onDestroy resets
        // the id to empty.
        MoeRoomDao.setCurrentRoomID(gid);
        MoeRoomDao.setCurrentRoomType(MoeRoomDao.ROOM_TYPE_GROUP);

        // Must run before the profile and history loads, since those use adapter and
        // mRefreshFrame.
        initViews();
        loadGroupProfileDb();
        EventBus.getDefault().register(this);

        // Hides the keyboard on touch-down but returns false, so the touch still reaches other
        // handlers.
        findViewById(R.id.ll_root_chat).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    KeyboardUtils.hideSoftInput(GroupChatActivity.this);
                }
                return false;
            }
        });

        mRefreshFrame.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Each pull loads the next older page; loadHistoryMsg advances the counter.
                loadHistoryMsg(historyPageNo);
            }
        });

        LiveDataBus.get().with(ELiveDataBusKey.GROUP_DETAIL.name(),String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                adapter.notifyDataSetChanged();
            }
        });
        LiveDataBus.get().with(ELiveDataBusKey.AUDIO_FILE_DOWN_LOAD_OK.name(), String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                adapter.resetVoiceMessageDuration(s);
            }
        });
        LiveDataBus.get().with(ELiveDataBusKey.CLEAR_GROUP_MESSAGE.name(), String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                adapter.setList(Collections.synchronizedList(new LinkedList<>()));
                adapter.notifyDataSetChanged();
            }
        });
        // The key includes gid, so only a member deletion in this group triggers it. The list is
        // emptied and reloaded from page 0, which leaves historyPageNo at 1.
        LiveDataBus.get().with(ELiveDataBusKey.M_GROUP_MEMBER_DELETE.name() + gid ,String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                adapter.setList(Collections.synchronizedList(new LinkedList<>()));
                historyPageNo = 0;
                loadHistoryMsg(historyPageNo);
                adapter.notifyDataSetChanged();
            }
        });
        LiveDataBus.get().with(ELiveDataBusKey.OUT_GROUP.name() ,String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                HomeActivity.open(GroupChatActivity.this);
            }
        });
        LiveDataBus.get().with(ELiveDataBusKey.CLEAR_ALL_MESSAGE.name(), String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                HomeActivity.open(GroupChatActivity.this);
            }
        });
        loadHistoryMsg(historyPageNo);
    }

    /**
     * The cached group is shown first if present, and the network fetch starts in onSuccess either
     * way. A missing cache row still leads to a server fetch.
     */
    private void loadGroupProfileDb() {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MGroup>() {
            @Override
            public MGroup doInBackground() throws Throwable {
                return MGroupService.getInstance().find(gid);
            }

            @Override
            public void onSuccess(MGroup result) {
                if (result != null)
                    initGroupProfileDataViews(result);

                loadGroupProfileNet();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });

    }

    /**
     * Sets the title and the adapter's group, and shows the announcement bar only while the
     * group's makeTop flag is set.
     */
    private void initGroupProfileDataViews(MGroup group) {
        setTitleText(group.getName());
        adapter.setmGroup(group);
        adapter.notifyDataSetChanged();

        if (group.getMakeTop()){
            String topMessage = group.getAnnouncement();
            mTopMessageContainer.setVisibility(View.VISIBLE);
            mTopMessageContent.setText(topMessage);
        } else {
            mTopMessageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * On a response the parsed group is saved and returned; without one, the stored group is used.
     * A null result means neither source had the group, so the screen shows an error and closes.
     */
    private void loadGroupProfileNet() {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MGroup>() {
            @Override
            public MGroup doInBackground() throws Throwable {
                CommandFeature feature = ClientService.getGroupProfileV2(gid, 15000);
                if (feature.hasResponse()) {
                    MGroup group = GroupTransfrom.parse(feature.getResponse());
                    MGroupService.getInstance().save(group, false);
                    return group;
                } else {
                    return MGroupService.getInstance().find(gid);
                }

            }

            @Override
            public void onSuccess(MGroup result) {
                if (result != null) {
                    initGroupProfileDataViews(result);
                } else {
                    ToastUtil.showErrorToast("网络连接失败");
                    finish();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
    }

    private void initViews() {
        mTopMessageContainer = findViewById(R.id.ll_top_message_container);
        mTopMessageContent = findViewById(R.id.tv_top_message_notice_content);
        mLvChartList = findViewById(R.id.rl_chart_list);
        mRefreshFrame = findViewById(R.id.rf_frame_chart_list);
        initRecyclerView();
        initEmotionView();
    }

    /**
     * The fragment's argument bundle from newInstance gets "bind_to_edittext" set before the
     * fragment is placed in the input panel and bound to the message list.
     */
    private void initEmotionView() {
        emotionInputFragment = BaseFragment.newInstance(EmotionMainFragment.class);
        Bundle bundle = emotionInputFragment.getArguments();
        bundle.putBoolean("bind_to_edittext", true);
        emotionInputFragment.setArguments(bundle);
        emotionInputFragment.bindToContentView(mLvChartList);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_input_pannel_chart, emotionInputFragment).commit();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // With reverse layout, position 0 sits at the bottom, so the newest message is index 0 and
        // scrolling to 0 shows it.
        manager.setReverseLayout(true);
        mLvChartList.setLayoutManager(manager);
        adapter = new GroupChatListAdapter(this, gid);
        mLvChartList.setAdapter(adapter);
        mLvChartList.scrollToPosition(0);
        ((SimpleItemAnimator) mLvChartList.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Being sticky, this also receives the last AtMessage posted before registration. It acts only
     * for this group and only if the message exists locally, then shows the sender name and
     * mention text. Tapping hides the text.
     */
    @Subscribe(sticky = true, threadMode =  ThreadMode.MAIN)
    public void showAtSticky(AtMessage msg){
        if (msg.getGid().equals(gid)){
            String msgId = msg.getMsgId();
            MMessage find = MMessageService.getInstance().find(msgId);
            if (find != null){
                String at = AtUtils.atContent(find.getContent());
                TextView title = findViewById(R.id.tv_title_at_tips);
                title.setText(find.getMextFromName() + ":" + at);
                title.setVisibility(View.VISIBLE);

                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Sticky as well; shows the group announcement when the event is for this group.
     */
    @Subscribe(sticky = true, threadMode =  ThreadMode.MAIN)
    public void showTopSticky(TopMessage msg){
        if (msg.getmGroup().getGid().equals(gid)){
            String topMessage = msg.getmGroup().getAnnouncement();
            mTopMessageContainer.setVisibility(View.VISIBLE);
            mTopMessageContent.setText(topMessage);
        }
    }


    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void subscribe(List<MMessage> mMessages){
        // Set when any appended message came from the current user, so their own messages always
        // bring the list to the bottom.
        boolean isScoll = false;
        for (MMessage msg : mMessages) {
            // A message for another group is skipped with continue; the rest of the batch,
            // finishRefresh and the scroll check below still run.
            if (!msg.getToId().equals(gid)) continue;

            // 7: recalled message, 4: send failed, 2: send succeeded
            if (msg.getMsgType() == 7) {
                adapter.pullBackMsg(msg.getContent());
            } else if (msg.getState() == 4){
                adapter.resetMessageFailerByMsgId(msg.getMid());
                String tips = msg.getTips();
                if (!TextUtils.isEmpty(tips)){
                    ToastUtil.showErrorToast(tips);
                }
                System.out.println("Error  === > msg id :" + msg.getMid() + " msg state : " +msg.getContent() +"  -- > "+ msg.getState());
            }else {
                // A succeeded message is both marked successful by id and passed to addBottem.
                if (msg.getState() == 2){
                    System.out.println("Complate  === > msg id :" + msg.getMid() + " msg state : " +msg.getContent() +"  -- > "+ msg.getState());
                    adapter.resetSuccessByMsgId(msg.getMid());
                }
                adapter.addBottem(msg);
                if (msg.getFromId().equals(UserInfoBean.getId())){
                    isScoll = true;
                }
            }
        }
        mRefreshFrame.finishRefresh();

        LinearLayoutManager layoutManager = (LinearLayoutManager) mLvChartList.getLayoutManager();
        // In the reversed layout, a first visible position of 0 or 1 means the user is already at
        // the newest messages, so new ones keep the view pinned there.
        if (layoutManager.findFirstVisibleItemPosition() < 2)
            isScoll = true;

        if (isScoll){
            moveToLast();
        }

    }

    /**
     * Scrolls to position 0, the newest message. It runs after a 50 ms delay on the list's handler
     * rather than immediately.
     */
    public void moveToLast(){
        mLvChartList.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLvChartList.smoothScrollToPosition(0);
            }
        },50);
    }

    /**
     * A page shorter than PAGE_SIZE is treated as the last one and turns refresh off; an empty
     * page turns it off too. Both paths end the refresh spinner.
     */
    private synchronized void loadHistoryMsg(int pageNo) {
        List<MMessage> list = MMessageService.getInstance().findList(gid, pageNo);

        if (list == null || list.size() == 0) {
            mRefreshFrame.setEnableRefresh(false);
            mRefreshFrame.finishRefresh();
        } else {
            mRefreshFrame.setEnableRefresh(list.size() >= MoeMMessageDao.PAGE_SIZE);
            historyPageNo = historyPageNo + 1;
            adapter.addTop(list);
            mRefreshFrame.finishRefresh();
        }
    }

    @Override
    protected void moreClick(View view) {
        GroupDetailActivity.open(this,gid);
    }

    @Override
    public void onBackPressed() {
        // Back goes through only when the input fragment does not consume it.
        if (emotionInputFragment != null && !emotionInputFragment.isInterceptBackPress()) {
            super.onBackPressed();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so both the database and network profile loads
        // repeat each time.
        loadGroupProfileDb();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MoeRoomDao.setCurrentRoomID("");
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the shared audio player, cancels this group's mention notice, and zeroes the
        // stored unread count if a room exists.
        AudioDialogPlugin.mMediaPlayer.stop();
        MRoom room = MRoomService.getInstance().find(gid);
        AtNoticeProvider.cancel(gid);
        if (room != null){
            room.setUnread(0);
            MRoomService.getInstance().save(room, true);
        }
    }


    @Override
    public void onSendVoice(String second, String path) {
        File file = new File(path);
        if (!file.exists()){
            ToastUtil.showErrorToast("文件不存在");
            return;
        }
        String msgId = "and-" + UUID.randomUUID();
        Log.i("voice", "  msg  -> msgId   :" + msgId);
        MessageSendProvider.sendAudioMessageAsync(MoeRoomDao.getCurrentRoomType(), gid, file);

    }
}
