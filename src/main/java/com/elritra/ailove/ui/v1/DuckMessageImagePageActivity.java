/*
 * Shows a chat's image messages in a full-screen swipeable pager and lets the user save one to the
 * gallery. onCreate reads the "rid" and "msgId" extras and asks the presenter to load the images.
 * The presenter answers through onLoadImageMessageSuccess with the messages and the page to open.
 * When the adapter reports a download request, a bottom menu offers saving. Choosing it fetches
 * the file on a new thread, posts the outcome on the "downloadImageFilePath" bus channel, which
 * this screen shows as a toast, and registers the file with the media store.
 */
package com.elritra.ailove.ui.v1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.view.BottomListDialog;
import com.elritra.ailove.ui.v1.adapter.DuckImagePageAdapter;
import com.elritra.ailove.ui.v1.contract.DuckImagePageContract;
import com.elritra.ailove.ui.v1.mvp.MVPActivity;
import com.elritra.ailove.ui.v1.presenter.DuckImagePagePresenter;
import com.elritra.ailove.ui.v1.widget.DuckPhotoViewPager;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DuckMessageImagePageActivity extends MVPActivity<DuckImagePageContract.View, DuckImagePagePresenter>
        implements DuckImagePageContract.View, ViewPager.OnPageChangeListener, DuckImagePageAdapter.OnImageSelectListener {

    @BindView(R.id.duck_image_page_vp)
    DuckPhotoViewPager duckImagePageVp;
    @BindView(R.id.duck_image_page_tv_index)
    TextView duckImagePageTvIndex;
    @BindView(R.id.duck_image_page_content)
    RelativeLayout duckImagePageContent;
    DuckImagePageAdapter adapter;
    /**
     * size holds the count of the last loaded list, and position follows the selected page through
     * onPageSelected.
     */
    int size;
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.duck_activity_image_page);
        // Binding must follow setContentView, because the lookups search the window's decor view
        // and throw if the ids are not yet inflated.
        ButterKnife.bind(this);
        // Keeps up to four pages on each side of the current one alive, so nearby images are not
        // rebuilt while swiping.
        duckImagePageVp.setOffscreenPageLimit(4);
        duckImagePageVp.addOnPageChangeListener(this);
        String rid = getIntent().getStringExtra("rid");
        long msgId = getIntent().getLongExtra("msgId",0);
        mPresenter.loadImageMessage(rid,msgId);
        // The save below reports its outcome on this channel; it is shown here as a toast.
        LiveDataBus.get().with("downloadImageFilePath", String.class).observe(this,
                text -> ToastUtil.showToast(this, text));


    }

    @Override
    public void onLoadImageMessageSuccess(List<MMessage> mMessages, int index) {
        size = mMessages.size();
        // A new adapter replaces any earlier one. setCurrentItem then opens the requested page, so
        // index 3 of 10 shows the fourth image.
        adapter = new DuckImagePageAdapter(mMessages,this);
        adapter.setOnImageSelectListener(this);
        duckImagePageVp.setAdapter(adapter);
        duckImagePageVp.getAdapter().notifyDataSetChanged();
        duckImagePageVp.setCurrentItem(index);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        position = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onImageDownload(MMessage mMessage) {
        popupVideoSaveMenu(mMessage);
    }

    private void popupVideoSaveMenu(MMessage msg) {
        ArrayList<String> list = new ArrayList<>();
        list.add("保存图片");

        BottomListDialog bottomListDialog = new BottomListDialog(this);
        bottomListDialog.setList(list);

        bottomListDialog.setOnClickBottomListListener(new BottomListDialog.OnClickBottomListListener() {
            @Override
            public void onClickItem(String s, int pos) {
                // The choice is matched by its label, so this text must stay identical to the
                // entry added above.
                if (TextUtils.equals(s, "保存图片")) {
                    downLoadImageFile(msg);
                }
            }

            @Override
            public void onClickBottom() {

                bottomListDialog.disMiss();
            }
        });

        bottomListDialog.show();
    }

    private void downLoadImageFile(MMessage mMessage) {
        String content = mMessage.getContent();
        // The query string is dropped before downloading, so "img/a.jpg?w=200" becomes
        // "img/a.jpg"; content without "?" is used whole.
        String[] strings = content.split("\\?");
        String filePath = strings[0];
        new Thread(() -> {
            HttpHelper.getInstance().downLoadImageFileAsync(filePath, new HttpHelper.PostRequestListener() {
                @Override
                public void onFailer(String msg) {
                    // The failure message and the success text go to the same channel, so
                    // listeners see both under one key.
                    LiveDataBus.get().with("downloadImageFilePath").postValue(msg);
                }

                @Override
                public void onSuccess(Command command) {

                    String filename = command.getStringParam("downloadImageFilePath");
                    LiveDataBus.get().with("downloadImageFilePath").postValue("图片已下载");
                    // The saved path comes from the command's "downloadImageFilePath" parameter.
                    // The bitmap is copied into MediaStore, and the scanner broadcast then indexes
                    // the file itself.
                    Bitmap bitmap = BitmapFactory.decodeFile(filename);
                    MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, filename, null);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File file = new File(filename);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    sendBroadcast(intent);

                }

                @Override
                public void onCompleate() {

                }
            });

        }).start();
    }
}
