/*
 * Shows who opened a red packet. onCreate parses the "redBagJson" extra into a Command, and
 * parseModel turns it into one header row followed by one row per recipient. A nested adapter
 * binds those rows with two holder types. Names and avatars are resolved locally: first against
 * the signed-in user, then against friends, then against members of the current room's group. For
 * packets of type 2 one or more recipient rows may be flagged, and the item holder shows that flag
 * through its mark view. Row type 1 is the header and 2 is a recipient, and the adapter uses that
 * field directly as its view type.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.utils.MoeTimeUtils;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RedBagDetailActivity extends BaseActivity {
    private RecyclerView mRvList;
    private RedBagListAdapter bagListAdapter;

    /**
     * The data string is the raw packet payload that onCreate passes to Command.parse.
     */
    public static void open(Context context, String data) {
        Intent intent = new Intent(context, RedBagDetailActivity.class);
        intent.putExtra("redBagJson", data);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getIntent().getStringExtra("redBagJson");
        ArrayList<BagItemModel> list = parseModel(Command.parse(json));
        mRvList = findViewById(R.id.rv_red_bag_list);
        mRvList.setLayoutManager(new LinearLayoutManager(this) {
            // Rows are inflated without a parent, so they have no layout params of their own;
            // RecyclerView then uses these defaults, which make every row full width.
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        bagListAdapter = new RedBagListAdapter(this);
        mRvList.setAdapter(bagListAdapter);
        // The list is filled once here, before the first layout, which is why no change
        // notification follows.
        bagListAdapter.setItemList(list);
    }

    /**
     * Reads "redSend" for the packet summary and "list" for the recipients. Amounts stay as longs
     * for arithmetic and are formatted only for display. The header row is inserted at index 0
     * last of all, after the recipient rows are built and marked.
     */
    private ArrayList<BagItemModel> parseModel(Command command) {
        ArrayList<BagItemModel> list = new ArrayList<>();

        String ownerAvatar = "";
        String ownerAlias = "";
        Map redSend = command.getParam("redSend", Map.class);
        String fromId = MapUtils.getString(redSend, "fromid");
        List fromList = command.getParam("list", List.class);
        // The sender is looked up first as the signed-in user, then as a friend, then as a member
        // of the current room's group. Self and friends get a suffix appended to the nickname,
        // while a group member shows only the member name. An unknown sender leaves both the
        // avatar and the title blank.
        if (TextUtils.equals(fromId, UserInfoBean.getId())) {
            MUser mUser = MUserService.getInstance().find();
            ownerAvatar = MConstant.getUserHeadUrl(mUser.getAvatar());
            ownerAlias = mUser.getNickname() + "的红包";
        } else {
            MFriend mFriend = MFriendService.getInstance().find(fromId);
            if (mFriend == null) {
                //可能是群聊
                MGroupMember member = MGroupMemberService.getInstance().find(MoeRoomDao.getCurrentRoomID(), fromId);
                if (member != null) {
                    ownerAvatar = MConstant.getUserHeadUrl(member.getAvatar());
                    ownerAlias = member.getName();
                }
            } else {
                ownerAvatar = MConstant.getUserHeadUrl(mFriend.getAvatar());
                ownerAlias = mFriend.getNickname() + "的红包";
            }
        }

        String bagCountText;

        // A missing "list" counts as zero recipients.
        int getCount = 0;
        if (fromList == null) {
            getCount = 0;
        } else {
            getCount = fromList.size();
        }

        int redType = MapUtils.getIntValue(redSend, "redType");// 红包分配类型   2拼手气,1普通
        Long moneyTotal = MapUtils.getLong(redSend, "money");// 红包总额
        int sendTotal = MapUtils.getIntValue(redSend, "count");// 发出的红包总个数
        // With count 5, 5 recipients give the all-claimed text, 0 give the pending text, and 3
        // give "5个红包 3/5". The equality test comes first, so a packet with count 0 and no
        // recipients reads as all claimed.
        if (getCount == sendTotal) {
            //领完了
            bagCountText = sendTotal + "个红包 已经领完";
        } else if (getCount == 0) {
            //一个都没领
            bagCountText = sendTotal + "个红包待领取 ";
        } else {
            //领了一部分
            bagCountText = sendTotal + "个红包 " + getCount + "/" + sendTotal;
        }

        // Starts at the packet total and loses each recipient's share in the loop below, leaving
        // the unclaimed amount. For example, 1000 with shares of 400, 100 and 200 leaves 300.
        Long countMoney = moneyTotal;//剩余金额
        if (fromList != null) {
            for (Object item : fromList) {
                Map map = (Map) item;
                String userid = MapUtils.getString(map, "userid");
                Long recvTime = MapUtils.getLong(map, "recvTime");
                Long money = MapUtils.getLong(map, "money");

                String avatarUrl = "";
                String alias = "";

                countMoney -= money;
                // Recipients are looked up in the same order as the sender but get no suffix; a
                // recipient found nowhere gets a blank avatar and name.
                if (TextUtils.equals(userid, UserInfoBean.getId())) {
                    MUser mUser = MUserService.getInstance().find();
                    avatarUrl = MConstant.getUserHeadUrl(mUser.getAvatar());
                    alias = mUser.getNickname();
                } else {
                    MFriend mFriend = MFriendService.getInstance().find(userid);
                    //可能是群聊
                    if (mFriend == null) {
                        MGroupMember member = MGroupMemberService.getInstance().find(MoeRoomDao.getCurrentRoomID(), userid);
                        if (member != null) {
                            avatarUrl = MConstant.getUserHeadUrl(member.getAvatar());
                            alias = member.getName();
                        }
                    } else {
                        avatarUrl = MConstant.getUserHeadUrl(mFriend.getAvatar());
                        alias = mFriend.getNickname();
                    }
                }
                System.out.println(" money : " + money);
                // Each row keeps both the formatted amount with the yuan suffix, for display, and
                // the raw long, for the comparison below; every row starts unmarked.
                list.add(BagItemModel.buildItem(userid, avatarUrl, alias, MoeTimeUtils.getDateTime(new Date(recvTime)), MoeInputUtil.formatMoney(money, false) + "元", money, false));
            }
        }

        //2是拼手气.1是普通

        if (redType == 2 && !list.isEmpty()) {
            ArrayList<BagItemModel> itemListMarks = new ArrayList<>(list.size());
            // Only type 2 packets with at least one recipient get here. The candidate is the
            // recipient row with the largest share, searched from list.get(0), because the header
            // has not been inserted yet.
            BagItemModel maxItem = list.get(0);
            for (BagItemModel item : list) {
                if (item.getMoney() > maxItem.getMoney()) {
                    maxItem = item;
                }
            }
            // While shares remain unclaimed, the largest row is marked only if its amount is at
            // least everything still unclaimed, so no later share can beat it. With 300 left, a
            // largest share of 400 is marked and a largest share of 100 is not.
            if (sendTotal - getCount > 0) {
                if (maxItem.getMoney() >= countMoney) {
                    maxItem.setItemMark(true);
                }
            } else {
                //要么没领
                //要么领完了
                for (BagItemModel item : list) {
                    // Once every share is claimed, each row whose userId matches the largest row's
                    // is marked; this always includes the largest row itself.
                    if (TextUtils.equals(maxItem.getUserId(), item.getUserId())) {
                        item.setItemMark(true);
                    }
                }
            }
        }

        // The header goes in at index 0 and shifts every recipient down by one, so a recipient's
        // adapter position is its place in "list" plus one.
        list.add(0, BagItemModel.buildTitle(ownerAvatar, ownerAlias
                , MapUtils.getString(redSend, "remark")
                , MoeInputUtil.formatMoney(moneyTotal, false)
                , bagCountText));
        return list;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_red_bag_detail;
    }

    /**
     * Keeps rows in list order and picks a holder from each row's type field.
     */
    class RedBagListAdapter extends RecyclerView.Adapter {

        ArrayList<BagItemModel> list;
        private Context mContext;


        public RedBagListAdapter(Context context) {
            this.mContext = context;
            list = new ArrayList<>();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 1 gets the header layout, and any other type gets the recipient layout. Both
            // are inflated with a null parent, so their width comes from the layout manager's
            // defaults set in onCreate.
            if (viewType == 1) {
                return new RedBagTitleHolder(LayoutInflater.from(mContext).inflate(R.layout.item_red_bag_title, null));
            } else {
                return new RedBagItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_red_bag_normal, null));
            }
        }

        @Override
        public int getItemViewType(int position) {
            return list.get(position).getType();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RedBagTitleHolder) {
                ((RedBagTitleHolder) holder).setRedBagTitle(list.get(position));
            } else if (holder instanceof RedBagItemHolder) {
                ((RedBagItemHolder) holder).setRedBagItem(list.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Appends to the current rows rather than replacing them, and sends no change
         * notification.
         */
        public void setItemList(ArrayList<BagItemModel> listSources) {
            this.list.addAll(listSources);
        }
    }

    /**
     * One class serves both kinds of row. Header rows use fromAvatarUrl, bagTitle, bagNote,
     * bagTotlaMoney and bagCountShowText. Recipient rows use userId, the item fields, money and
     * itemMark. Fields that belong to the other kind stay null.
     */
    static class BagItemModel {
        /**
         * 1 for the header, 2 for a recipient row; the adapter returns this value as the view
         * type.
         */
        int type;
        String fromAvatarUrl, bagNote, bagTitle, bagTotlaMoney, bagCountShowText;
        String itemAvatar, itemName, itemTime, itemMoney;
        /**
         * Raw amount as read from the payload, used for the comparison in parseModel; itemMoney
         * holds the formatted text.
         */
        long money;
        String userId;
        boolean itemMark;

        /**
         * The money and count arguments arrive already formatted as display text.
         */
        public static BagItemModel buildTitle(String fromAvatarUrl, String title, String bagNote, String money, String count) {
            BagItemModel model = new BagItemModel();
            model.setType(1);
            model.setFromAvatarUrl(fromAvatarUrl);
            model.setBagTitle(title);
            model.setBagNote(bagNote);
            model.setBagTotlaMoney(money);
            model.setBagCountShowText(count);
            return model;
        }

        /**
         * The amount comes in twice: money as display text and iMoney as the raw long.
         */
        public static BagItemModel buildItem(String userId, String icon, String name, String time, String money, long iMoney, boolean itemMark) {
            BagItemModel model = new BagItemModel();
            model.setType(2);
            model.setUserId(userId);
            model.setItemAvatar(icon);
            model.setItemName(name);
            model.setItemTime(time);
            model.setMoney(iMoney);
            model.setItemMoney(money);
            model.setItemMark(itemMark);
            return model;
        }


        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public long getMoney() {
            return money;
        }

        public void setMoney(long money) {
            this.money = money;
        }

        public void setItemTime(String itemTime) {
            this.itemTime = itemTime;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public boolean isItemMark() {
            return itemMark;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getFromAvatarUrl() {
            return fromAvatarUrl;
        }

        public void setFromAvatarUrl(String fromAvatarUrl) {
            this.fromAvatarUrl = fromAvatarUrl;
        }

        public String getBagNote() {
            return bagNote;
        }

        public void setBagNote(String bagNote) {
            this.bagNote = bagNote;
        }

        public String getBagTitle() {
            return bagTitle;
        }

        public void setBagTitle(String bagTitle) {
            this.bagTitle = bagTitle;
        }

        public String getBagTotlaMoney() {
            return bagTotlaMoney;
        }

        public void setBagTotlaMoney(String bagTotlaMoney) {
            this.bagTotlaMoney = bagTotlaMoney;
        }

        public String getBagCountShowText() {
            return bagCountShowText;
        }

        public void setBagCountShowText(String bagCountShowText) {
            this.bagCountShowText = bagCountShowText;
        }

        public String getItemAvatar() {
            return itemAvatar;
        }

        public void setItemAvatar(String itemAvatar) {
            this.itemAvatar = itemAvatar;
        }

        public String getItemMoney() {
            return itemMoney;
        }

        public void setItemMoney(String itemMoney) {
            this.itemMoney = itemMoney;
        }

        public boolean getItemMark() {
            return itemMark;
        }

        public void setItemMark(boolean mark) {
            this.itemMark = mark;
        }

        public String getItemTime() {
            return itemTime;
        }

        /**
         * Prints only money, which is what both holders log on every bind.
         */
        @Override
        public String toString() {
            return "BagItemModel{" +
                    "money=" + money +
                    '}';
        }
    }

    class RedBagItemHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name, time, money, mark;

        public RedBagItemHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_red_bag_item_avatar);
            name = itemView.findViewById(R.id.tv_red_bag_name);
            time = itemView.findViewById(R.id.tv_red_bag_time);
            money = itemView.findViewById(R.id.tv_red_bag_money);
            mark = itemView.findViewById(R.id.tv_lucky);
        }

        public void setRedBagItem(BagItemModel model) {
            String url = model.getItemAvatar();

            // The tag under R.id.glideid remembers the last URL loaded into this view. Rebinding
            // the same row skips the reload, while a recycled view that showed another user loads
            // the new avatar.
            if (!url.equals(avatar.getTag(R.id.glideid))) {
                avatar.setTag(R.id.glideid, url);
                ImageLoad.loadRoundCornerAvatar(RedBagDetailActivity.this, url, avatar);
            }
            name.setText(model.getItemName());
            time.setText(model.getItemTime());
            money.setText(model.itemMoney);
            // Only marked rows show the tv_lucky view; the rest use GONE, so the view takes no
            // space.
            mark.setVisibility(model.isItemMark() ? View.VISIBLE : View.GONE);
            System.out.println(" model - > " + model.toString());
        }
    }

    class RedBagTitleHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView title, note, money, count;

        public RedBagTitleHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_red_bag_owner_avator);
            title = itemView.findViewById(R.id.tv_red_bag_name_text);
            note = itemView.findViewById(R.id.tv_red_bag_note);
            money = itemView.findViewById(R.id.tv_money);
            count = itemView.findViewById(R.id.tv_red_bag_count);
        }

        public void setRedBagTitle(BagItemModel model) {
            String url = model.getFromAvatarUrl();
            // The same URL tag check as the recipient rows, so the header avatar reloads only when
            // the sender's URL changes.
            if (!url.equals(avatar.getTag(R.id.glideid))) {
                avatar.setTag(R.id.glideid, url);
                ImageLoad.loadRoundCornerAvatar(RedBagDetailActivity.this, url, avatar);
            }

            title.setText(model.getBagTitle());
            note.setText(model.getBagNote());
            money.setText(model.getBagTotlaMoney());
            count.setText(model.getBagCountShowText());
            System.out.println(" model - > " + model.toString());
        }
    }
}
