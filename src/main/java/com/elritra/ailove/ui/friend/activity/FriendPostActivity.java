/*
 * Composes a friend-circle post from text and up to nine picked images and submits it. mDatas
 * drives a three-column adapter; while fewer than nine images are chosen, its last entry is the
 * literal "insert" placeholder that the adapter turns into an add tile. Picking images runs
 * through a storage-permission check and then an image picker whose limit is nine minus the
 * current count. Submitting is either one call with text only or two stages, image upload followed
 * by the post call with the returned paths, with one progress dialog kept across both.
 */
package com.elritra.ailove.ui.friend.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.BarUtils;
import com.elritra.ailove.engine.MoeGlideEngine;
import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.ui.friend.adapter.FriendPostNineImageAdapter;
import com.elritra.ailove.ui.friend.resp.PostFriendCircleResp;
import com.elritra.ailove.ui.v1.contract.FriendPostContract;
import com.elritra.ailove.ui.v1.mvp.MVPActivity;
import com.elritra.ailove.ui.v1.presenter.FriendPostPresenter;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 发表朋友圈
 */
public class FriendPostActivity extends MVPActivity<FriendPostContract.View, FriendPostPresenter>
        implements FriendPostContract.View, TextWatcher, FriendPostNineImageAdapter.OnClickListener {
    @BindView(R.id.friend_post_et_content)
    EditText friendPostEtContent;
    @BindView(R.id.friend_post_rv_imgs)
    RecyclerView friendPostRvImgs;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Image paths in display order, followed by "insert" while fewer than nine images are present;
     * with nine images the placeholder is absent.
     */
    private List<String> mDatas;
    private FriendPostNineImageAdapter mFriendPostNineImageAdapter;
    @BindView(R.id.btn_friend_circle_post)
    Button btnFriendCirclePost;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;

    /**
     * Used both as the permission request code and as a result code checked in onActivityResult.
     */
    public static final int IMAGE_REQUEST = 124;
    /**
     * Request code for the picker result that carries the chosen paths.
     */
    public static final int IMAGE_CHOOSE_REQUEST = 342;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_post);

        BarUtils.setStatusBarColor(this, Color.WHITE);
        BarUtils.setStatusBarLightMode(this, true);

        ButterKnife.bind(this);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The activity itself watches the text so the post button tracks whether any text is
        // present.
        friendPostEtContent.addTextChangedListener(this);

        initImageSelect();
    }

    private void initImageSelect() {
        friendPostRvImgs.setLayoutManager(new GridLayoutManager(this, 3));
        friendPostRvImgs.setHasFixedSize(false);

        mDatas = new ArrayList<>();

        mFriendPostNineImageAdapter = new FriendPostNineImageAdapter(mDatas, this);
        mFriendPostNineImageAdapter.setOnClickListener(this);
        mFriendPostNineImageAdapter.setHasStableIds(false);
        friendPostRvImgs.setAdapter(mFriendPostNineImageAdapter);

        // The list starts with only the placeholder, so the grid first shows just the add tile.
        mDatas.add("insert");
        mFriendPostNineImageAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button is disabled only when there is no text and only the placeholder; image
        // changes adjust it separately in onImageRemove and onActivityResult.
        if (TextUtils.isEmpty(s.toString()) && mDatas.size() == 1 && mDatas.get(0).equals("insert")) {
            btnFriendCirclePost.setBackground(getResources().getDrawable(R.drawable.friend_post_corner_btn_shape_unnormal));
            btnFriendCirclePost.setEnabled(false);
        } else {
            btnFriendCirclePost.setBackground(getResources().getDrawable(R.drawable.friend_post_corner_btn_shape_normal));
            btnFriendCirclePost.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onInsertClick() {
        // Without read permission, the request is made and the picker is not opened;
        // onRequestPermissionsResult reopens it once the permission is granted.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, "请允许读取文件权限", IMAGE_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE);
            return;
        }
        openImageSelect();
    }

    private void openImageSelect() {
        // Counts real images by ignoring a trailing placeholder, e.g. four paths plus "insert"
        // gives a size of 5 and a count of 4.
        int size = mDatas.size();
        if (mDatas.get(mDatas.size() - 1).equals("insert")) {
            size--;
        }

        if (size >= 9) {
            ToastUtil.showErrorToast("选择的图片超过9张");
            return;
        }

        // maxSelectable is 9 minus the current count, e.g. 4 images allow 5 more, so one pick
        // cannot push the total past nine.
        Matisse.from(FriendPostActivity.this)
                .choose(EnumSet.of(
                        MimeType.JPEG,
                        MimeType.PNG,
                        MimeType.BMP,
                        MimeType.WEBP))
                .countable(true)
                .showSingleMediaType(true)
                .capture(true)
                .theme(R.style.MatisseDuck)
                .captureStrategy(new CaptureStrategy(true, FriendPostActivity.this.getString(R.string.file_provide)))
                .maxSelectable(9 - size)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MoeGlideEngine())
                .forResult(IMAGE_CHOOSE_REQUEST);
    }

    @Override
    public void onImageRemove(int position) {
        // With nine images there is no placeholder, so after removing one it is appended again to
        // restore the add tile.
        if (mDatas.size() == 9 && !mDatas.get(mDatas.size() - 1).equals("insert")) {
            // 九张已满时没有插入占位，删除后补回占位
            mDatas.remove(position);
            mDatas.add("insert");
            mFriendPostNineImageAdapter.notifyDataSetChanged();
            return;
        }

        mDatas.remove(position);
        mFriendPostNineImageAdapter.notifyDataSetChanged();

        // Only the placeholder left means no images remain, so the button is disabled here
        // when there is also no text.
        if (mDatas.size() == 1 && mDatas.get(0).equals("insert")
                && TextUtils.isEmpty(friendPostEtContent.getText().toString().trim())) {
            btnFriendCirclePost.setBackground(getResources().getDrawable(R.drawable.friend_post_corner_btn_shape_unnormal));
            btnFriendCirclePost.setEnabled(false);
        }

    }

    @Override
    public void onImageClick() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<String> pathList = Matisse.obtainPathResult(data);
            // Paths are sorted as strings, so they are inserted in name order and not in the order
            // they were picked.
            Collections.sort(pathList);
            // Example: 3 images plus placeholder (size 4) and 6 new paths gives 10, so the
            // placeholder is dropped and 9 images remain; with 5 new paths the size is 9 and the
            // placeholder stays.
            if (mDatas.size() + pathList.size() > 9) {
                mDatas.remove(mDatas.size() - 1);
            }
            // New paths go in at the front so a remaining placeholder stays last.
            mDatas.addAll(0, pathList);

            mFriendPostNineImageAdapter.notifyDataSetChanged();

            if (!(mDatas.size() == 1 && mDatas.get(0).equals("insert"))) {
                btnFriendCirclePost.setBackground(getResources().getDrawable(R.drawable.friend_post_corner_btn_shape_normal));
                btnFriendCirclePost.setEnabled(true);
            }
        }

        // Reached through the IMAGE_REQUEST code, which reopens the picker from this result
        // branch.
        if (requestCode == IMAGE_REQUEST && resultCode == RESULT_OK) {
            openImageSelect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == IMAGE_REQUEST
                && EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openImageSelect();
        }
    }

    MaterialDialog dialog;

    @OnClick(R.id.btn_friend_circle_post)
    public void onViewClicked() {

        String content = friendPostEtContent.getText().toString().trim();

        // Nothing to post: empty text and only the placeholder.
        if (TextUtils.isEmpty(content) && mDatas.size() == 1 && mDatas.get(0).equals("insert")) {
            return;
        }

        // A size above one means at least one image, since the placeholder alone has size 1 and
        // nine images have size 9; mDatas is handed over as is.
        if (mDatas.size() > 1) { // 有图片
            dialog = showProgressDialog("朋友圈", "上传图片中...");
            mPresenter.uploadImages(mDatas);
        } else {
            // A text-only post sends an empty image list.
            List<String> images = new ArrayList<>();
            dialog = showProgressDialog("朋友圈", "发表中...");
            mPresenter.uploadFriendCircle(images, content);
        }
    }

    @Override
    public void onUploadImagesSuccess(List<FileUploadBean> fileUploadBeans) {
        // The returned server paths replace the local ones for the post call; the text is read
        // again at this point and not at the click.
        List<String> images = new ArrayList<>();
        for (FileUploadBean fileUploadBean : fileUploadBeans) {
            images.add(fileUploadBean.getPath());
        }
        String content = friendPostEtContent.getText().toString().trim();
        // The dialog opened at the click stays up and only its message changes for the second
        // stage.
        dialog.setContent("发表中...");
        mPresenter.uploadFriendCircle(images, content);
    }

    @Override
    public void onUploadFriendCircleSuccess(PostFriendCircleResp resp) {
        dialog.dismiss();
        ToastUtil.showSuccessToast("发表成功");
        // RESULT_OK tells the caller a post was made before this screen closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onUploadImagesError(String error) {
        // Either error ends the current stage, so the dialog is dismissed and the screen stays
        // open for another try.
        if (dialog != null) {
            dialog.dismiss();
        }
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onUploadFriendCircleError(String error) {
        if (dialog != null) {
            dialog.dismiss();
        }
        ToastUtil.showErrorToast(error);
    }
}
