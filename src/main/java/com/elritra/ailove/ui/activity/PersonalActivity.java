/*
 * Shows the logged-in user's nickname and avatar and lets the user replace the avatar. Tapping the
 * avatar checks storage-read permission, opens Matisse for one image, passes it to UCrop for a
 * square crop, then uploads the cropped file and saves the new path on the server and in the local
 * user record before redrawing. onActivityResult routes each step by request code:
 * IMAGE_CHOOSE_REQUEST from Matisse, 69 from UCrop, and 1003 for a reload. initData re-reads MUser
 * from storage and is where the screen is drawn.
 */
package com.elritra.ailove.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.UriUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.engine.MoeGlideEngine;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.FileManager;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

public class PersonalActivity extends BaseActivity {

    /**
     * Request code passed to EasyPermissions when asking for storage-read permission.
     */
    public final static int IMAGE_REQUEST = 124;
    /**
     * Request code Matisse returns its pick under; onActivityResult matches it to start the crop.
     */
    public final static int IMAGE_CHOOSE_REQUEST = 342;


    private TextView mTvName;
    private ImageView mIvHeadImg;

    public static void open(BaseActivity context) {
        Intent intent = new Intent(context, PersonalActivity.class);
        // Started for result with code 1002 so the caller can react when this screen closes.
        context.startActivityForResult(intent, Constant.RequestKey.R_KEY_EDIT_PEOFILE);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleWithNoMoreBtn();
        setTitleText("个人信息");

        mTvName = findViewById(R.id.tv_name_personal);
        mIvHeadImg = findViewById(R.id.iv_head_img);

        initData();

        // throttleFirst lets through only the first tap in each 1000 ms, so a double tap opens one
        // picker. Without permission the tap only requests it and stops, so the picker opens only
        // on a tap made while permission is held.
        RxView.clicks(mIvHeadImg)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        EasyPermissions.requestPermissions(this, "请允许读取文件权限", IMAGE_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE);
                        return;
                    }
                    openImageSelect();
                });
        RxView.clicks(findViewById(R.id.rl_barcode))
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    BarCodeActivity.openForUser(PersonalActivity.this);
                });
    }

    private void openImageSelect() {
        // One JPEG, PNG, BMP or WEBP image, with camera capture through the file provider
        // authority from R.string.file_provide; the pick returns under IMAGE_CHOOSE_REQUEST.
        Matisse.from(this)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP))
                .countable(true)
                .capture(true)
                .theme(R.style.MatisseDuck)
                .captureStrategy(new CaptureStrategy(true, getString(R.string.file_provide)))
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MoeGlideEngine())
                .forResult(IMAGE_CHOOSE_REQUEST);
    }

    private void initData() {
        // Reads the stored user each time, so the screen shows whatever was last saved, including
        // an avatar path saved after an upload.
        MUser me = MUserService.getInstance().find();
        mTvName.setText(me.getNickname());
        ImageLoad.loadRoundCornerAvatar(this, MConstant.getUserHeadUrl(me.getAvatar()), mIvHeadImg);
    }


    public void updateNickName(View view) {
        UpdateNickNameActivity.open(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every OK result, whatever its request code, ends by posting an empty value on the
        // "userInfo" bus key; for the crop step this happens before the upload has finished.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constant.RequestKey.R_KEY_EDIT_UPDATE_NICK_NAME) {
                initData();
            } else if (requestCode == IMAGE_CHOOSE_REQUEST) {
                // Only the first URI is used; maxSelectable(1) keeps the pick to one.
                List<Uri> mSelected = Matisse.obtainResult(data);
                Uri destinationUri;
                File file;
                // The name is "User-" plus the current time in milliseconds, so each crop gets its
                // own file in the crop directory.
                file = new File(FileManager.getCropImageDir(), "User-" + System.currentTimeMillis());

                destinationUri = Uri.fromFile(file);

                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(true);
                options.setShowCropGrid(false);
                options.setShowCropFrame(false);
                options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setCircleDimmedLayer(false);
                // Together with the 1:1 ratio and the 200 by 200 cap below, a 1000 by 1000 pick
                // comes out as a square PNG of at most 200 by 200 pixels.
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                // 69 is UCrop's crop request code
                startActivityForResult(UCrop.of(mSelected.get(0), destinationUri)
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(200, 200)
                        .withOptions(options)
                        .getIntent(this), 69);
            } else if (requestCode == 69) {
                // Hands the cropped file's URI to the background upload.
                Uri resultUri = UCrop.getOutput(data);
                uploadImageFile(resultUri);
            }

            LiveDataBus.get().with("userInfo").postValue("");
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == 69) {
                // Closing the crop screen without a result only dismisses the dialog.
                dismissDialog();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A crop error is shown as a toast and logged with its stack trace.
            Throwable cropError = UCrop.getError(data);
            ToastUtil.showErrorToast(cropError.getMessage());
            Log.e("TAG", "err", cropError);
        }
    }

    private void uploadImageFile(Uri uri) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {
                // Each step must succeed in turn: upload code 1, then a server response with
                // result true. Any other outcome reaches the single throw, so onFail shows one
                // message. The local record changes only after the server has accepted the new
                // path.
                File newFile = UriUtils.uri2File(uri);
                FileUploadBean uploadBean = HttpHelper.getInstance().uploadAvatar(PersonalActivity.this, newFile);
                if (uploadBean.getCode() == 1) {
                    String filePath = uploadBean.getPath();
                    // Only the uploaded path is passed as a non-null value here.
                    CommandFeature commandFeature = ClientService.updateUserInfo(null, 0, filePath, null, null);
                    if (commandFeature.hasResponse() && commandFeature.getResponse().getBooleanParam("result")) {
                        MUser loginUser = MUserService.getInstance().find();
                        loginUser.setAvatar(filePath);
                        MUserService.getInstance().save(loginUser);
                        return filePath;
                    }
                }
                throw new Throwable("网络连接超时");
            }

            @Override
            public void onSuccess(String result) {
                // Redraws from the local record that doInBackground has already saved.
                dismissDialog();
                initData();
                LiveDataBus.get().with("userInfo").postValue("");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                // On any failure the dialog closes and the avatar on screen stays unchanged.
                dismissDialog();
                ToastUtil.showErrorToast(t.getMessage());
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }
}
