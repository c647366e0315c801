/*
 * Performs the background work for a group's QR-code screen: it encodes a string into a bitmap,
 * reads a group record from the local database, and writes a view's rendering to an image file.
 * Each method posts a ThreadUtils task on the cached pool, computes its result in doInBackground
 * and hands it to the view in onSuccess, which first checks that mView is still set and that a
 * usable result came back. Only saveImage reports failures to the view; in the other two a thrown
 * exception reaches an empty onFail and the view hears nothing.
 */
package com.elritra.ailove.ui.v1.presenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.ui.v1.contract.GroupBarCodeContract;
import com.elritra.ailove.ui.v1.mvp.BasePresenterImpl;
import com.elritra.ailove.ui.zxing.QRProvider;

import java.io.File;

public class GroupBarCodePresenter extends BasePresenterImpl<GroupBarCodeContract.View> implements GroupBarCodeContract.Presenter {
    @Override
    public void createBitmap(final String content, final int size, final String logo) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Bitmap>() {
            @Override
            public Bitmap doInBackground() throws Throwable {
                // Colours are fixed here, black on white, so callers choose only the text and the
                // size.
                return QRProvider.encodeAsBitmap(content, size, Color.BLACK, Color.WHITE);
            }

            @Override
            public void onSuccess(Bitmap result) {
                // A null bitmap is dropped without notice, so the view is only called when
                // encoding produced an image.
                if (mView != null && result != null) {
                    mView.onCreateBitmapSuccess(result);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
    }

    @Override
    public void loadGroupFromDB(final String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MGroup>() {
            @Override
            public MGroup doInBackground() throws Throwable {
                return MGroupService.getInstance().find(gid);
            }

            @Override
            public void onSuccess(MGroup result) {
                if (mView != null && result != null) {
                    mView.onLoadGroupFromDBSuccess(result);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
    }

    @Override
    public void saveImage(final View view) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<File>() {
            @Override
            public File doInBackground() throws Throwable {
                // mView supplies the Context for the write, while the view to capture is the one
                // the caller passed in.
                return QRProvider.viewSaveToImage(mView.getContext(), view);
            }

            @Override
            public void onSuccess(File result) {
                // The file must be non-null and also exist on disk before the view is told the
                // save worked.
                if (result != null && result.exists() && mView != null) {
                    mView.onSaveImageSuccess(result);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                // The exception's message is passed on as the error text and may be null.
                if (mView != null) {
                    mView.onSaveImageError(t.getMessage());
                }
            }
        });
    }
}
