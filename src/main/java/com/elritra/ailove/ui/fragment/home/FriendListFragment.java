/*
 * Shows the logged-in user's friend list with a letter index bar, and downloads that list from the
 * server into local storage in the background. onViewCreated starts the download, sets up the
 * RecyclerView with a FriendListAdapter, and subscribes to two bus keys that each make the adapter
 * reload and redraw. loadFriends never calls the adapter; it only saves through MFriendService, so
 * the rows change when one of those bus keys fires. FriendItemFragment is the row model, and its
 * build methods fix the row type for letter headers, friends, the new-friend head and the bottom
 * row.
 */
package com.elritra.ailove.ui.fragment.home;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MNewFriendService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.moe.widget.view.LetterIndexBar;
import com.elritra.ailove.moe.widget.view.ScrollToTopSmoothScroller;
import com.elritra.ailove.ui.activity.SearchLoaclFriendActivity;
import com.elritra.ailove.ui.adapter.FriendListAdapter;
import com.elritra.ailove.ui.fragment.BaseFragment;
import com.elritra.ailove.utils.ThreadUtils;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendListFragment extends BaseFragment {
    private    RecyclerView        mLvContactsList;
    private    LetterIndexBar      mIndexBar;
    private    FriendListAdapter   adapter;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts_list;
    }

    @Override
    protected void titleMoreClick(View v) {

    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The download runs on a background thread and reads no view field, so it can start before
        // the views below are looked up.
        loadFriends();

        mLvContactsList = view.findViewById(R.id.lv_contact_list);

        // When a smooth scroll is requested, super starts its own scroller and then a
        // ScrollToTopSmoothScroller is started for the same position, which replaces it.
        // scrollByLetter uses scrollToPosition, so letter jumps do not go through this path.
        mLvContactsList.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                super.smoothScrollToPosition(recyclerView, state, position);
                ScrollToTopSmoothScroller scroller = new ScrollToTopSmoothScroller(getContext());
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }

            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {

                return new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                       RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        adapter = new FriendListAdapter(this);
        mLvContactsList.setAdapter(adapter);
        initIndexBar(view);
        // The string payload is never read; any post on this key reloads the adapter and redraws
        // every row.
        LiveDataBus.get().with(ELiveDataBusKey.M_FRIEND_LIST_UPDATE.name(), String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String s) {
                        Log.i("reloadnew； ","");
                        adapter.reload();
                        adapter.notifyDataSetChanged();
                    }
                });
        // Same reload-and-redraw as the list-update key, for any payload type.
        LiveDataBus.get().with(ELiveDataBusKey.M_FRIEND_ADD_UPDATE.name(), Object.class)
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object s) {

                        adapter.reload();
                        adapter.notifyDataSetChanged();
                    }
                });
        RxView.clicks(view.findViewById(R.id.tv_search_local))
                .subscribe(u -> SearchLoaclFriendActivity.open(getContext()));
    }

    /**
     * Pages start at offset i * 500. With 1200 friends the requests are at offsets 0, 500 and
     * 1000, and the third page of 200 ends the task. i is declared outside the retry loop, so
     * after an exception the retry asks for the page that failed, not the first one. If the
     * response is missing or its result is false, i does not advance and the same page is
     * requested again while the client is still authenticated. If the client is not in AUTH when
     * the task starts, it returns without loading anything.
     */
    private void loadFriends() {
        ThreadUtils.execute(()->{
            int i = 0;
            // fetch pages of 500 while authenticated; on error wait a second and retry
            while (true) {
                try {
                    while (ClientManager.getClient().getState() == NettyClient.ClientState.AUTH){
                        CommandFeature commandFeature = ClientService.getFriendListV2(i * 500, 500, 15000);
                        if(commandFeature.hasResponse()){
                            Command response = commandFeature.getResponse();
                            if (response.getBooleanParam("result")) {
                                List<MFriend> list = new ArrayList<>();
                                List<Map<String, Object>> param = response.getParam("list", List.class);
                                for (Map<String, Object> one : param) {
                                    MFriend mFriend = parse(one);
                                    // The server map carries only five keys, so the owner id and
                                    // the friend flag are added here before saving.
                                    mFriend.setLoginUserId(UserInfoBean.getId());
                                    mFriend.setIsFriend(true);
                                    list.add(mFriend);
                                }
                                MFriendService.getInstance().saveAll(list);
                                // A page shorter than 500 is the last one. If the total is an
                                // exact multiple of 500, one more request returns an empty page,
                                // and its size of 0 ends the loop.
                                if(param.size() < 500){
                                    return;
                                }
                                i++;
                            }
                        }
                    }
                    // Reached only when the client leaves the AUTH state part-way through paging.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    ThreadUtils.sleep(1000);
                }
            }
        });
    }

    /**
     * Copies the five single-letter keys into fid, nickname, avatar, first letter and alias. It
     * leaves the login user id and the friend flag unset, so callers must set those themselves.
     */
    public static MFriend parse(Map<String, Object> params) {
        MFriend one = new MFriend();
        one.setFid(MapUtils.getString(params, "f"));
        one.setNickname(MapUtils.getString(params, "n"));
        one.setAvatar(MapUtils.getString(params, "h"));
        one.setFirstLetter(MapUtils.getString(params, "l"));
        one.setAlias(MapUtils.getString(params, "r"));
        return one;
    }

    /**
     * Only the letter is used; the position and y passed with it are ignored, and touch up or down
     * does nothing.
     */
    private void initIndexBar(View view) {
        mIndexBar = view.findViewById(R.id.index_bar);
        mIndexBar.setOnIndexLetterChangedListener(new LetterIndexBar.OnIndexLetterChangedListener() {
            @Override
            public void onLetterChanged(CharSequence letter, int position, float y) {
                scrollByLetter(letter.toString());
            }

            @Override
            public void onTouched(boolean down) {

            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the new-friend unread state is posted again each time this tab
        // comes back into view.
        MNewFriendService.getInstance().postNewFriendUnreadUI();
    }

    /**
     * The adapter maps the letter to a row position, and the list jumps there without animation.
     */
    public void scrollByLetter(String letter) {
        int position = adapter.getListPosition(letter);
        mLvContactsList.scrollToPosition(position);
    }


    /**
     * A plain row model for the friend list, not an Android fragment. The four type constants pick
     * the row kind. The build methods set only type and the fields that kind needs, so name, id
     * and avatar stay null unless a setter fills them.
     */
    public static class FriendItemFragment {
        public final static int ITEM_TYPE_LETTER = 0;
        public final static int ITEM_TYPE_USER = 1;
        public final static int ITEM_TYPE_NEW_FRIEND = 2;
        public final static int ITEM_TYPE_BOTTEM = 3;
        MFriend friend;
        String name;
        int type;
        String id;
        String avatar;
        boolean isStar;
        boolean isAlreadyMember;
        String firstLetter;

        /**
         * A friend row keeps the MFriend itself and is marked not starred.
         */
        public static FriendItemFragment build(MFriend friend) {
            FriendItemFragment fragment = new FriendItemFragment();
            fragment.setType(ITEM_TYPE_USER);
            fragment.setFriend(friend);
            fragment.setStar(false);
            return fragment;
        }

        public static FriendItemFragment buildHeadItem() {
            FriendItemFragment fragment = new FriendItemFragment();
            fragment.setType(ITEM_TYPE_NEW_FRIEND);
            return fragment;
        }

        /**
         * A header row carries only its letter.
         */
        public static FriendItemFragment buildLetter(String key) {
            FriendItemFragment fragment = new FriendItemFragment();
            fragment.setFirstLetter(key);
            fragment.setType(ITEM_TYPE_LETTER);
            return fragment;
        }

        public static FriendItemFragment buildBottem() {
            FriendItemFragment fragment = new FriendItemFragment();
            fragment.setType(ITEM_TYPE_BOTTEM);
            return fragment;
        }

        public boolean isAlreadyMember() {
            return isAlreadyMember;
        }

        public void setAlreadyMember(boolean alreadyMember) {
            isAlreadyMember = alreadyMember;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }


        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }


        public void setName(String name) {
            this.name = name;
        }

        public String getFirstLetter() {
            return firstLetter;
        }

        public void setFirstLetter(String firstLetter) {
            this.firstLetter = firstLetter;
        }

        public boolean isStar() {
            return isStar;
        }

        public void setStar(boolean star) {
            isStar = star;
        }

        public void setType(int type) {
            this.type = type;
        }


        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public MFriend getFriend() {
            return friend;
        }

        public void setFriend(MFriend friend) {
            this.friend = friend;
        }
    }
}
