/*
 * Lets the user pick friends to add to the group given by gid, then sends the chosen ids to the
 * server. onCreate loads the group's current members and builds two linked lists: a vertical list
 * of all friends and a horizontal strip of chosen friends. The two adapters talk through listener
 * callbacks: a selection change in the vertical list adds or removes the friend in the strip, and
 * a removal from the strip is passed back to the vertical adapter. The title button sends the
 * strip's ids on a worker thread and posts the outcome to the main thread, ending with RESULT_OK
 * on success. Each edit of the search field re-queries friends by name and refills the vertical
 * list.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.widget.view.ScrollToTopSmoothScroller;
import com.elritra.ailove.ui.adapter.AllMemberListAdapter;
import com.elritra.ailove.ui.adapter.HorizontalAdapter;
import com.elritra.ailove.ui.fragment.home.model.FriendMoedl4Group;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.HLog;
import com.elritra.ailove.utils.ThreadUtils;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 添加成员
 */
public class AddGroupMemberActivity extends BaseActivity implements TextWatcher {


    private RecyclerView mLvMFriendsList;
    private HorizontalAdapter horizontalAdapter;
    private AllMemberListAdapter allMemberListAdapter;
    /**
     * Loaded once in onCreate and reused on every search to rebuild the member models handed to
     * setMembers4Add.
     */
    private List<MGroupMember> groupMemberList;
    private String gid;
    private RecyclerView mRvHorMemberList;
    private EditText mEditSearchFriend;

    /**
     * Started for result with R_KEY_EDIT_MEMBER, so the caller receives RESULT_OK only after the
     * server confirms the add.
     */
    public static void open(Activity context, String gid) {
        Intent intent = new Intent(context, AddGroupMemberActivity.class);
        intent.putExtra("gid", gid);
        context.startActivityForResult(intent, Constant.RequestKey.R_KEY_EDIT_MEMBER);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_group_member;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTitleButton("添加");
        setTitleText("添加成员");
        // gid must be read before findAll, which loads the members of that group.
        gid = getIntent().getStringExtra("gid");
        groupMemberList = MGroupMemberService.getInstance().findAll(gid);
        initHorizontalList();
        initAllFriendList();
        mEditSearchFriend = findViewById(R.id.edit_search_friend);
        // Registered last because afterTextChanged uses allMemberListAdapter and groupMemberList,
        // which are set just above.
        mEditSearchFriend.addTextChangedListener(this);
    }


    /**
     * 初始化横向列表
     */
    private void initHorizontalList() {
        mRvHorMemberList = findViewById(R.id.rv_group_users);
        // 创建Adapter
        horizontalAdapter = new HorizontalAdapter(this, new CreatGroupWithNameActivity.IGetMemberListener() {
            @Override
            public void notifyMemberList(boolean isAdd, MFriend user) {
                HLog.i("member-list", "HorizontalAdapter  notifyMemberList    user == > " + user.getNickname());
            }

            @Override
            public void notifyAllFriendList(MFriend user) {
                HLog.i("member-list", "HorizontalAdapter  notifyAllFriendList    user == > " + user.getNickname());
                allMemberListAdapter.removeMember(user);
            }
        });


        mRvHorMemberList.setAdapter(horizontalAdapter);

        // 设置布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Each strip item wraps its width, fills the strip's height and gets a 10 pixel
                // right margin as the gap to the next item.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
                layoutParams.rightMargin = 10;
                return layoutParams;
            }
        };

        // 设置为横向滚动
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvHorMemberList.setLayoutManager(mLayoutManager);


    }


    /**
     * 初始化全部成员列表
     */
    private void initAllFriendList() {
        // The vertical list's adapter is created after horizontalAdapter, because its selection
        // callback writes into the strip.
        mLvMFriendsList = findViewById(R.id.lv_all_friend_list);
        ((SimpleItemAnimator) mLvMFriendsList.getItemAnimator()).setSupportsChangeAnimations(false);


        // Overrides smoothScrollToPosition to start a ScrollToTopSmoothScroller after the default
        // one, replacing the scroller that super started.
        mLvMFriendsList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                super.smoothScrollToPosition(recyclerView, state, position);
                ScrollToTopSmoothScroller mTopScroller = new ScrollToTopSmoothScroller(AddGroupMemberActivity.this);
                mTopScroller.setTargetPosition(position);
                startSmoothScroll(mTopScroller);
            }

            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });


        // A selection with isAdd true adds the friend to the strip and false removes it, keeping
        // the strip in step with the checked rows.
        allMemberListAdapter = new AllMemberListAdapter(this, new CreatGroupWithNameActivity.IGetMemberListener() {
            @Override
            public void notifyMemberList(boolean isAdd, MFriend user) {
                HLog.i("member-list", "AllMemberListAdapter   notifyMemberList  add == > " + isAdd + "   MFriend == > " + user.getNickname());
                if (isAdd) {
                    horizontalAdapter.addMember(user);
                } else {
                    horizontalAdapter.removeMember(user);
                }
            }

            @Override
            public void notifyAllFriendList(MFriend user) {
                HLog.i("member-list", "AllMemberListAdapter  notifyAllFriendList    MFriend == > " + user.getNickname());
            }
        });


        mLvMFriendsList.setAdapter(allMemberListAdapter);


        // The group's current members are wrapped as FriendMoedl4Group models and handed to the
        // adapter through setMembers4Add.
        ArrayList<FriendMoedl4Group> friendModel = new ArrayList<>();

        for (MGroupMember mGroupMember : groupMemberList) {
            FriendMoedl4Group friendMoedl4Group = FriendMoedl4Group.buildMemberModel(mGroupMember);
            friendModel.add(friendMoedl4Group);
        }
        allMemberListAdapter.setMembers4Add(friendModel);
    }


    @Override
    protected void moreClick(View v) {
        super.moreClick(v);
        // For each chosen friend this builds a grade-0 member record for gid, and it collects the
        // friend's fid into id_list, which is what gets sent.
        List<String> id_list = new ArrayList<>();
        List<MFriend> list = horizontalAdapter.getMemberList();
        final List<MGroupMember> lists = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MFriend mFriend = list.get(i);
            MGroupMember mGroupMember = new MGroupMember();
            mGroupMember.setGid(gid);
            mGroupMember.setAvatar(mFriend.getAvatar());
            mGroupMember.setName(mFriend.getNickname());
            mGroupMember.setMid(mFriend.getFid());
            mGroupMember.setGrade(0);
            lists.add(mGroupMember);
            id_list.add(mFriend.getFid());
        }
        // With nothing chosen, the button returns before any network call.
        if (list.size() == 0) return;
        // The handler is bound to the main looper so that toasts, dismissDialog, setResult and
        // finish run on the UI thread, not on the worker.
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // A blocking call, so it runs inside ThreadUtils.execute; a missing response is
                // reported as a network timeout.
                CommandFeature response4Send = ClientService.groupAddMember(gid, id_list);
                if (response4Send.hasResponse()) {
                    boolean result = response4Send.getResponse().getBooleanParam("result");
                    // A reply whose result is false shows an error and keeps the screen open.
                    if (result) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showSuccessToast("请求成功");
                                dismissDialog();
                                // The result is set before finish so the caller of open sees
                                // RESULT_OK.
                                setResult(RESULT_OK);
                                finish();

                            }
                        });

                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                ToastUtil.showErrorToast("添加失败");
                            }
                        });
                    }
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showErrorToast("请求超时，请检查网络");
                        }
                    });
                }
            }
        });


    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit of the search field, so each keystroke queries MFriendService by
        // the full current text.
        final String tempFriendName = s.toString();
        final List<MFriend> mFriendList = MFriendService.getInstance().findListByName(tempFriendName);

        // A null or empty result falls through to the else branch, which empties the vertical
        // list.
        if (mFriendList != null && mFriendList.size() > 0) {
            // An empty search string passes the result to setFriendList, and any other string
            // passes it to setSearchFriendList. Both paths then reapply the existing members from
            // groupMemberList.
            if (tempFriendName.length() == 0) {
                ArrayList<FriendMoedl4Group> friendModel = new ArrayList<>();

                HashSet<String> ids = new HashSet<>();

                // The cast requires findListByName to return an ArrayList; any other List type
                // would throw ClassCastException here.
                allMemberListAdapter.setFriendList((ArrayList<MFriend>) mFriendList);

                for (MGroupMember mGroupMember : groupMemberList) {
                    FriendMoedl4Group friendMoedl4Group = FriendMoedl4Group.buildMemberModel(mGroupMember);
                    friendModel.add(friendMoedl4Group);
                }
                allMemberListAdapter.setMembers4Add(friendModel);
            } else {
                allMemberListAdapter.setSearchFriendList((ArrayList<MFriend>) mFriendList);
                ArrayList<FriendMoedl4Group> friendModel = new ArrayList<>();
                for (MGroupMember mGroupMember : groupMemberList) {
                    FriendMoedl4Group friendMoedl4Group = FriendMoedl4Group.buildMemberModel(mGroupMember);
                    friendModel.add(friendMoedl4Group);
                }
                allMemberListAdapter.setMembers4Add(friendModel);
            }
        } else {
            // With no matches the list is replaced by an empty one, and notifyDataSetChanged is
            // called explicitly to redraw it.
            allMemberListAdapter.setFriendList(new ArrayList<MFriend>());
            allMemberListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Standalone JVM entry point that prints the first pinyin reading PinyinHelper returns for the
     * first character of the literal.
     */
    public static void main(String[] args) {
        String[] strings = PinyinHelper.toHanyuPinyinStringArray("重sd覅呢".charAt(0));
        System.out.println(strings[0]);
    }
}
