/*
 * Searches the local store as the user types: friends whose nickname or remark contains the text,
 * then groups whose name contains it, in one list. Tapping a friend opens the personal chat,
 * tapping a group opens the group chat. An empty box shows nothing.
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
import android.widget.TextView;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.ImageLoad;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TextWatcher itself, so afterTextChanged reruns both queries on every edit of the box;
 * nothing is cached between keystrokes.
 */
public class SearchLoaclFriendActivity extends BaseActivity implements TextWatcher {

    private SearchResultAdapter mAdapter;
    private TextView mTvEmpty;

    /**
     * Takes no extras: the screen opens with an empty box, so the list starts empty and the
     * empty-result text stays hidden.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, SearchLoaclFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_loacl_friend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("搜索");
        initTitleWithNoMoreBtn();

        EditText editSearch = findViewById(R.id.edit_search_loacl_friend);
        editSearch.addTextChangedListener(this);
        // Shown only when a non-blank search found nothing; see afterTextChanged.
        mTvEmpty = findViewById(R.id.tv_search_loacl_friend_empty);

        RecyclerView rvResult = findViewById(R.id.rv_search_loacl_friend);
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        // afterTextChanged reads mAdapter and mTvEmpty, and both are set by the end of onCreate.
        mAdapter = new SearchResultAdapter();
        rvResult.setAdapter(mAdapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed, so a box holding only spaces counts as empty and clears the list instead of
        // searching for blanks.
        String word = s.toString().trim();
        // Mixed list: all friend hits first, then all group hits, each in the order its service
        // returns them; ResultHolder.setData tells them apart by type.
        List<Object> items = new ArrayList<>();
        if (!TextUtils.isEmpty(word)) {
            List<MFriend> friends = MFriendService.getInstance().findListByName(word);
            // Each service result is null-checked, so a null answer counts the same as no matches.
            if (friends != null) {
                items.addAll(friends);
            }
            List<MGroup> groups = MGroupService.getInstance().findByName(word);
            if (groups != null) {
                items.addAll(groups);
            }
        }
        // The list is always replaced, even when the box is blank, so clearing the text empties
        // the results.
        mAdapter.setList(items);
        // The empty text needs both a non-blank word and no hits. For example "ab" with no friends
        // or groups shows it, while a blank box hides it even though the list is also empty.
        mTvEmpty.setVisibility(!TextUtils.isEmpty(word) && items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Rows are MFriend or MGroup entries; both use the same row layout.
     */
    class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultHolder> {

        /**
         * setList swaps in the caller's list without copying it; the activity builds a fresh list
         * on every edit.
         */
        private List<Object> list = new ArrayList<>();

        void setList(List<Object> items) {
            list = items;
            // A full refresh, since each new result list has no relation to the previous one.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SearchLoaclFriendActivity.this)
                    .inflate(R.layout.item_search_loacl_friend, parent, false);
            return new ResultHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ResultHolder holder, int position) {
            holder.setData(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ResultHolder extends RecyclerView.ViewHolder {
            private ImageView mIvAvatar;
            private TextView mTvName;

            ResultHolder(@NonNull View itemView) {
                super(itemView);
                mIvAvatar = itemView.findViewById(R.id.iv_search_loacl_friend_avatar);
                mTvName = itemView.findViewById(R.id.tv_search_loacl_friend_name);
            }

            void setData(Object item) {
                // Anything that is not an MFriend is cast to MGroup, so the list may only hold
                // these two types.
                if (item instanceof MFriend) {
                    final MFriend friend = (MFriend) item;
                    // The remark (alias) is shown when set; otherwise the nickname is shown.
                    mTvName.setText(TextUtils.isEmpty(friend.getAlias()) ? friend.getNickname() : friend.getAlias());
                    ImageLoad.loadRoundCornerAvatar(SearchLoaclFriendActivity.this,
                            MConstant.getUserHeadUrl(friend.getAvatar()), mIvAvatar);
                    // The click listener is set on every bind and replaces the one from the row's
                    // previous item, so a recycled row opens the chat of the item it now shows.
                    itemView.setOnClickListener(v -> PersonalChatActivity.open(SearchLoaclFriendActivity.this,
                            friend.getFid(), MoeRoomDao.ROOM_TYPE_PERSONAL));
                } else {
                    final MGroup group = (MGroup) item;
                    mTvName.setText(group.getName());
                    // A group's avatar URL is built from its gid, while a friend's comes from a
                    // stored avatar value.
                    ImageLoad.loadGroupAvatar(SearchLoaclFriendActivity.this,
                            MConstant.getGroupHeadUrlById(group.getGid()), mIvAvatar);
                    itemView.setOnClickListener(v -> GroupChatActivity.open(SearchLoaclFriendActivity.this, group.getGid()));
                }
            }
        }
    }
}
