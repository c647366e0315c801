/*
 * Shows the user's saved stickers as a swipeable grid panel, and sends or deletes them.
 * onCreateView binds the views, builds the pages from the local sticker store through initEmotion
 * and hooks up the page indicator. onViewCreated rebuilds the pages whenever an "exp_add" event
 * arrives. Each page is a five-column GridView backed by ExpGridViewAdapter. A tap on an item
 * sends the sticker path to the current room. A long press asks for confirmation, removes the
 * sticker on the server in the background, then removes it from the local store and rebuilds the
 * pages.
 */
package com.elritra.ailove.ui.fragment;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MExp;
import com.elritra.ailove.db.service.MExpService;
import com.elritra.ailove.dialog.ConfirmDialog;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.widget.UIKits;
import com.elritra.ailove.moe.widget.listener.OnMultiClickListener;
import com.elritra.ailove.moe.widget.view.EmotionPagerAdapter;
import com.elritra.ailove.moe.widget.view.ViewPagerIndicatorView;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.v1.contract.EmotiomContract;
import com.elritra.ailove.ui.v1.mvp.MVPFragment;
import com.elritra.ailove.ui.v1.presenter.EmotiomPresenter;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.List;

public class EmotiomExpFragment extends MVPFragment<EmotiomContract.View, EmotiomPresenter>
        implements EmotiomContract.View {

    /**
     * Handle returned by ButterKnife.bind in onCreateView; onDestroyView releases it, which sets
     * the bound view fields back to null.
     */
    Unbinder unbinder;

    @BindView(R.id.vp_complate_emotion_layout)
    ViewPager vpComplateEmotionLayout;

    @BindView(R.id.indicator)
    ViewPagerIndicatorView indicator;

    /**
     * Replaced by a new adapter on every initEmotion call, so it only ever refers to the current
     * set of pages.
     */
    private EmotionPagerAdapter emotionPagerGvAdapter;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The observer is tied to the view's lifecycle. It rebuilds the pager
        // whenever "exp_add" fires, so a newly added sticker shows up without reopening the panel.
        LiveDataBus.get().with("exp_add", String.class).observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                initEmotion();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_complate_emotion, container, false);
        // Binding must come before initEmotion and initListener, because both dereference the
        // bound pager and indicator.
        unbinder = ButterKnife.bind(this, root);

        initEmotion();

        initListener();
        return root;
    }

    protected void initListener() {

        vpComplateEmotionLayout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Last selected page, so the indicator can animate from it to the new one; it starts
            // at 0 to match the pager's first page.
            int oldPagerPos = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                indicator.playByStartPointToNext(oldPagerPos, position);

                oldPagerPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Rebuilds every page from the stickers stored in MExpService, ten per page, and installs them
     * in a fresh adapter, so it can be called again to refresh after an add or a delete. It needs
     * the bound views, so it may only run while the view exists.
     */
    private void initEmotion() {

        int screenWidth = UIKits.getScreenWidth(getActivity());
        int spacingWidth = UIKits.dip2Px(getActivity(), 4.0f);

        // Five items per row, with eight spacing gaps taken out of the width; for example a 1080
        // px screen and 12 px spacing give (1080 - 96) / 5 = 196 with integer division.
        int itemWidth = (screenWidth - spacingWidth * 8) / 5;

        // Two rows plus one gap: with the numbers above, 196 * 2 + 12 = 404 px.
        int gvHeight = itemWidth * 2 + spacingWidth;

        List<GridView> gvList = new ArrayList<>();
        List<MExp> lists = new ArrayList<>();
        for(MExp exp : MExpService.getInstance().loadExps())
        {
            lists.add(exp);
            // Ten items fill the 5 columns by 2 rows of one page; a new list is then started, so
            // each finished page keeps its own list.
            if (lists.size() == 10){
                GridView gv = createEmotionGridView(lists, screenWidth, spacingWidth, itemWidth, gvHeight);
                gvList.add(gv);
                lists = new ArrayList<>();
            }
        }
        // Adds the last, partial page; for 23 stickers this gives pages of 10, 10 and 3. With no
        // stickers no page is made and the indicator is set up with 0.
        if (lists.size() > 0){
            GridView gv = createEmotionGridView(lists, screenWidth, spacingWidth, itemWidth, gvHeight);
            gvList.add(gv);
        }

        // The number of indicator dots matches the number of pages.
        indicator.initIndicator(gvList.size());

        emotionPagerGvAdapter = new EmotionPagerAdapter(gvList);
        vpComplateEmotionLayout.setAdapter(emotionPagerGvAdapter);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        vpComplateEmotionLayout.setLayoutParams(params);
    }

    /**
     * 创建显示表情的GridView
     */
    private GridView createEmotionGridView(List<MExp> list, int gvWidth, int spacingWidth, int itemWidth, int gvHeight) {
        //创建GridView
        GridView gv = new GridView(getActivity());
        //设置点击背景透明
        gv.setSelector(android.R.color.transparent);
        //设置5列
        gv.setNumColumns(5);

        // Gaps between cells are a fixed 20 px, independent of the spacingWidth used to size the
        // page.
        gv.setHorizontalSpacing(20);
        gv.setVerticalSpacing(20);

        // Each page takes the full screen width and the two-row height computed in initEmotion.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(gvWidth, gvHeight);

        gv.setLayoutParams(params);
        // Each page's adapter holds its own sublist, so removing an item changes only that page's
        // adapter.
        gv.setAdapter(new ExpGridViewAdapter(getActivity(), list, itemWidth));
        return gv;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; code that runs later, such as the delete callback, checks
        // getView() before it touches them.
        unbinder.unbind();
    }

    /**
     * Sends the content to whichever room MoeRoomDao reports as current, and ignores empty or null
     * content. A sticker tap passes the sticker path with type 2.
     */
    private void sendMessage(String content, int type) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String roomId = MoeRoomDao.getCurrentRoomID();
        int type1 = MoeRoomDao.getCurrentRoomType();
        MessageSendProvider.sendMessage(roomId, type1, content, type);
    }

    /**
     * Adapter for one page; it shows the sticker images and attaches the send and delete handlers
     * to each item.
     */
    class ExpGridViewAdapter extends BaseAdapter {
        private Context context;
        private List<MExp> expModelList;
        private int itemWidth;

        public ExpGridViewAdapter(Context context, List<MExp> expModelList, int itemWidth) {
            this.context = context;
            this.expModelList = expModelList;
            this.itemWidth = itemWidth;
        }

        public void setExpModelList(List<MExp> expModelList) {
            this.expModelList = expModelList;
        }

        @Override
        public int getCount() {
            return expModelList.size();
        }

        @Override
        public MExp getItem(int position) {
            return expModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled view and its ExpHolder when one is given, so findViewById runs
            // only when a view is inflated.
            View view = null;
            ExpHolder expHolder = null;
            if (convertView == null) {
                expHolder = new ExpHolder();
                //解析表情布局item
                view = LayoutInflater.from(context).inflate(R.layout.item_exp_img, null);
                expHolder.mIvExpImg = view.findViewById(R.id.image_exp);
                view.setTag(expHolder);
            } else {
                view = convertView;
                expHolder = (ExpHolder) convertView.getTag();
            }
            String path = expModelList.get(position).getPath();
            // Captured as final so that the delete task acts on the sticker shown at bind time,
            // even after the list changes.
            final MExp boundExp = expModelList.get(position);
            // The image URL is built from the stored path by MConstant.getImgUrl.
            ImageLoad.loadExp(EmotiomExpFragment.this,  MConstant.getImgUrl(path), expHolder.mIvExpImg);
            // Both listeners are set again on every bind, because a recycled view may now show a
            // different position.
            expHolder.mIvExpImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendMessage(expModelList.get(position).getPath(), 2);
                }
            });

            expHolder.mIvExpImg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ConfirmDialog confirmDialog = new ConfirmDialog((BaseActivity) getActivity(), "确认删除");
                    confirmDialog.setOnOkListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {

                            // The dialog is closed before the background request starts.
                            confirmDialog.disMiss();
                            ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
                                @Override
                                public Boolean doInBackground() throws Throwable {
                                    // Runs on a cached background thread. The local row is deleted
                                    // only when a response came back and its "result" parameter is
                                    // true, so a missing or negative response leaves the sticker
                                    // in place.
                                    CommandFeature feature = ClientService.removeExp(boundExp.getEid());
                                    if (feature.hasResponse() && feature.getResponse().getBooleanParam("result")) {
                                        MExpService.getInstance().delete(boundExp.getEid());
                                        return true;
                                    }
                                    return false;
                                }

                                // ThreadUtils delivers this on the main thread, where the toasts
                                // and view changes below have to run.
                                @Override
                                public void onSuccess(Boolean result) {
                                    if (result){
                                        ToastUtil.showSuccessToast("操作成功");
                                        // Removes the sticker bound to this item, on the main thread.
                                        expModelList.remove(boundExp);

                                        // initEmotion rebuilds all pages from the database, which
                                        // already excludes the deleted sticker, while the view is
                                        // still there.
                                        // notifyDataSetChanged then refreshes the old, now
                                        // detached adapter.
                                        if (EmotiomExpFragment.this.getView() != null) {
                                            initEmotion();
                                        }
                                        notifyDataSetChanged();

                                    }else {
                                        ToastUtil.showErrorToast("操作失败");
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    super.onCancel();
                                }
                            });
                        }
                    });
                    confirmDialog.show();
                    // Returning true consumes the long press, so the tap handler does not also
                    // send the sticker.
                    return true;
                }
            });

            return view;
        }
    }

    /**
     * Caches the image view of one inflated item, so recycled rows skip the lookup.
     */
    class ExpHolder {
        public ImageView mIvExpImg;
    }

}
