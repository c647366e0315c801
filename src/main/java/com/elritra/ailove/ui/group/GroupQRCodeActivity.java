/*
 * Shows a group's QR code and id, and saves the rendered card as an image. onCreate binds the
 * views, sets up the toolbar and asks the presenter to load the group whose id arrives in the
 * "gid" intent extra. The presenter's callbacks drive the rest: onLoadGroupFromDBSuccess shows the
 * id and requests a QR bitmap, and onCreateBitmapSuccess displays it. The save button hands the
 * card view to the presenter once storage permission is held.
 */
package com.elritra.ailove.ui.group;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.v1.contract.GroupBarCodeContract;
import com.elritra.ailove.ui.v1.mvp.MVPActivity;
import com.elritra.ailove.ui.v1.presenter.GroupBarCodePresenter;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

public class GroupQRCodeActivity extends MVPActivity<GroupBarCodeContract.View,GroupBarCodePresenter> implements GroupBarCodeContract.View {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.moe_normal_appbar)
    AppBarLayout moeNormalAppbar;
    @BindView(R.id.group_qrcode_iv_content)
    ImageView groupQrcodeIvContent;
    @BindView(R.id.card_qr_code_content)
    CardView cardQrCodeContent;
    @BindView(R.id.group_qrcode_btn_save)
    AppCompatButton groupQrcodeBtnSave;
    @BindView(R.id.group_qrcode_tv_id)
    TextView groupQrcodeTvId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode);
        // Binding must follow setContentView, since the lookups search the inflated window. It
        // must also precede setSupportActionBar, which needs the bound toolbar.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvToolbarTitle.setText("群二维码");
        // A missing extra gives a null gid, which is passed to the presenter unchanged.
        String gid = getIntent().getStringExtra("gid");
        mPresenter.loadGroupFromDB(gid);
    }

    @Override
    public void onCreateBitmapSuccess(Bitmap bitmap) {
        groupQrcodeIvContent.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadGroupFromDBSuccess(MGroup group) {
        showGroup(group);
        // getDimension returns pixels as a float and the cast truncates, so 200.7 px becomes a 200
        // px bitmap size. The QR content and the head image URL are both derived from the same
        // gid.
        mPresenter.createBitmap(MConstant.getGroupQrCode(group.getGid()), (int) getResources().getDimension(R.dimen.activity_group_qrcode_content_size),MConstant.getGroupHeadUrlById(group.getGid()));
    }

    private void showGroup(MGroup group) {
        groupQrcodeTvId.setText(group.getGid());
    }

    @Override
    public void onSaveImageSuccess(File file) {
        ToastUtil.showSuccessToast(String.format(getString(R.string.duck_activity_show_qr_code_image_save_success_in), file.getAbsoluteFile()));
    }

    @Override
    public void onSaveImageError(String s) {

    }

    @OnClick(R.id.group_qrcode_btn_save)
    public void onViewClicked() {
        boolean perms = EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without permission, this tap only requests it with request code 101 and saves nothing;
        // the save runs on a later tap once permission is held.
        if (!perms) {
            EasyPermissions.requestPermissions(this, "请允许应用获取权限", 101, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }else {
            mPresenter.saveImage(cardQrCodeContent);
        }
    }
}
