/*
 * Extension panel under the chat input, offering photo, camera, video, red packet and transfer
 * actions for the current room. onViewCreated wires throttled click handlers. The media pickers
 * and the camera check permissions, then start activities for a result; the money actions open
 * their screens directly. onActivityResult sends the chosen image, video or captured photo to the
 * room from MoeRoomDao, or reopens a money screen after the pay-password step. The camera's target
 * file is kept across state saves, so its result can still be sent.
 */
package com.elritra.ailove.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.engine.MoeGlideEngine;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.widget.UIKits;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.activity.BeginGroupRedBagMoneyActivity;
import com.elritra.ailove.ui.activity.BeginPersonalRedBagMoneyActivity;
import com.elritra.ailove.ui.activity.BeginTrasMoneyActivity;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.FileManager;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

public class InputExtFragment extends BaseFragment {

    private ImageView mIvSelelctImg;
    private ImageView mIvSelelctCamera;
    private ImageView mIvSelelctVideo;
    private ImageView mIvSelelctRedPackage;
    private ImageView mIvSelectTrans;
    /**
     * Needed by the gallery, video and camera actions. If any is missing, the action asks for all
     * three and stops, so the user must tap again after granting.
     */
    private static final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private SharedPreferences sharedPreferences;

    @Override
    protected void titleMoreClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_img_pannel;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sharedPreferences = MOEApplication.application.getSharedPreferences("EmotionKeyboard", Context.MODE_PRIVATE);
        int keyboardHeight = sharedPreferences.getInt("soft_input_height", 500);
        ViewGroup.LayoutParams mPanelRootLayout = view.findViewById(R.id.ll_input_ext_root).getLayoutParams();
        UIKits.getScreenWidth(getContext());

        mIvSelelctCamera = view.findViewById(R.id.iv_select_camera);
        mIvSelelctImg = view.findViewById(R.id.iv_select_img);
        mIvSelelctVideo = view.findViewById(R.id.iv_select_video);
        mIvSelelctRedPackage = view.findViewById(R.id.iv_select_red_package);
        mIvSelectTrans = view.findViewById(R.id.iv_select_trans);

        // Room type 2 (group chat, per the sendVideoMessage javadoc) hides the transfer entry;
        // INVISIBLE keeps its space in the layout.
        if (MoeRoomDao.getCurrentRoomType() == 2){
            view.findViewById(R.id.ll_trans_root).setVisibility(View.INVISIBLE);
        }

        // throttleFirst passes the first click and drops further clicks within
        // Constant.CLICK_DELAY ms, so a double tap opens only one camera.
        RxView.clicks(mIvSelelctCamera).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> {
            takePhoto();
        });

        RxView.clicks(mIvSelelctImg).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> {
            if (!EasyPermissions.hasPermissions(MOEApplication.application, permissions)) {
                EasyPermissions.requestPermissions(this, "请允许应用获取权限", 101, permissions);
                return;
            }
            // Picker limited to one image; its result comes back to onActivityResult under request
            // code 10.
            Matisse.from(InputExtFragment.this)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .showSingleMediaType(true)
                    .theme(R.style.MatisseDuck)
                    .maxSelectable(1)
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new MoeGlideEngine())
                    .forResult(10);

        });


        RxView.clicks(mIvSelelctVideo).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> {

            if (!EasyPermissions.hasPermissions(MOEApplication.application, permissions)) {
                EasyPermissions.requestPermissions(this, "请允许应用获取权限", 101, permissions);
                return;
            }

            // The same picker for videos, answered under R_KEY_SELECT_VEDIO.
            Matisse.from(InputExtFragment.this)
                    .choose(MimeType.ofVideo())
                    .countable(true)
                    .showSingleMediaType(true)
                    .theme(R.style.MatisseDuck)
                    .maxSelectable(1)
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new MoeGlideEngine())
                    .forResult(Constant.RequestKey.R_KEY_SELECT_VEDIO);
        });


        RxView.clicks(mIvSelelctRedPackage).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> {

            // Group rooms (type 2) open the group red packet screen; all other rooms open the
            // personal one.
            if (MoeRoomDao.getCurrentRoomType() == 2){
                BeginGroupRedBagMoneyActivity.open(getContext(),MoeRoomDao.getCurrentRoomID());
            }else {
                BeginPersonalRedBagMoneyActivity.open(getActivity(),MoeRoomDao.getCurrentRoomID());
            }


        });

        RxView.clicks(mIvSelectTrans).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> {
            BeginTrasMoneyActivity.open(getContext());
        });

        // Upload errors posted elsewhere are shown as toasts only while this view exists, because
        // the observer follows the view lifecycle.
        LiveDataBus.get().with("media_upload_error", String.class).observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                ToastUtil.showErrorToast(s);
            }
        });

    }

    /**
     * Output file of the last camera request, read back when request 11 returns.
     */
    File photoFile;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the path saved in onSaveInstanceState, so a camera result delivered to a
        // recreated fragment still finds its file.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file_path") != null) {
            photoFile = new File(savedInstanceState.getString("photo_file_path"));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photo_file_path", photoFile.getAbsolutePath());
        }
    }

    /**
     * Creates a .jpg in the image cache directory, named by the current millisecond time. It
     * exposes the file through the FileProvider authority from R.string.file_provide and asks the
     * camera to write there.
     */
    private void takePhoto() {
        if (!EasyPermissions.hasPermissions(getContext(), permissions)) {
            EasyPermissions.requestPermissions(this, "请允许应用获取权限", 101, permissions);
            return;
        }
        photoFile = new File(FileManager.getImageCacheDirs(), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri = FileProvider.getUriForFile(getActivity(), getString(R.string.file_provide), photoFile);
        // Gives the camera app read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With EXTRA_OUTPUT the full image goes into photoFile, so for code 11 onActivityResult
        // reads that file rather than the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 11);

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only logs the outcome; the action that asked for permission is not retried after it is
        // granted.
        if (requestCode == 101) {
            Log.e("imgCrop", "requestCode  = " + requestCode + "  permissions  =   " + permissions.toString() + " grantResults" + grantResults.toString());
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored for every request code.
        if (resultCode==Activity.RESULT_OK){
            if (requestCode == Constant.RequestKey.R_KEY_SELECT_VEDIO) {
                // Because of maxSelectable(1), only the first path is used.
                List<String> paths = Matisse.obtainPathResult(data);

                sendVideoMessage(MoeRoomDao.getCurrentRoomID(), MoeRoomDao.getCurrentRoomType(), new File(paths.get(0)));

            } else if (requestCode == 10) {
                List<String> paths = Matisse.obtainPathResult(data);

                File imgFile = new File(paths.get(0));

                sendImageMessage(MoeRoomDao.getCurrentRoomID(), MoeRoomDao.getCurrentRoomType(), imgFile);

            }else if (requestCode == 11){
                // photoFile comes from takePhoto or, after recreation, from onCreate.
                sendImageMessage(MoeRoomDao.getCurrentRoomID(), MoeRoomDao.getCurrentRoomType(), photoFile);

            }else if (requestCode == Constant.RequestKey.R_KEY_SET_PAY_PW){

                // Set by the pay-password screen: 1 opens the personal red packet, 2 the group red
                // packet and 3 the transfer. Any other value, including the default 0, opens
                // nothing.
                int tartgetType = data.getIntExtra("tartgetType",0);

                switch (tartgetType){
                    case 1:
                        BeginPersonalRedBagMoneyActivity.open(getContext(),MoeRoomDao.getCurrentRoomID());
                        break;
                    case 2:
                        BeginGroupRedBagMoneyActivity.open(getContext(),MoeRoomDao.getCurrentRoomID());
                        break;
                    case 3:
                        BeginTrasMoneyActivity.open(getContext());
                        break;
                }


            }
        }
    }

    /**
     * 发送图片消息
     *
     * @param roomId   房间ID
     * @param chatType 房间类型
     * @param image    消息图片
     */
    private void sendImageMessage(String roomId, int chatType, File image) {

        // A missing file shows an error toast instead of being sent. Note that the provider call
        // takes chatType before roomId.
        if (!image.exists()) {
            ToastUtil.showErrorToast("文件不存在");
            return;
        }

        MessageSendProvider.sendImageMessageAsync(chatType, roomId, image);
    }


    /**
     * 发送视频消息
     *
     * @param roomId 房间ID
     * @param chatType 房间类型 1单聊 2群聊
     * @param video 视频文件
     */
    private void sendVideoMessage(String roomId, int chatType, File video) {

        // The same existence check as for images; this provider call also takes chatType before
        // roomId.
        if (!video.exists()) {
            ToastUtil.showErrorToast("文件不存在");
            return;
        }

        MessageSendProvider.sendVideoMessageAsync(chatType, roomId, video);
    }

}
