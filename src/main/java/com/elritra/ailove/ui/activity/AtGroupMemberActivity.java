/*
 * Lets the user pick a group member to mention and passes the choice back to the fragment that
 * opened the screen. The group id arrives as the "gid" extra. onCreate loads the members from the
 * local database and uses the current user's grade to decide whether a select-all row is offered,
 * then fills a RecyclerView through AllMembersAdapter. Each edit in the search box reruns a name
 * query, merges in members found through matching friends, and swaps the adapter's rows. Tapping a
 * row sets a "selectMember" result string and finishes.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.widget.view.ScrollToTopSmoothScroller;
import com.elritra.ailove.ui.fragment.EmotionMainFragment;
import com.elritra.ailove.ui.fragment.home.model.LetterHolder;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AtGroupMemberActivity extends BaseActivity implements TextWatcher {
    /**
     * Starts this screen from the fragment, not its activity, so the result sent under
     * R_KEY_SELECT_MEMBER_ID reaches the fragment's onActivityResult. The group id travels as the
     * "gid" extra that onCreate reads.
     */
    public static void open(final EmotionMainFragment context, String group_id) {
        Intent intent = new Intent(context.getActivity(), AtGroupMemberActivity.class);
        intent.putExtra("gid", group_id);
        context.startActivityForResult(intent, Constant.RequestKey.R_KEY_SELECT_MEMBER_ID);
    }

    private RecyclerView mLvMenbersList;
    private AllMembersAdapter allMembersAdapter;
    private String gid;
    private EditText mEditSearch;
    private MGroup group;
    /**
     * Set once in onCreate from the current user's grade. Both adapter list builders read it to
     * decide whether the select-all row comes first.
     */
    private boolean isOwner = false;
    private MGroupMember meMember;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_at_group_member;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleWithNoMoreBtn();
        setTitleText("选择提醒的人");
        gid = getIntent().getStringExtra("gid");
        group = MGroupService.getInstance().find(gid);
        meMember = MGroupMemberService.getInstance().find(gid, UserInfoBean.getId());
        // The current user may have no membership row for this group, in which case the lookup
        // result is null. A grade above zero marks an owner or admin,
        // and only those see the select-all row.
        if (meMember != null && meMember.getGrade() > 0) {
            isOwner = true;
        }
        // This must run after isOwner is set, because the adapter constructor reads it when it
        // builds the first rows.
        initAllFriendList((ArrayList<MGroupMember>) MGroupMemberService.getInstance().findAll(gid));
        mEditSearch = findViewById(R.id.edit_search_at);
        // The listener is attached only after the adapter exists, since afterTextChanged writes to
        // allMembersAdapter.
        mEditSearch.addTextChangedListener(this);

    }

    private void initAllFriendList(@NonNull ArrayList<MGroupMember> memberList) {
        mLvMenbersList = findViewById(R.id.lv_at_all_friend_list);
        mLvMenbersList.setLayoutManager(new LinearLayoutManager(this) {
            // super starts the default smooth scroll. startSmoothScroll then replaces it with a
            // ScrollToTopSmoothScroller aimed at the same position, so that scroller decides where
            // the row ends up.
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                super.smoothScrollToPosition(recyclerView, state, position);
                ScrollToTopSmoothScroller smoothScroller = new ScrollToTopSmoothScroller(AtGroupMemberActivity.this);
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }

            // Rows are inflated with a null parent, so they carry no layout params. RecyclerView
            // then asks for these defaults, which make each row as wide as the list and as tall as
            // its content.
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        allMembersAdapter = new AllMembersAdapter(this, memberList);
        mLvMenbersList.setAdapter(allMembersAdapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after every edit. With empty text, the name query runs with the empty string and
     * replaces the rows only when it returns at least one member; otherwise the rows already shown
     * stay. With other text, members whose group name matches are combined with members reached
     * through matching friends.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String param = s.toString();
        if (TextUtils.isEmpty(param)) {
            List<MGroupMember> groupMembers = MGroupMemberService.getInstance().findLikeNameWord(gid, param);
            if (groupMembers != null && groupMembers.size() > 0) {
                allMembersAdapter.setMemberList((ArrayList<MGroupMember>) groupMembers);
                allMembersAdapter.notifyDataSetChanged();
            }
        } else {
            List<MGroupMember> groupMembers = MGroupMemberService.getInstance().findLikeNameWord(gid, param);
            List<MFriend> friends = MFriendService.getInstance().findLikeNameWord(param);
            // also include group members whose friend alias/nickname matches
            for (MFriend friend : friends) {
                // find returns null when the matched friend is not in this group. Such a friend
                // is skipped.
                MGroupMember temp = MGroupMemberService.getInstance().find(gid, friend.getFid());
                if (temp != null && !groupMembers.contains(temp)) {
                    groupMembers.add(temp);
                }
            }
            // This null check comes after groupMembers has already been used above. An empty
            // result clears the list.
            if (groupMembers != null) {
                allMembersAdapter.setMemberList((ArrayList<MGroupMember>) groupMembers);
                allMembersAdapter.notifyDataSetChanged();
            }

        }


    }

    /**
     * 全部成员列表
     */
    class AllMembersAdapter extends RecyclerView.Adapter {

        private Context mContext;
        private ArrayList<ItemModel4MemberList> memberList;


        /**
         * Builds the row models once from the first member list. A null list leaves no rows at
         * all, not even select-all. Example: an owner in a group of me, A and B gets the rows
         * select-all, A, B, so getItemCount returns 3.
         */
        public AllMembersAdapter(Context mContext, ArrayList<MGroupMember> allMemberList) {
            this.mContext = mContext;

            memberList = new ArrayList<>();
            if (allMemberList == null) {
                return;
            }
            if (isOwner) {
                memberList.add(ItemModel4MemberList.buildSelectAll());
            }
            for (MGroupMember member : allMemberList) {
                if (member.getMid().equals(UserInfoBean.getId())) {
                    continue;
                }
                memberList.add(ItemModel4MemberList.build(member));
            }
        }


        /**
         * Picks the holder from the view type that getItemViewType returned for the row. A type
         * other than the three constants leaves the holder null.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder holder = null;
            switch (i) {
                case ItemModel4MemberList.ITEM_TYPE_LETTER:
                    holder = new LetterHolder(
                            LayoutInflater.from(mContext).inflate(R.layout.item_contact_letter, null));
                    break;
                case ItemModel4MemberList.ITEM_TYPE_SELECT_ALL:
                    holder = new SelectAllItemHolder(LayoutInflater.from(mContext)
                            .inflate(R.layout.item_member_list, null));
                    break;
                case ItemModel4MemberList.ITEM_TYPE_MEMBER:
                    holder = new MemberItemHolder(LayoutInflater.from(mContext)
                            .inflate(R.layout.item_member_list, null));
                    break;
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            return memberList.get(position).type;
        }


        /**
         * Dispatches on the holder's class, which matches the type it was created for. Member rows
         * read member, letter rows read first_py, and select-all reads neither.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            if (holder instanceof MemberItemHolder) {
                ((MemberItemHolder) holder).setData(memberList.get(i));
            } else if (holder instanceof LetterHolder) {
                ((LetterHolder) holder).setData(memberList.get(i).first_py);
            } else if (holder instanceof SelectAllItemHolder) {
                ((SelectAllItemHolder) holder).setData();
            }
        }

        @Override
        public int getItemCount() {
            return memberList.size();
        }

        /**
         * Like the constructor, this path skips the current user, so search results never
         * include the current user.
         */
        public void setMemberList(ArrayList<MGroupMember> allMemberList) {
            // Clearing and then rebuilding keeps select-all, when shown, as the first row. The
            // caller must call notifyDataSetChanged afterwards, as afterTextChanged does, or the
            // RecyclerView goes on showing the old rows.
            this.memberList.clear();
            if (isOwner) {
                memberList.add(ItemModel4MemberList.buildSelectAll());
            }
            for (MGroupMember member : allMemberList) {
                if (member.getMid().equals(UserInfoBean.getId())) {
                    continue;
                }

                memberList.add(ItemModel4MemberList.build(member));

            }
        }


        private class MemberItemHolder extends RecyclerView.ViewHolder {
            private LinearLayout mLlRoot;
            private ImageView mIvAvatar;
            private TextView mTvName;

            public MemberItemHolder(View itemView) {
                super(itemView);
                mLlRoot = itemView.findViewById(R.id.ll_root_member_item);
                mIvAvatar = itemView.findViewById(R.id.iv_avatar_member_item);
                mTvName = itemView.findViewById(R.id.tv_uname_member_item);
            }

            public void setData(ItemModel4MemberList model) {

                MGroupMember member = model.member;
                String imgUrl = MConstant.getUserHeadUrl(member.getAvatar());
                // The URL is kept as a tag on the view. A recycled holder that already shows this
                // avatar skips a second image load; a new URL replaces the tag and loads the image
                // again.
                if (!imgUrl.equals(mIvAvatar.getTag(R.id.glideid))) {
                    mIvAvatar.setTag(R.id.glideid, imgUrl);
                    ImageLoad.loadRoundCornerAvatar(AtGroupMemberActivity.this, imgUrl, mIvAvatar);
                }
                // The shown name prefers the friend alias, then the friend nickname. It falls back
                // to the group member name only when no friend record exists for this mid.
                MFriend friend = MFriendService.getInstance().find(member.getMid());
                if (friend != null) {

                    if (!TextUtils.isEmpty(friend.getAlias())) {
                        mTvName.setText(friend.getAlias());
                    } else {
                        mTvName.setText(friend.getNickname());
                    }

                } else {
                    mTvName.setText(member.getName());
                }


                // throttleFirst keeps only the first tap within Constant.CLICK_DELAY milliseconds,
                // so a double tap cannot set the result and finish twice.
                RxView.clicks(mLlRoot)
                        .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                        .subscribe(o -> {
                            // The token uses the trimmed group member name, not the alias shown
                            // above. Example: mid 1001 and name " abc " give "[#1001|abc]".
                            String atMid="[#"+member.getMid()+"|"+member.getName().trim()+"]";
                            Intent intent=new Intent();
                            intent.putExtra("selectMember",atMid);
                            setResult(RESULT_OK,intent);
                            finish();
                        });


            }

        }

        /**
         * Reuses the member row layout with a fixed group icon and label. It is created only when
         * isOwner put a select-all model in the list.
         */
        private class SelectAllItemHolder extends RecyclerView.ViewHolder {
            private LinearLayout mLlRoot;
            private ImageView mIvAvatar;
            private TextView mTvName;

            public SelectAllItemHolder(View itemView) {
                super(itemView);
                mLlRoot = itemView.findViewById(R.id.ll_root_member_item);
                mIvAvatar = itemView.findViewById(R.id.iv_avatar_member_item);
                mTvName = itemView.findViewById(R.id.tv_uname_member_item);
            }

            public void setData() {
                mIvAvatar.setImageResource(R.drawable.icon_group);
                mTvName.setText("@" + MOEApplication.application.getString(R.string.string_at_all_show) + "");

                RxView.clicks(mLlRoot)
                        .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                        .subscribe(o -> {
                            Intent intent=new Intent();
                            // The result is the string resource string_at_all_rule, sent back
                            // under the same "selectMember" key as a single member's token.
                            intent.putExtra("selectMember",MOEApplication.application.getString(R.string.string_at_all_rule));
                            setResult(RESULT_OK,intent);
                            finish();
                        });


            }

        }
    }

    /**
     * Row model for the adapter. type selects the view holder. build sets member for member rows,
     * while buildSelectAll leaves member and first_py null, and SelectAllItemHolder reads neither.
     */
    static class ItemModel4MemberList {
        public static final int ITEM_TYPE_LETTER = 1;
        public static final int ITEM_TYPE_MEMBER = 2;
        public static final int ITEM_TYPE_SELECT_ALL = 3;

        int type;
        MGroupMember member;

        String first_py;

        public static ItemModel4MemberList build(MGroupMember groupMember) {
            ItemModel4MemberList result = new ItemModel4MemberList();
            result.type = ITEM_TYPE_MEMBER;
            result.member = groupMember;
            return result;
        }

        public static ItemModel4MemberList buildSelectAll() {
            ItemModel4MemberList result = new ItemModel4MemberList();
            result.type = ITEM_TYPE_SELECT_ALL;
            return result;
        }
    }
}
