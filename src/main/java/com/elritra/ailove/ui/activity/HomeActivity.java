/*
 * Runs the main screen: a bottom bar of tab items in mLLTabLayout and one fragment per tab in a
 * shared container, where each item's view tag equals its fragment's tag, so switchTab and the
 * badge refreshers match both by the tab name alone. onCreate builds the four fixed tabs, starts a
 * TCP reconnect when the client is not authenticated, selects the requested tab, and opens a
 * personal chat when a room id was passed. It also registers the push alias and tags through
 * mHandler and starts background loads of the exp and group lists into local services. A fifth tab
 * can be added later from an HTTP response. Two LiveDataBus observers keep the unread badges on
 * the messages and contacts tabs up to date.
 */
package com.elritra.ailove.ui.activity;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.elritra.ailove.bean.ExtraTab;
import com.elritra.ailove.db.model.MExp;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.parser.ModelParser;
import com.elritra.ailove.db.service.MExpService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MNewFriendService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.widget.UIKits;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.provider.GroupMemberProvider;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.fragment.WebViewFragment;
import com.elritra.ailove.ui.fragment.home.CommunicateListFragment;
import com.elritra.ailove.ui.fragment.home.FriendListFragment;
import com.elritra.ailove.ui.fragment.home.MeFragment;
import com.elritra.ailove.ui.fragment.home.WebViewExtFragment;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.HLog;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Time of the last back press that showed the exit toast; it starts at zero, so the first back
     * press always shows the toast.
     */
    private long exitTime;

    private LinearLayout mLLTabLayout;
    /**
     * Room id from the launching intent; when it is non-empty, a personal chat opens on top of
     * this screen.
     */
    private String mDestnationRoomID;
    private static final String ROOM_ID = "roomId";
    private static final String NAVIGATION = "Navigation";
    /**
     * Message codes handled by mHandler; mAliasCallback sends the same two codes again to retry.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    /**
     * Tab name selected first, taken from the NAVIGATION extra.
     */
    private String defaultSelectTag;

    /**
     * Tag set sent by MSG_SET_TAGS; the handler always sends this field, not the message object,
     * so a retry sends whatever the field holds at that moment.
     */
    Set<String> tags = new HashSet<>();


    /**
     * Each tab name serves as the visible label, the bar item's view tag and the fragment tag, so
     * every lookup in this class depends on these exact strings.
     */
    public static final String COMMUNICATELIST_LIST = "消息";
    public static final String CONTACTS_LIST = "通讯录";
    public static final String DISCOVER = "主页";
    public static final String ME = "我的";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Opens the home screen on the DISCOVER tab.
     */
    public static void open(Context context) {
        open(context, DISCOVER);
    }

    /**
     * Selects the messages tab and passes a room id, which onCreate or onNewIntent turns into a
     * personal chat.
     */
    public static void open4Room(Context context, String roomId) {
        Intent intent = new Intent();
        intent.putExtra(ROOM_ID, roomId);
        intent.putExtra(NAVIGATION, COMMUNICATELIST_LIST);
        intent.setClass(context, HomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * navigation should be one of the tab names; switchTab with any other non-empty value enables
     * every bar item and hides every fragment.
     */
    public static void open(Context context, String navigation) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(NAVIGATION, navigation);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HLog.e("mclient", "uID = " + UserInfoBean.getId());

        // A missing or empty extra falls back to DISCOVER.
        defaultSelectTag = getIntent().getStringExtra(NAVIGATION);
        if (TextUtils.isEmpty(defaultSelectTag)) {
            defaultSelectTag = DISCOVER;
        }
        // initTabData must run before switchTab, because switchTab walks the bar items and
        // fragments that initTabData creates.
        initTabData();
        checkTcpConn();
        switchTab(defaultSelectTag);
        mDestnationRoomID = getIntent().getStringExtra(ROOM_ID);
        if (!TextUtils.isEmpty(mDestnationRoomID)) {
            PersonalChatActivity.open(this, mDestnationRoomID, MoeRoomDao.ROOM_TYPE_PERSONAL);
        }
        // The handler reads the alias from UserInfoBean.getId() when it handles MSG_SET_ALIAS, so
        // only the message code matters here.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, "user_id 改为 直接设置 所以这里 obj 传值 为无用值"));
        tags.add("vip");
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tags));
        // Push delivery is turned back on if it was stopped, for example after a logout elsewhere
        // in the app.
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            JPushInterface.resumePush(getApplicationContext());
        }

        ClientManager.initClient();
        // Both loads run on the cached thread pool and write results to local storage without
        // touching the UI.
        loadExp();
        loadGroup();


        // Every room-list update recounts unread from all stored rooms instead of applying a
        // delta; for example, rooms with 2, 0 and 5 unread give 7. The observer is bound to this
        // activity's lifecycle.
        LiveDataBus.get().with(ELiveDataBusKey.M_ROOM_LIST_UPDATE.name(), Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                List<MRoom> list = MRoomService.getInstance().findAll();
                int count = 0;
                for (MRoom r : list) {
                    count += r.getUnread();
                }
                refreshTotalRoomUnRead(count);
            }
        });

        // The contacts badge shows the number of unread new-friend entries, read fresh on each
        // update.
        LiveDataBus.get().with(ELiveDataBusKey.M_FRIEND_ADD_UPDATE.name(), Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                long count = MNewFriendService.getInstance().findUnreadCount();
                refreshTotalNewFriend(count);
            }
        });
    }

    /**
     * TCP 如果未登录成功,则进行重新连接
     */
    private void checkTcpConn() {
        // connectAndAuth runs on a new thread so the connect work stays off the main thread; this
        // method returns at once and never sees the result.
        if (ClientManager.getClient().getState(
        ) != NettyClient.ClientState.AUTH) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NettyClient client = ClientManager.getClient();
                    client.connectAndAuth(AuthUser.getAuthUser());
                }
            }).start();
        }

    }

    /**
     * 初始化tab数据
     */
    private void initTabData() {
        mLLTabLayout = findViewById(R.id.ll_bottem_tabs);

        // All four fixed fragments go into one transaction on the same container.
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        // Call order sets bar order, because createTabItemView appends: DISCOVER, messages,
        // contacts, ME.
        createTabItemView(R.drawable.icon_tab_0_off2, R.drawable.icon_tab_0_on2, DISCOVER);
        createTabItemView(R.drawable.icon_tab_1_off2, R.drawable.icon_tab_1_on2, COMMUNICATELIST_LIST);
        createTabItemView(R.drawable.icon_tab_2_off2, R.drawable.icon_tab_2_on2, CONTACTS_LIST);
        createTabItemView(R.drawable.icon_tab_3_off2, R.drawable.icon_tab_3_on2, ME);

        WebViewFragment homeFragment = new WebViewFragment();
        mTransaction.add(R.id.rl_home_content, homeFragment, DISCOVER);
        mTransaction.add(R.id.rl_home_content, new CommunicateListFragment(), COMMUNICATELIST_LIST);
        mTransaction.add(R.id.rl_home_content, new FriendListFragment(), CONTACTS_LIST);
        mTransaction.add(R.id.rl_home_content, new MeFragment(), ME);

        // Only the home fragment is shown explicitly; switchTab, called right after in onCreate,
        // hides every fragment but the selected one.
        mTransaction.show(homeFragment);
        // commitNow applies the adds synchronously, so getFragments already returns them when
        // switchTab runs in the same onCreate.
        mTransaction.commitNow();


        // Fetches the optional extra tab on a pooled thread; the result is applied on the UI side
        // through onSuccess.
        ThreadUtils.executeByCached(new ThreadUtils.Task<ExtraTab>() {
            @Override
            public ExtraTab doInBackground() {
                // Short 3-second timeouts for connect, write and read, so a slow server only
                // delays the extra tab.
                OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                        .connectTimeout(3, TimeUnit.SECONDS)//设置超时
                        .writeTimeout(3, TimeUnit.SECONDS)//设置超时
                        .readTimeout(3, TimeUnit.SECONDS)//设置超时
                        .build();

                Request request = new Request.Builder()
                        .url("http://app.example:5010/api/getJnPageV2")
                        .get()
                        .build();

                Call call = okHttpClient.newCall(request);

                try {
                    Response response1 = call.execute();
                    // Only a successful response is parsed as ExtraTab JSON; an unsuccessful
                    // response or an IOException ends in null.
                    if (response1.isSuccessful()) {
                        String string = response1.body().string();
                        return new Gson().fromJson(string, ExtraTab.class);
                    }
                    response1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onDone() {
                super.onDone();
            }

            @Override
            public void onSuccess(ExtraTab result) {
                // A null result adds no tab.
                if (result != null) {
                    insertExtItemView(result.getName(), result.getList());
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

    /**
     * 添加一个动态Tab
     */
    private void insertExtItemView(String title, ArrayList<ExtraTab.ExtraTabUrl> list) {
        // An empty url list adds nothing.
        if (list.isEmpty()) {
            return;
        }
        // With the four fixed tabs the bar has 4 children, so exactly one extra tab fits; at 5 or
        // more the call returns, which also blocks a second extra tab.
        if (mLLTabLayout.getChildCount() >= 5) {
            //已经满屏了，不允许加载
            return;
        }
        RelativeLayout item = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_bottem_tab, null, false);
        // -1, -1 is MATCH_PARENT for width and height, and weight 1 shares the bar width equally
        // among all items.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1, 1);
        item.setLayoutParams(params);
        ImageView ivIcon = item.findViewById(R.id.iv_tab_icon);
        TextView tvValue = item.findViewById(R.id.tv_tab_name);

        ivIcon.setImageDrawable(UIKits.createStateListDrawable(
                this,
                R.drawable.icon_tab_4_off,
                R.drawable.icon_tab_4_on,
                R.drawable.icon_tab_4_on));

        tvValue.setText(title);
        tvValue.setTextColor(getResources().getColorStateList(R.color.selector_home_bottom_tab));
        // The title becomes the tag, so onClick and switchTab find the fragment that is added
        // below under the same tag; a title equal to a fixed tab name would make switchTab show
        // both fragments.
        item.setTag(title);
        item.setOnClickListener(this);


        // Inserted before the last child, so the bar becomes DISCOVER, messages, contacts, the
        // extra tab, then ME.
        mLLTabLayout.addView(item, mLLTabLayout.getChildCount() - 1);


        WebViewExtFragment fg = new WebViewExtFragment();
        Bundle bundle = new Bundle();
        // The fragment reads its pages from "url" and its title from "name".
        bundle.putParcelableArrayList("url", list);
        bundle.putString("name", title);
        fg.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.rl_home_content, fg, title);
        // The new fragment is hidden so the currently shown tab stays on screen.
        transaction.hide(fg);


        // This runs from an async callback that can arrive after the state is saved; the
        // state-loss variant does not throw in that case.
        transaction.commitNowAllowingStateLoss();

    }


    /**
     * 加载底部栏Tab
     */
    private void createTabItemView(int iconOff, int iconOn, String tabName) {
        RelativeLayout item = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_bottem_tab, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1, 1);
        item.setLayoutParams(params);
        ImageView ivIcon = item.findViewById(R.id.iv_tab_icon);
        TextView tvValue = item.findViewById(R.id.tv_tab_name);

        // The selected item is marked by disabling it in switchTab, so selection is shown through
        // the enabled state of these drawables and of the color selector.
        ivIcon.setImageDrawable(UIKits.createStateListDrawable(this, iconOff, iconOn, iconOn));
        tvValue.setText(tabName);
        tvValue.setTextColor(getResources().getColorStateList(R.color.selector_home_bottom_tab));
        item.setTag(tabName);
        item.setOnClickListener(this);


        // Appended at the end, so the calling order decides the item's position.
        mLLTabLayout.addView(item);
    }


    /**
     * One result callback shared by setAlias and setTags. Code 0 only logs. Code 6002 schedules
     * both messages again after 60 seconds (1000 * 60 ms), whichever call reported it. Any other
     * code is ignored.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.e(TAG, "TagAliasCallback success");
                    break;

                case 6002:

                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);

                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);

                    break;
                default:

            }
        }
    };


    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // The alias is the current user id, read at handling time.
                    JPushInterface.setAlias(getApplicationContext(), UserInfoBean.getId(), mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    JPushInterface.setTags(getApplicationContext(), tags, mAliasCallback);

                    break;
                default:
            }
        }
    };

    /**
     * Requests all groups through the client command channel on a pooled thread. When a response
     * exists and its result is true, each map becomes an MGroup, a member-load task is queued for
     * that group, and the whole list goes to saveOrUpdateOrDelete. The task returns true in every
     * case, and onSuccess ignores the value.
     */
    private void loadGroup() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                CommandFeature all = ClientService.getAllGroup();
                if (all.hasResponse()) {
                    Command res = all.getResponse();
                    if (res.getBooleanParam("result")) {
                        List list = res.getParam("list", List.class);
                        List<MGroup> mGroups = new ArrayList<>();
                        for (Object o : list) {
                            Map map = (Map) o;
                            MGroup mGroup = GroupTransfrom.parse(map);
                            mGroups.add(mGroup);
                            //拉取对应的群成员
                            loadGroupMember(mGroup);
                        }
                        MGroupService.getInstance().saveOrUpdateOrDelete(mGroups);
                    }
                }
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {

            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }

    /**
     * Loads one group's members on a separate pooled task; loadGroup calls it once per parsed
     * group.
     */
    public void loadGroupMember(MGroup mGroup) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                GroupMemberProvider.LoadGroupMember(mGroup);
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {

            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });

    }

    /**
     * Calls getExpList(0, 500). Each returned map's "id" and "p" become eid and path, stamped with
     * the current login user id, and the batch is passed to saveOrUpdate. It returns true only
     * when that batch was saved and false otherwise, and onSuccess ignores the value.
     */
    private void loadExp() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                CommandFeature exp = ClientService.getExpList(0, 500);
                if (exp.hasResponse()) {
                    Command res = exp.getResponse();
                    if (res.getBooleanParam("result")) {
                        List list = res.getParam("list", List.class);
                        List<MExp> mExps = new ArrayList<>();
                        for (Object o : list) {
                            Map map = (Map) o;
                            MExp mExp = new MExp();
                            mExp.setEid(MapUtils.getIntValue(map, "id"));
                            mExp.setPath(MapUtils.getString(map, "p"));
                            mExp.setLoginUserId(UserInfoBean.getId());
                            mExps.add(mExp);
                        }
                        MExpService.getInstance().saveOrUpdate(mExps);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onSuccess(Boolean result) {

            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scan results for R_KEY_SCAN_CODE are handled, and the codedContent text is routed
        // by its prefix.
        if (resultCode == RESULT_OK && requestCode == Constant.RequestKey.R_KEY_SCAN_CODE) {
            String sid = data.getStringExtra("codedContent");
            if (sid.startsWith("user@")) {
                // "user@42" yields id "42"; replace removes every occurrence of the prefix, not
                // just the leading one.
                String id = sid.replace("user@", "");
                ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MFriend>() {
                    @Override
                    public MFriend doInBackground() throws Throwable {
                        CommandFeature cf = ClientService.getUserProfile(id);
                        Command res = cf.getResponse();
                        if (cf.hasResponse()) {
                            if (res.getBooleanParam("result")) {
                                return ModelParser.parse(res);
                            } else {
                                // A false result becomes a Throwable carrying the server's msg,
                                // which onFail shows as a toast.
                                throw new Throwable(res.getStringParam("msg"));
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onSuccess(MFriend result) {
                        // The dialog is dismissed on both success and failure; a null profile just
                        // opens nothing.
                        dismissDialog();
                        if (result != null) {
                            FriendDetailActivity.open(HomeActivity.this, result.getFid());
                        }
                    }

                    @Override
                    public void onFail(Throwable t) {
                        super.onFail(t);
                        dismissDialog();
                        ToastUtil.showErrorToast(t.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }
                });
            } else if (sid.startsWith("group@")) {
                // "group@7" opens GroupJoinActivity with gid "7"; text with any other prefix gets
                // the error toast.
                String gid = sid.replace("group@", "");
                Intent intent = new Intent(this, GroupJoinActivity.class);
                intent.putExtra("gid", gid);
                startActivity(intent);
            } else {
                ToastUtil.showErrorToast("无法识别");
            }
        }
    }

    private void refreshTotalNewFriend(long count) {

        // Finds the contacts item by its tag and shows count in its tv_new_count badge, hidden at
        // zero; the number is shown without a cap.
        int count1 = mLLTabLayout.getChildCount();
        for (int i = 0; i < count1; i++) {
            View childAt = mLLTabLayout.getChildAt(i);
            if (TextUtils.equals(childAt.getTag().toString(), CONTACTS_LIST)) {
                TextView tvValue = childAt.findViewById(R.id.tv_new_count);
                tvValue.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
                tvValue.setText("" + count);
            }
        }
    }

    private void refreshTotalRoomUnRead(int count) {
        int count1 = mLLTabLayout.getChildCount();
        for (int i = 0; i < count1; i++) {
            View childAt = mLLTabLayout.getChildAt(i);
            if (TextUtils.equals(childAt.getTag().toString(), COMMUNICATELIST_LIST)) {
                TextView tvValue = childAt.findViewById(R.id.tv_new_count);
                tvValue.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
                // The messages badge is hidden at 0, shows the number up to 98, and shows an
                // ellipsis from 99 on: 12 shows "12", while 99 and 150 show the ellipsis.
                tvValue.setText(count >= 99 ? "…" : ("" + count));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when an intent reaches an existing instance; only ROOM_ID is read here, so the
        // NAVIGATION extra does not change the current tab.
        super.onNewIntent(intent);
        mDestnationRoomID = intent.getStringExtra(ROOM_ID);

        if (!TextUtils.isEmpty(mDestnationRoomID)) {
            PersonalChatActivity.open(this, mDestnationRoomID, MoeRoomDao.ROOM_TYPE_PERSONAL);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed either way. A first press at 10000 ms shows the toast and stores
        // exitTime. A press at 11500 ms (1500 ms later) moves the task to the background instead
        // of finishing. A press at 12500 ms would toast again and reset the time.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showToast(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                moveTaskToBack(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Selects by tag: the matching item is disabled and the rest are enabled, the soft keyboard is
     * closed, and every fragment in the manager, fixed or extra, is shown if its tag matches and
     * hidden otherwise. The transaction commits synchronously.
     */
    private void switchTab(String tag) {
        int childCount = mLLTabLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mLLTabLayout.getChildAt(i);
            childAt.setEnabled(!TextUtils.equals(childAt.getTag().toString(), tag));
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mLLTabLayout.getWindowToken(), 0);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            if (TextUtils.equals(fragments.get(i).getTag(), tag)) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commitNow();

    }

    @Override
    public void onClick(View v) {
        // Every bar item's tag is its tab-name String, set in createTabItemView or
        // insertExtItemView.
        switchTab((String) v.getTag());
    }
}
