/*
 * Lists the user's groups in a RecyclerView, under a search row that opens the local search, and
 * ends the list with a row showing how many groups there are. Two background tasks start together
 * on a cached thread pool. One rebuilds the shared mList from the local database. The other first
 * fetches the group list from the server and stores it, then rebuilds mList from the database in
 * the same way. Each task refreshes the adapter when it finishes, and the adapter reads the same
 * mList object. Each entry is a GroupModel whose type picks the row holder, and tapping a group row
 * opens that group's chat.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
import kotlin.Unit;

public class GroupListActivity extends BaseActivity {
    private RecyclerView mRvAllGroups;
    private GroupAdapter adapter;

    /**
     * Starts this screen from any context; it takes no extras.
     */
    public static void open(Context context){
        Intent i = new Intent(context, GroupListActivity.class);
        context.startActivity(i);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleWithNoMoreBtn();
        setTitleText("群聊");
        mRvAllGroups = findViewById(R.id.rv_all_groups);
        // Rows are inflated with a null parent and have no layout params of their own, so these
        // defaults make each row full width and as tall as its content.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        mRvAllGroups.setLayoutManager(mLayoutManager);

        // The adapter holds the same list object as the field, so the tasks change what it shows
        // just by changing mList and then calling notifyDataSetChanged.
        adapter = new GroupAdapter(mList,this);
        mRvAllGroups.setAdapter(adapter);

        ThreadUtils.SimpleTask task = new ThreadUtils.SimpleTask<List<MGroup>>() {
            @Override
            public List<MGroup> doInBackground() throws Throwable {
                List<MGroup> list =  MGroupService.getInstance().findAll();

                return list;
            }

            @Override
            public void onSuccess(List<MGroup> result) {
                // Clearing first lets both tasks rebuild the whole list without repeating rows;
                // for example three stored groups give five entries, the search row, three group
                // rows and then a count row holding 3.
                mList.clear();
                mList.add(GroupModel.buildSearch());
                for (MGroup item : result){
                    mList.add(GroupModel.buildGroupModel(item));
                }
                // The count row is always last and is added even when there are no groups, so an
                // empty database still shows one row reading 0.
                mList.add(GroupModel.buildCountModel(result.size()));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        };

        ThreadUtils.SimpleTask syncTask = new ThreadUtils.SimpleTask<List<MGroup>>() {
            @Override
            public List<MGroup> doInBackground() throws Throwable {
                //同步群列表
                CommandFeature cf = ClientService.getAllGroup();
                // Without a response, or with a false "result", nothing is saved, but the list is
                // still rebuilt from whatever the database already holds.
                if(cf.hasResponse()){
                    Command response = cf.getResponse();
                    boolean result = response.getBooleanParam("result");
                    if(result){
                        // Each raw map in "list" becomes an MGroup through GroupTransfrom.parse
                        // before the whole batch is written back in one call.
                        List<Map> maps = response.getParam("list",List.class);
                        List<MGroup> groups = new ArrayList<>();
                        for(Map m : maps){
                            groups.add(GroupTransfrom.parse(m));
                        }
                        //存表
                        MGroupService.getInstance().saveOrUpdateOrDelete(groups);

                    }
                }

                List<MGroup> list =  MGroupService.getInstance().findAll();

                return list;
            }

            @Override
            public void onSuccess(List<MGroup> result) {
                //开始同步好群列表之后
                mList.clear();
                mList.add(GroupModel.buildSearch());
                for (MGroup item : result){
                    mList.add(GroupModel.buildGroupModel(item));
                }
                mList.add(GroupModel.buildCountModel(result.size()));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        };

        // Both tasks run at the same time and may finish in either order; each one rebuilds mList
        // completely, so the data from whichever finishes last stays on screen.
        ThreadUtils.executeByCached(task);
        ThreadUtils.executeByCached(syncTask);


    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_list;
    }

    /**
     * Created when the activity object is constructed, so it already exists when onCreate passes
     * it to the adapter.
     */
    List<GroupModel> mList = new ArrayList<>();

    //Rv的适配器
    class GroupAdapter extends RecyclerView.Adapter{
        private List<GroupModel> mList;
        private Context mContext;

        public GroupAdapter(List<GroupModel> list,Context context){
            mList = list;
            mContext = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 0 gets the search row and type 1 a group row; any other type gets the count
            // row.
            if(viewType == GroupModel.GROUP_MODEL_TYPE_SEARCH_MODEL) {
                return new GroupSearchHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_list, null));
            } else if(viewType == GroupModel.GROUP_MODEL_TYPE_GROUP_MODEL) {
                return new GroupHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group, null));
            }else{
                return new GroupCountHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_count, null));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Holders are told apart by class; the search row binds no data.
            if (holder instanceof GroupHolder){
                ((GroupHolder) holder).setData(mList.get(position));
            } else if (holder instanceof GroupSearchHolder){
            } else if (holder instanceof GroupCountHolder){
                ((GroupCountHolder) holder).setData(mList.get(position).count);
            }

        }

        @Override
        public int getItemViewType(int position) {
            // The type stored in each GroupModel decides which holder onCreateViewHolder builds
            // for that position.
            return mList.get(position).getType();
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }


    class GroupHolder extends RecyclerView.ViewHolder{
        private RelativeLayout mRlGroupRoot;
        private ImageView mIvGroupImg;
        private TextView mTvGroupName;

        public GroupHolder(@NonNull View itemView) {
            super(itemView);
            mRlGroupRoot = itemView.findViewById(R.id.rl_group_item_root);
            mIvGroupImg = itemView.findViewById(R.id.iv_group_img);
            mTvGroupName = itemView.findViewById(R.id.tv_group_name);
        }

        public void setData(GroupModel model){
            String key = MConstant.getGroupHeadUrlById(model.group.getGid());
            // The avatar URL is stored as a tag on the view, so rebinding a holder to the same
            // group skips the image load, while a recycled holder that moves to a different group
            // gets a new URL and reloads.
            if (!key.equals(mIvGroupImg.getTag(R.id.glideid))){
                mIvGroupImg.setTag(R.id.glideid,key);
                ImageLoad.loadGroupAvatar(GroupListActivity.this, key, mIvGroupImg);
            }

            mTvGroupName.setText(model.getGroup().getName());

            // throttleFirst lets the first tap in each one-second window through and drops the
            // rest, so a quick double tap opens the chat once.
            RxView.clicks(mRlGroupRoot).throttleFirst(Constant.CLICK_DELAY,TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Unit>() {
                        @Override
                        public void accept(Unit unit) throws Exception {
                            GroupChatActivity.open(itemView.getContext(),model.group.getGid());
                        }
                    });
        }
    }

    class GroupSearchHolder extends RecyclerView.ViewHolder{

        public GroupSearchHolder(@NonNull View itemView) {
            super(itemView);
            // The search row opens the local search, which finds groups (and friends) by name.
            RxView.clicks(itemView).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                    .subscribe(u -> SearchLoaclFriendActivity.open(itemView.getContext()));
        }
    }



    class GroupCountHolder extends RecyclerView.ViewHolder{
        private TextView mTvGroupCount;
        public GroupCountHolder(@NonNull View itemView) {
            super(itemView);
            mTvGroupCount = itemView.findViewById(R.id.tv_group_count);
        }

        public void setData(int count){
            // The count is shown followed by a suffix, so 5 groups show as "5个群聊".
            mTvGroupCount.setText(count+"个群聊");
        }
    }

    /**
     * A row model whose type says which other field matters: group is set only for group rows and
     * count only for count rows.
     */
    public static class GroupModel{
        //搜索框的模型类型，和群聊的模型类型
        public static final int GROUP_MODEL_TYPE_SEARCH_MODEL = 0;
        public static final int GROUP_MODEL_TYPE_GROUP_MODEL = 1;
        public static final int GROUP_MODEL_TYPE_COUNT_MODEL = 2;

        //模型类型
        int type;

        //群聊
        MGroup group;

        //计数量
        int count;


        /**
         * Builds a row with only its type set; the adapter binds no data to search rows.
         */
        public static GroupModel buildSearch(){
            GroupModel model = new GroupModel();
            model.setType(GROUP_MODEL_TYPE_SEARCH_MODEL);
            return model;
        }

        public static GroupModel buildGroupModel(MGroup group){
            GroupModel model = new GroupModel();
            model.setType(GROUP_MODEL_TYPE_GROUP_MODEL);
            model.setGroup(group);
            return model;
        }

        public static GroupModel buildCountModel(int count){
            GroupModel model = new GroupModel();
            model.setType(GROUP_MODEL_TYPE_COUNT_MODEL);
            model.setCount(count);
            return model;
        }

        public MGroup getGroup() {
            return group;
        }

        public void setGroup(MGroup group) {
            this.group = group;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
