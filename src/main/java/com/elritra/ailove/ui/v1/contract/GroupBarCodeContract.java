/*
 * Defines the same presenter and view shape as BarCodeContract, except that createBitmap takes a
 * group id and a url instead of a name and invite code. Only saving the image has an error
 * callback.
 */
package com.elritra.ailove.ui.v1.contract;

import android.graphics.Bitmap;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.ui.v1.mvp.BasePresenter;
import com.elritra.ailove.ui.v1.mvp.BaseView;

import java.io.File;

public class GroupBarCodeContract {

    public interface Presenter extends BasePresenter<View> {

        void loadGroupFromDB(String groupId);

        void createBitmap(String groupId, int avatarId, String url);

        void saveImage(android.view.View decorView);
    }

    public interface View extends BaseView {

        void onLoadGroupFromDBSuccess(MGroup group);

        void onCreateBitmapSuccess(Bitmap bitmap);

        void onSaveImageSuccess(File file);

        void onSaveImageError(String msg);

    }
}
