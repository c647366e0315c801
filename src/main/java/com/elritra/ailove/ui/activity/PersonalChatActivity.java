/*
 * Runs a one-to-one chat screen for the friend whose id arrives as the "room_id" extra. onCreate
 * records that id as the current room and sets up a bottom-anchored message list and the input
 * fragment. It then loads the first history page, and each pull on the refresh frame loads older
 * pages onto the top. Live messages arrive as EventBus lists on the main thread and are applied to
 * the adapter by state, while LiveDataBus signals either empty the list or leave for the home
 * screen. The static fid is read by nearly every method, so it must be set before any history,
 * event or send call.
 */
package com.elritra.ailove.ui.activity;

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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.elritra.ailove.db.dao.MoeMMessageDao;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.audio.AudioDialogPlugin;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.smart_refresh_util.SmartRefreshLayout;
import com.elritra.ailove.moe.widget.smart_refresh_util.api.RefreshLayout;
import com.elritra.ailove.moe.widget.smart_refresh_util.listener.OnRefreshListener;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.adapter.ChatListAdapter;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.fragment.BaseFragment;
import com.elritra.ailove.ui.fragment.EmotionMainFragment;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class PersonalChatActivity extends BaseActivity implements EmotionMainFragment.OnBindListListener {
    /**
     * Static, so it holds the id of the most recently opened chat; the history load, the event
     * filter and voice sending all read it.
     */
    public static String fid;//好友的id
    private MFriend mFriend;//好友
    private RecyclerView mLvChartList;
    private ChatListAdapter adapter;//消息适配器
    /**
     * Page index for the next history request. It starts at 0 and only advances after a non-empty
     * page, so an empty load asks for the same page again next time.
     */
    private int historyPageNo;//历史消息消息分页
    private EmotionMainFragment emotionInputFragment;//聊天输入框
    private SmartRefreshLayout mRefreshFrame;//加载更多消息


    /**
     * The type argument is stored as "room_type", but onCreate reads only "room_id" and always
     * marks the room as personal.
     */
    public static void open(Context context, String fid, int type) {
        Intent intent = new Intent();
        intent.setClass(context, PersonalChatActivity.class);
        intent.putExtra("room_id", fid);
        intent.putExtra("room_type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission request is asynchronous; the setup below goes on whether or not it is
        // granted.
        if (!EasyPermissions.hasPermissions(this, MConstant.permissions)) {
            EasyPermissions.requestPermissions(this, "请允许应用获取权限", 1, MConstant.permissions);
        }
        fid = getIntent().getStringExtra("room_id");
        mFriend = MFriendService.getInstance().find(fid);
        //告知数据库，当前处于什么房间
        MoeRoomDao.setCurrentRoomID(fid);
        MoeRoomDao.setCurrentRoomType(MoeRoomDao.ROOM_TYPE_PERSONAL);
        // With no friend record the chat cannot be shown, so the room record is deleted and the
        // activity closes before any view, listener or subscription is set up.
        if (mFriend == null) {
            initTitleWithNoMoreBtn();
            //删聊天室
            MRoomService.getInstance().delete(fid, true);
            this.finish();
            return;
        }

        setTitleText(mFriend.getAlias() != null ? mFriend.getAlias() : mFriend.getNickname());
        //初始化RecyclerView
        mLvChartList = findViewById(R.id.rl_chart_list);
        //解决闪动问题
        ((SimpleItemAnimator) mLvChartList.getItemAnimator()).setSupportsChangeAnimations(false);
        // 将主体部分布局反转
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this) {
            // Rows added without their own layout params get full width from here, because
            // RecyclerView falls back to the layout manager's defaults.
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }


        };
        // Reversed, position 0 sits at the bottom of the screen, so scrollToPosition(0) and
        // smoothScrollToPosition(0) both mean the newest end of the conversation.
        mLayoutManager.setReverseLayout(true);

        mLvChartList.setLayoutManager(mLayoutManager);
        // 设置adapter适配器
        adapter = new ChatListAdapter(this, fid);
        mLvChartList.setAdapter(adapter);
        mLvChartList.scrollToPosition(0);
        mRefreshFrame = findViewById(R.id.rf_frame_chart_list);
        //初始化聊天输入框
        emotionInputFragment = BaseFragment.newInstance(EmotionMainFragment.class);
        //绑定内容区
        Bundle bundle = emotionInputFragment.getArguments();
        bundle.putBoolean("bind_to_edittext", true);

        emotionInputFragment.setArguments(bundle);
        emotionInputFragment.bindToContentView(mLvChartList);

        //替换fragment
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_input_pannel_chart, emotionInputFragment).commit();

        findViewById(R.id.ll_root_chat).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press anywhere on the root hides the keyboard, but both branches return false,
                // so child views still receive the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mLvChartList.getWindowToken(), 0);
                    return false;
                }
                return false;
            }
        });
        mRefreshFrame.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                loadHistoryMsg(historyPageNo);
            }
        });

        mLvChartList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger up the list asks any open clipboard panel to close through the
                // CLIPBOARD key. Returning false keeps scrolling and item clicks working.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    LiveDataBus.get()
                            .with(ELiveDataBusKey.CLIPBOARD.name())
                            .postValue("关闭所有面板");//关闭剪贴板
                }
                return false;
            }
        });



        //注册订阅
        EventBus.getDefault().register(this);

        // 清空好友消息
        LiveDataBus.get()
                .with(ELiveDataBusKey.CLEAR_FRIEND_MESSAGE.name(), Command.class)
                .observe(this, new Observer<Command>() {
                    @Override
                    public void onChanged(@Nullable Command data) {
                        // Swaps in a new empty synchronized list rather than clearing the old one,
                        // then redraws every row.
                        adapter.setList(Collections.synchronizedList(new LinkedList<MMessage>()));
                        adapter.notifyDataSetChanged();
                    }
                });

        LiveDataBus.get()
                .with(ELiveDataBusKey.CLEAR_ALL_MESSAGE.name(), String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String data) {
                        // A clear-all signal sends the user to the home screen instead of emptying
                        // this list.
                        HomeActivity.open(PersonalChatActivity.this);
                    }
                });
        //加载历史消息
        loadHistoryMsg(historyPageNo);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The friend is re-read each time the screen returns, so an alias changed elsewhere, such
        // as on the settings screen that moreClick opens, shows in the title.
        mFriend = MFriendService.getInstance().find(fid);
        setTitleText(mFriend.getAlias() != null ? mFriend.getAlias() : mFriend.getNickname());
    }


    /**
     * 加载聊天记录
     */
    private synchronized void loadHistoryMsg(int pageNo) {
        // Reads one page for this friend synchronously on the calling thread; onCreate and the
        // pull listener both pass the current historyPageNo.
        List<MMessage> list = MMessageService.getInstance().findList(fid, pageNo);
        Log.i("see1see","list: "+list);
        // An empty or null page also turns pulling off, and it must still end the refresh, or the
        // spinner would stay on screen.
        if (list == null || list.size() == 0) {
            mRefreshFrame.setEnableRefresh(false);
            mRefreshFrame.finishRefresh();
            return;
        }
        // A page shorter than PAGE_SIZE is taken as the oldest one and disables pulling, while a
        // full page keeps it on. For example, two full pages and then a short one leave
        // historyPageNo at 3 with refresh disabled.
        mRefreshFrame.setEnableRefresh(list.size() < MoeMMessageDao.PAGE_SIZE ? false : true);
        historyPageNo++;
        adapter.addTop(list);

        mRefreshFrame.finishRefresh();
    }


    /**
     * Each message is routed by type and state, and the view then follows the newest end if the
     * reader is already near it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(List<MMessage> list) {
        for (MMessage mMessage : list) {
            //不属于该消息
            if (!mMessage.getToId().equals(fid) && !mMessage.getFromId().equals(fid)) {
                // A message that belongs to neither side of this chat is skipped, and the rest of
                // the list is still handled.
                continue;
            }
            // Type 7 messages are not appended; their content is handed to the adapter's
            // pullBackMsg.
            if (mMessage.getMsgType() == 7) {
                adapter.pullBackMsg(mMessage.getContent());
                continue;
            }

            //消息发送失败
            if (mMessage.getState() == 4) {
                // State 4 updates the existing row by mid and shows the message's tips, if it has
                // any, as an error toast; nothing is appended.
                adapter.resetMMessageFailerByMsgId(mMessage.getMid());
                String tips = mMessage.getTips();
                if (!TextUtils.isEmpty(tips)) {
                    ToastUtil.showErrorToast(tips);
                }
                continue;
            }
            //如果消息是发送成功
            if (mMessage.getState() == 2) {
                // State 2 marks the existing row by mid and then still reaches addBottem below, so
                // the adapter gets the message both ways.
                adapter.resetMMessageSuccessByMsgId(mMessage.getMid());
            }

            adapter.addBottem(mMessage);

            // A message the current user sent always scrolls to the newest end, even while the
            // reader is looking at older history.
            if (mMessage.getFromId().equals(UserInfoBean.getId())) {
                moveToLast();
            }
        }
        mRefreshFrame.finishRefresh();
        //如果当前正在看聊天记录,就不移动到底部了.
        LinearLayoutManager llm = (LinearLayoutManager) mLvChartList.getLayoutManager();
        int firstVisibleItem = llm.findFirstVisibleItemPosition();
        // With the reversed layout, a first visible position of 0 or 1 means the newest rows are
        // on screen. After scrolling up to position 10, for example, the view stays where it is.
        if (firstVisibleItem < 2) {
            moveToLast();
        }
    }

    //延迟
    public void moveToLast() {
        // Posts the scroll 50 ms later on the list's queue, so it runs after the adapter changes
        // made in the same pass. Two calls in one event queue two scrolls.
        mLvChartList.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLvChartList.smoothScrollToPosition(0);
            }
        }, 50);
    }

    @Override
    protected void moreClick(View v) {
        FriendSettingActivity.open(this, fid);
    }

    @Override
    public void onBackPressed() {
        // The input fragment gets the first chance at Back, and the activity closes only when the
        // fragment does not intercept it.
        if (!emotionInputFragment.isInterceptBackPress()) {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        //告知数据库，当前退出自己的房间
        MoeRoomDao.setCurrentRoomID("");
        // Resets the current-room marker before the parent teardown, so the database no longer
        // sees this chat as open.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //停止音频播放
        AudioDialogPlugin.mMediaPlayer.stop();
        //将当前房间未读消息置空
        MRoom mRoom = MRoomService.getInstance().find(fid);
        // Leaving the screen zeroes the room's unread count; if there is no room record, nothing
        // is reset.
        if (mRoom != null) {
            mRoom.setUnread(0);
            MRoomService.getInstance().save(mRoom, false);
        }
    }

    /**
     * Callback from the input fragment when a recording is ready. Only audioFilePath is used, and
     * a missing file ends with an error toast instead of a send.
     */
    @Override
    public void onSendVoice(String curPlayPath, String audioFilePath) {
        File audioFile = new File(audioFilePath);
        if (!audioFile.exists()) {
            ToastUtil.showErrorToast("文件不存在");
            return;
        }
        // Sent asynchronously with the room type set in onCreate, which in this activity is always
        // the personal type.
        MessageSendProvider.sendAudioMessageAsync(MoeRoomDao.getCurrentRoomType(), fid, audioFile);
    }
}
