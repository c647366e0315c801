/*
 * Shows a paged feed for the user passed in the "uid" extra, with likes, comments, deletion, new
 * posts and a cropped header image upload. onCreate starts the presenter's first load.
 * onLoadFeedListSuccess turns the response's like, comment and feed lists into UiFriendCircleItem
 * objects appended to mDatas, and the CircleAdapter renders that list after the item that
 * initDatas puts at index 0. Clicks arrive through onItemViewClick, which records curFeedId before
 * dispatching. Likes are applied to the list before the presenter call, and comments are added
 * after the presenter reports success. Paging state lives in offset, which is reset to 0 by
 * refresh and by a successful post.
 */
package com.elritra.ailove.ui.friend.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.UriUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.engine.MoeGlideEngine;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.ui.friend.adapter.CircleAdapter;
import com.elritra.ailove.ui.friend.bean.UIFriendCircleComment;
import com.elritra.ailove.ui.friend.bean.UIFriendCircleImage;
import com.elritra.ailove.ui.friend.bean.UIFriendCircleLike;
import com.elritra.ailove.ui.friend.bean.UiFriendCircleItem;
import com.elritra.ailove.ui.friend.pop.CommentPopWindow;
import com.elritra.ailove.ui.friend.resp.FriendCircleResp;
import com.elritra.ailove.ui.friend.resp.SayCommentsResp;
import com.elritra.ailove.ui.friend.widgets.DivItemDecoration;
import com.elritra.ailove.ui.v1.contract.FriendCircleContract;
import com.elritra.ailove.ui.v1.mvp.MVPActivity;
import com.elritra.ailove.ui.v1.presenter.FriendCirclePresenter;
import com.elritra.ailove.utils.FileManager;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendCircleActivity extends MVPActivity<FriendCircleContract.View, FriendCirclePresenter> implements FriendCircleContract.View, CircleAdapter.onItemViewClickListener, PopupWindow.OnDismissListener, CommentPopWindow.OnSendLinstener, XRecyclerView.LoadingListener {
    /**
     * Request code for the picker opened by onHeadImageClick; onActivityResult hands its result on
     * to UCrop.
     */
    public static final int                       IMAGE_CHOOSE_REQUEST = 3423;
    public static final int IMAGE_REQUEST = 1241;
    /**
     * Request code for FriendPostActivity; a RESULT_OK return clears the list and reloads from
     * offset 0.
     */
    public static final int CREATE_REQUEST = 1021;
    protected static final String             TAG                  = "FriendCircleActivity";
    @BindView(R.id.recyclerview)
    XRecyclerView                    recyclerview;
    private             CircleAdapter             circleAdapter;
    /**
     * The adapter holds this same list, so every change to it needs a notifyDataSetChanged call
     * before it shows on screen.
     */
    private             List<UiFriendCircleItem>  mDatas               = new ArrayList<>();
    private             CommentPopWindow          window;
    /**
     * The user whose feed is shown. onHeadImageClick compares it with UserInfoBean.getId() and "0"
     * to decide whether the header image may be changed.
     */
    private             String                    uid;
    /**
     * Offset for the next request; it moves forward by 10 only after a full page arrives.
     */
    private             int                       offset               = 0;
    /**
     * Progress dialog for the header image upload; both upload callbacks dismiss it.
     */
    MaterialDialog dialog;
    /**
     * Feed id of the last clicked item. send() relies on it to know which feed the comment
     * belongs to, so any click overwrites the target of a comment not yet sent.
     */
    int             curFeedId            = 0;
    /**
     * Feed id captured when the last comment was sent, used by sayCommentsSuccess.
     */
    int             sentFeedId           = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar(this);
        setContentView(R.layout.activity_friend);
        ButterKnife.bind(this);
        uid = getIntent().getStringExtra("uid");
        initView();
        initDatas();
        // offset is still 0 here, so onLoadFeedListSuccess resets mDatas before it adds the first
        // page.
        mPresenter.loadFeedList(uid, 0);
        window = new CommentPopWindow(this);
        window.setOnDismissListener(this);
        window.setmOnSendLinstener(this);
        // Hiding the soft keyboard also closes the comment popup, so the popup does not stay open
        // after its input method is gone.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                if (!KeyboardUtils.isSoftInputVisible(FriendCircleActivity.this)) {
                    dissComments();
                }
            }
        });
    }

    /**
     * Resets the list to the single item built with -1, which stays at position 0. It does not
     * notify the adapter itself; a later load or the caller must do that.
     */
    public void initDatas() {
        mDatas.clear();
        mDatas.add(new UiFriendCircleItem(-1));


    }


    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addItemDecoration(new DivItemDecoration(2, true));
        circleAdapter = new CircleAdapter(this, mDatas, this, uid);
        circleAdapter.setHasStableIds(true);
        recyclerview.setAdapter(circleAdapter);
        recyclerview.setRefreshProgressStyle(22);
        recyclerview.setLoadingMoreProgressStyle(4);
        recyclerview.setHasFixedSize(false);
        // This activity receives the pull-to-refresh and load-more callbacks (onRefresh,
        // onLoadMore).
        recyclerview.setLoadingListener(this);
    }

    /**
     * Groups likes and comments by feed id into maps, then creates one item for each feed not
     * already in mDatas. Example: a like by the current user and a like by a friend, both on feed
     * 5, give likes{5:[me, friend]} and liked{5:true}, so item 5 gets both likes and is marked
     * liked.
     */
    @Override
    public void onLoadFeedListSuccess(FriendCircleResp friendCircleResp) {
        // offset 0 means a first load or a refresh, so the old items are dropped; on load-more
        // they stay and feedhas filters out duplicates.
        if (offset == 0) {
            initDatas();
        }
        // Both indicators are stopped, whichever of refresh or load-more started this load.
        recyclerview.refreshComplete();
        recyclerview.loadMoreComplete();

        Map<Integer, List<UIFriendCircleComment>> comments = new HashMap<>();
        Map<Integer, List<UIFriendCircleLike>>    likes    = new HashMap<>();
        Map<Integer, Boolean>                     liked    = new HashMap<>();
        for (FriendCircleResp.ParamsBean.FeedLikeBean bean : friendCircleResp.getParams().getFeedlikelist()) {
            // Likes and comments for feeds already in the list are skipped, because those items
            // are not rebuilt below and would never receive them.
            if (feedhas(bean.getFeedid())) {
                continue;
            }
            UIFriendCircleLike like = new UIFriendCircleLike();
            like.setFeedId(bean.getFeedid());
            like.setId(bean.getId());
            like.setUserId(bean.getUserid());
            // The current user's like takes the locally stored user's nickname and marks the feed
            // as liked.
            if (UserInfoBean.getId().equals(bean.getUserid())) {
                like.setNickName(MUserService.getInstance().find().getNickname());
                liked.put(bean.getFeedid(), true);
            } else {
                MFriend friend = MFriendService.getInstance().find(bean.getUserid());
                if (friend != null) {
                    // A friend's alias is preferred when it is set; users not found among friends
                    // get a fixed placeholder name.
                    like.setNickName(friend.getAlias() == null ? friend.getNickname() : friend.getAlias());
                } else {
                    like.setNickName("陌生人");
                }
            }
            // Appends to the feed's list, or starts a new list on the first entry for that feed
            // id.
            if (likes.containsKey(bean.getFeedid())) {//有
                likes.get(bean.getFeedid()).add(like);
            } else {//没有
                List<UIFriendCircleLike> uiFriendCircleLikes = new ArrayList<>();
                uiFriendCircleLikes.add(like);
                likes.put(bean.getFeedid(), uiFriendCircleLikes);
            }
        }

        for (FriendCircleResp.ParamsBean.CommentlistBean bean : friendCircleResp.getParams().getCommentlist()) {
            if (feedhas(bean.getFeedid())) {
                continue;
            }
            UIFriendCircleComment comment = new UIFriendCircleComment();
            comment.setContent(bean.getBody());
            comment.setUserId(bean.getUserid());
            comment.setId(bean.getId());
            comment.setFeedId(bean.getFeedid());
            // The current user's comments get a fixed self label instead of a looked-up name.
            if (UserInfoBean.getId().equals(bean.getUserid())) {
                comment.setUserNickName("我");
            } else {
                MFriend friend = MFriendService.getInstance().find(bean.getUserid());
                if (friend != null) {
                    comment.setUserNickName(friend.getAlias() == null ? friend.getNickname() : friend.getAlias());
                } else {
                    comment.setUserNickName("陌生人");
                }
            }
            if (comments.containsKey(bean.getFeedid())) {//有
                comments.get(bean.getFeedid()).add(comment);
            } else {//没有
                List<UIFriendCircleComment> uiFriendCircleComments = new ArrayList<>();
                uiFriendCircleComments.add(comment);
                comments.put(bean.getFeedid(), uiFriendCircleComments);
            }
        }

        for (FriendCircleResp.ParamsBean.FeedlistBean bean : friendCircleResp.getParams().getFeedlist()) {
            UiFriendCircleItem feedBase = new UiFriendCircleItem();
            // Ids already present are skipped, so overlapping pages do not create duplicate rows.
            if (feedhas(bean.getId())) {
                continue;
            }
            feedBase.setFeedId(bean.getId());
            feedBase.setUserId(bean.getUserid());
            feedBase.setContent(bean.getBody());
            feedBase.setCreateTime(bean.getCreated_at());

            // imgs is a comma-separated list of URLs: "a.jpg,b.jpg" yields two image entries. A
            // null or empty string adds nothing.
            if (!TextUtils.isEmpty(bean.getImgs())) {
                String[] urls = bean.getImgs().split(",");
                List<String> list = new ArrayList<String>(Arrays.asList(urls));
                List<UIFriendCircleImage> images = new ArrayList<>();
                for (String url : list) {
                    UIFriendCircleImage image = new UIFriendCircleImage(url);
                    images.add(image);
                }
                feedBase.getImages().addAll(images);
            }

            // The maps only hold feeds that have likes or comments; other items keep their
            // defaults.
            if (comments.containsKey(feedBase.getFeedId())) {
                feedBase.setComments(comments.get(feedBase.getFeedId()));
            }
            if (likes.containsKey(feedBase.getFeedId())) {
                feedBase.setLikes(likes.get(feedBase.getFeedId()));
            }
            if (liked.containsKey(feedBase.getFeedId())) {
                feedBase.setLiked(true);
            } else {
                feedBase.setLiked(false);
            }
            mDatas.add(feedBase);
        }
        // A full page of 10 means more may follow: offset goes from 0 to 10 after the first page,
        // and load-more stays enabled. A shorter page disables load-more and leaves offset
        // unchanged.
        if (friendCircleResp.getParams().getFeedlist().size() == 10) {
            offset += 10;
            recyclerview.setLoadingMoreEnabled(true);
        } else {
            recyclerview.setLoadingMoreEnabled(false);
        }
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void feedLikeSuccess(int feedId) {

    }

    @Override
    public void feedLikeError(int feedId) {

    }

    @Override
    public void feedUnLikeSuccess(int feedId) {

    }

    @Override
    public void feedUnLikeError(int feedId) {

    }

    @Override
    public void sayCommentsSuccess(SayCommentsResp sayCommentsResp, String commentstr) {
        // Closes the popup before the list is updated and redrawn.
        dissComments();
        // Every item matching sentFeedId gets the local comment appended, without waiting for the
        // server's copy. The comment has no id, and it reappears from the server only after a
        // refresh.
        for (UiFriendCircleItem item : mDatas) {
            if (item.getFeedId() == sentFeedId) {
                List<UIFriendCircleComment> comments = item.getComments();
                // A feed with no comments gets a new list, which setComments then stores back on
                // the item.
                if (comments == null) {
                    comments = new ArrayList<>();
                }
                UIFriendCircleComment comment = new UIFriendCircleComment();
                comment.setContent(commentstr);
                comment.setUserId(UserInfoBean.getId());
                comment.setUserNickName("我");
                comment.setFeedId(sentFeedId);
                comments.add(comment);
                item.setComments(comments);

            }
        }
        circleAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the first item with a matching id. The break right after remove keeps the for-each
     * loop from moving on through the changed list.
     */
    @Override
    public void deleteFeedSuccess(int id) {
        for (UiFriendCircleItem item : mDatas) {
            if (id == item.getFeedId()) {
                mDatas.remove(item);
                break;
            }
        }
        circleAdapter.notifyDataSetChanged();
    }

    /**
     * Header upload finished: the adapter is redrawn and the dialog opened in onActivityResult is
     * closed.
     */
    @Override
    public void onUploadFeedImageSuccess() {
        circleAdapter.notifyDataSetChanged();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onUploadFeedImageError(String msg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ToastUtil.showErrorToast(msg);
    }

    /**
     * Linear search in list order that returns the first match, or null. onLoadFeedListSuccess
     * calls it, through feedhas, once for each like, comment and feed, so the cost grows with the
     * list size.
     */
    public UiFriendCircleItem feedIndex(int feedId) {
        for (UiFriendCircleItem item : mDatas) {
            if (item.getFeedId() == feedId) {
                return item;
            }
        }
        return null;
    }

    public boolean feedhas(int feedId) {

        return feedIndex(feedId) != null;
    }

    @Override
    public void onItemViewClick(View view, CircleAdapter.CircleViewType viewType, int feedId) {
        // Set for every view type, including those that never open the comment popup, so the last
        // click of any kind decides where send posts.
        curFeedId = feedId;
        switch (viewType) {
            case CREATE:
                create();
                break;
            case LIKE:
                feedLike(feedId);
                break;
            case UNLIKE:
                feedUnLike(feedId);
                break;
            case DELETE:
                mPresenter.deleteFeed(feedId);
                break;
            case COMMENTS:
                showComments(view);
                break;
        }
    }

    /**
     * Another user's id opens their detail page. The current user's own id, or "0", opens a new
     * feed screen for the current user.
     */
    @Override
    public void onUserClick(String userId) {
        if (!UserInfoBean.getId().equals(userId) && !userId.equals("0")) {
            FriendDetailActivity.open(this, userId);
        }else{
            Intent intent = new Intent(this, FriendCircleActivity.class);
            intent.putExtra("uid", UserInfoBean.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onCopyTxt(String content) {
        clipboard(content);
    }

    @Override
    public void onFinishActivity() {
        finish();
    }

    /**
     * Only the current user's own feed, or uid "0", can change its header. The picker allows one
     * image and camera capture, and its result returns as IMAGE_CHOOSE_REQUEST.
     */
    @Override
    public void onHeadImageClick() {
        if (UserInfoBean.getId().equals(uid) || uid.equals("0"))
            Matisse.from(this).choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP)).countable(true).showSingleMediaType(true).capture(true).theme(R.style.MatisseDuck).captureStrategy(new CaptureStrategy(true, getString(R.string.file_provide))).maxSelectable(1).gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size)).restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).thumbnailScale(0.85f)
              .imageEngine(new MoeGlideEngine()).forResult(IMAGE_CHOOSE_REQUEST);
    }

    /**
     * The text is copied in every case; the success toast appears only when uid is non-empty.
     */
    private void clipboard(String msg) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(null, msg);
        cm.setPrimaryClip(mClipData);
        if (!TextUtils.isEmpty(uid)) {
            ToastUtil.showSuccessToast("复制内容成功");
        }
    }

    /**
     * Removes the current user's first like from the item and redraws before calling the
     * presenter, so the screen does not wait for the server. If the feed is not in the list, only
     * the presenter call runs.
     */
    private void feedUnLike(int feedId) {
        UiFriendCircleItem uiFriendCircleItem = feedIndex(feedId);
        if (uiFriendCircleItem != null) {
            for (UIFriendCircleLike like : uiFriendCircleItem.getLikes()) {
                if (like.getUserId().equals(UserInfoBean.getId())) {
                    uiFriendCircleItem.getLikes().remove(like);
                    uiFriendCircleItem.setLiked(false);
                    // Stops right after remove, so the for-each loop does not continue over the
                    // changed list.
                    break;
                }
            }
        }
        circleAdapter.notifyDataSetChanged();
        mPresenter.feedUnLike(feedId);
    }

    /**
     * Adds a like under the stored user's nickname and redraws, then calls the presenter. If the
     * feed is not in the list, only the presenter call runs.
     */
    private void feedLike(int feedId) {
        UiFriendCircleItem uiFriendCircleItem = feedIndex(feedId);
        if (uiFriendCircleItem != null) {
            MUser friend = MUserService.getInstance().find();
            UIFriendCircleLike like = new UIFriendCircleLike(feedId, UserInfoBean.getId(), friend.getNickname());
            uiFriendCircleItem.getLikes().add(like);
            uiFriendCircleItem.setLiked(true);
        }
        circleAdapter.notifyDataSetChanged();
        mPresenter.feedLike(feedId);
    }

    private void create() {
        Intent intent = new Intent(this, FriendPostActivity.class);
        startActivityForResult(intent, CREATE_REQUEST);
    }

    private void showComments(View view) {
        window.showPopWindow(view);
    }

    private void dissComments() {
        window.dismiss();
    }

    /**
     * Header image flow: the picker result goes to UCrop, and the crop result goes to the upload.
     * A post result reloads the feed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CREATE_REQUEST) {
                // offset is set to 0 as well, so onLoadFeedListSuccess clears the list again
                // before it adds the new first page.
                initDatas();
                offset = 0;
                mPresenter.loadFeedList(uid, offset);
            } else if (requestCode == IMAGE_CHOOSE_REQUEST) {
                // Only the first Uri is cropped; maxSelectable(1) in onHeadImageClick already
                // limits the choice to one image.
                List<Uri> imageFile = Matisse.obtainResult(data);
                // The timestamped name makes each crop write to a new file in the crop directory.
                Uri destinationUri = Uri.fromFile(new File(FileManager.getCropImageDir(), "Friend-" + System.currentTimeMillis()));
                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(true);
                options.setShowCropGrid(false);
                options.setShowCropFrame(false);
                options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setCircleDimmedLayer(false);
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                // The crop is fixed at 2:1 with output capped at 400×200, and the result comes
                // back as UCrop.REQUEST_CROP.
                UCrop.of(imageFile.get(0), destinationUri).withAspectRatio(2, 1).withMaxResultSize(400, 200).withOptions(options).start(this);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                // Kept in a field so that both upload callbacks can dismiss it.
                dialog = showProgressDialog("背景图", "上传中");
                mPresenter.uploadFeedImage(UriUtils.uri2File(resultUri));
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            ToastUtil.showErrorToast(cropError.getMessage());
        }
    }

    @Override
    public void onDismiss() {
        window.clear();

    }

    @Override
    public void send(String comment) {
        // The target is copied before the request, so a later click cannot change which item
        // sayCommentsSuccess appends to.
        sentFeedId = curFeedId;
        mPresenter.sayComments(curFeedId, comment);
        window.dismiss();
    }

    @Override
    public void onRefresh() {
        offset = 0;
        mPresenter.loadFeedList(uid, offset);
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadFeedList(uid, offset);
    }

    /**
     * From API 21 the content is laid out under a transparent status bar. On API 19–20 the
     * translucent flag is OR-ed into the window attributes, keeping the flags already set. Below
     * 19 nothing changes.
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = activity.getWindow()
                    .getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }

}
