/*
 * Pairs a presenter with a view for three actions on a group. The actions are loading the group
 * from the local database, building a bitmap from a name, an avatar id and an invite code, and
 * saving an image taken from a decor view to a file. Only saving has an error callback.
 */
package com.elritra.ailove.ui.v1.contract;

import android.graphics.Bitmap;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.ui.v1.mvp.BasePresenter;
import com.elritra.ailove.ui.v1.mvp.BaseView;

import java.io.File;

public class BarCodeContract {
    public interface Presenter extends BasePresenter<View> {

        void loadGroupFromDB(String groupId);

        void createBitmap(String name, int avatarId, String inviteCode);

        void saveImage(android.view.View decorView);
    }

    public interface View extends BaseView {

        void onLoadGroupFromDBSuccess(MGroup group);

        void onCreateBitmapSuccess(Bitmap bitmap);

        void onSaveImageSuccess(File file);

        void onSaveImageError(String msg);
    }
}
