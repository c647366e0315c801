/*
 * Shows one image full screen in a zoomable PhotoView; a tap closes it and a long press offers a
 * save option. Saving strips the query string from the URL and downloads on a new thread through
 * HttpHelper. It then adds the file to the media store and asks the media scanner to index it.
 * Outcome messages are posted to the "downloadImageFilePath" LiveDataBus channel, which onCreate
 * observes to show them as toasts while this activity is alive.
 */
package com.elritra.ailove.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.github.chrisbanes.photoview.PhotoView;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.view.BottomListDialog;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class BigImageActivity extends BaseActivity {
    private PhotoView mIvImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_image;
    }

    /**
     * This overload passes the first image of the list as the "image" extra.
     */
    public static void open(Context context, ArrayList<String> images) {
        Intent intent = new Intent(context, BigImageActivity.class);
        if (images != null && !images.isEmpty()) {
            intent.putExtra("image", images.get(0));
        }
        context.startActivity(intent);
    }

    public static void open(Context context, String image) {
        Intent intent = new Intent(context, BigImageActivity.class);
        intent.putExtra("image", image);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same URL string is used for display and, on long press, for saving.
        String image = getIntent().getStringExtra("image");
        mIvImage = findViewById(R.id.intensify_image);
        ImageLoad.loadBigImageAuto(this, image, mIvImage);
        // A tap closes the page and a long press opens the save menu; both are throttled by
        // Constant.CLICK_DELAY.
        RxView.clicks(mIvImage).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> finish());
        RxView.longClicks(mIvImage).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> popupVideoSaveMenu(image));

        // The channel carries status text, not a path: "图片已下载" on success or the failure message.
        // Observing with this activity as lifecycle owner ties the toasts to its lifetime.
        LiveDataBus.get().with("downloadImageFilePath", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String imagePath) {
                ToastUtil.showToast(BigImageActivity.this, imagePath);
            }
        });
    }

    /**
     * Builds a one-entry bottom menu; the clicked entry is matched by its label text.
     */
    private void popupVideoSaveMenu(String url) {
        ArrayList<String> list = new ArrayList<>();
        list.add("保存图片");
        BottomListDialog bottomListDialog = new BottomListDialog(this);
        bottomListDialog.setList(list);

        bottomListDialog.setOnClickBottomListListener(new BottomListDialog.OnClickBottomListListener() {
            @Override
            public void onClickItem(String s, int pos) {
                if (TextUtils.equals(s, "保存图片")) {
                    downLoadImageFile(url);
                }
            }

            @Override
            public void onClickBottom() {
                bottomListDialog.disMiss();
            }
        });
        bottomListDialog.show();
    }

    private void downLoadImageFile(String url) {
        // Drops everything after the first '?', e.g. "a/b.jpg?w=100" becomes "a/b.jpg"; a URL
        // without '?' stays whole.
        String str = url.split("\\?")[0];
        new Thread(() -> {
            HttpHelper.getInstance().downLoadImageFileAsync(str, new HttpHelper.PostRequestListener() {
                @Override
                public void onSuccess(Command result) {
                    String downloadImageFilePath = result.getStringParam("downloadImageFilePath");
                    // The status goes through the bus, and the observer registered in onCreate
                    // shows it as a toast.
                    LiveDataBus.get().with("downloadImageFilePath").postValue("图片已下载");
                    // Decodes the downloaded file and inserts it into the image media store, with
                    // the path as its title; the scan broadcast then asks the media scanner to
                    // index the file itself.
                    Bitmap bitmap = BitmapFactory.decodeFile(downloadImageFilePath);
                    MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, downloadImageFilePath, null);
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(new File(downloadImageFilePath));
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                }

                @Override
                public void onFailer(String msg) {
                    LiveDataBus.get().with("downloadImageFilePath").postValue(msg);
                }

                @Override
                public void onCompleate() {

                }
            });
        }).start();
    }
}
