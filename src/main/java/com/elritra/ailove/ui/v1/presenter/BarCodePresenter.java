/*
 * Builds a QR code bitmap with a logo drawn on it, loads a group record, and saves a rendered view
 * as an image file, each on a ThreadUtils cached background thread. Results come back to mView
 * through the task callbacks. Each success callback first checks that mView and the result are
 * non-null, so a result that arrives when no view is held is dropped.
 */
package com.elritra.ailove.ui.v1.presenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.ui.v1.contract.BarCodeContract;
import com.elritra.ailove.ui.v1.mvp.BasePresenterImpl;
import com.elritra.ailove.ui.zxing.QRProvider;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class BarCodePresenter extends BasePresenterImpl<BarCodeContract.View> implements BarCodeContract.Presenter {


    @Override
    public void createBitmap(final String content, final int size, final String url) {

        // doInBackground blocks on the Glide load below, which is why the whole build runs off the
        // caller's thread.
        ThreadUtils.executeByCached(new ThreadUtils.Task<Bitmap>() {
            @Override
            public Bitmap doInBackground() throws Throwable {
                // 生成二维码图片
                Bitmap qr = QRProvider.encodeAsBitmap(content, size, Color.BLACK, Color.WHITE);
                Bitmap logo = null;
                RequestManager glide = Glide.with(mView.getContext());
                // submit().get() waits until the image at url has fully loaded. An
                // ExecutionException from a failed load leaves logo null, and any other exception
                // goes to onFail, which does nothing.
                FutureTarget<Bitmap> target = glide.asBitmap().load(url).submit();
                try {
                    logo = target.get();
                } catch (ExecutionException e) {
                    // No avatar to load (none set): the code goes without its logo.
                }
                try {
                    return QRProvider.addLogo(qr, logo);
                } finally {
                    // Clearing hands the bitmap back to Glide, so it sits in finally after addLogo
                    // has drawn the logo. It also runs when addLogo throws.
                    glide.clear(target);
                }
            }

            @Override
            public void onSuccess(Bitmap result) {
                if (mView == null || result == null) {
                    return;
                }

                mView.onCreateBitmapSuccess(result);
            }

            @Override
            public void onFail(Throwable t) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void loadGroupFromDB(final String gid) {
        // Looks up the group by gid off the main thread; when no group is found the result is null
        // and the view is not called.
        ThreadUtils.executeByCached(new ThreadUtils.Task<MGroup>() {
            @Override
            public MGroup doInBackground() throws Throwable {
                return MGroupService.getInstance().find(gid);
            }

            @Override
            public void onSuccess(MGroup result) {
                if (mView == null || result == null) {
                    return;
                }

                BarCodePresenter.this.mView.onLoadGroupFromDBSuccess(result);
            }

            @Override
            public void onFail(Throwable t) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void saveImage(final View view) {

        ThreadUtils.executeByCached(new ThreadUtils.Task<File>() {
            @Override
            public File doInBackground() throws Throwable {
                // The view is passed in and rendered on the background thread; mView supplies only
                // the Context.
                return QRProvider.viewSaveToImage(mView.getContext(), view);
            }

            @Override
            public void onSuccess(File result) {
                // A returned file that does not exist on disk counts as no result, and the view
                // hears nothing.
                if (result == null || !result.exists() || mView == null) {
                    return;
                }

                mView.onSaveImageSuccess(result);
            }

            // Of the three tasks, only this one reports failure to the view, passing the exception
            // message, which can be null.
            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onSaveImageError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
