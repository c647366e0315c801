/*
 * Shows a QR card for either the current user or a group, and can save that card as an image. The
 * "gid" extra picks the card. The user card is filled at once; the group card is filled once the
 * presenter reports the loaded group. The presenter also builds the QR bitmap and saves the card,
 * reporting back through the BarCodeContract.View callbacks below.
 */
package com.elritra.ailove.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.v1.contract.BarCodeContract;
import com.elritra.ailove.ui.v1.mvp.MVPActivity;
import com.elritra.ailove.ui.v1.presenter.BarCodePresenter;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

public class BarCodeActivity extends MVPActivity<BarCodeContract.View, BarCodePresenter> implements BarCodeContract.View {


    /**
     * Leaves out the "gid" extra, so onCreate shows the current user's card.
     */
    public static void openForUser(Context context) {
        Intent intent = new Intent(context, BarCodeActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.moe_normal_appbar)
    AppBarLayout moeNormalAppbar;
    @BindView(R.id.qr_code_iv_avatar)
    ImageView qrCodeIvAvatar;
    @BindView(R.id.qr_code_tv_nickname)
    TextView qrCodeTvNickname;
    @BindView(R.id.qr_code_tv_id)
    TextView qrCodeTvId;
    @BindView(R.id.qr_code_iv_content)
    ImageView qrCodeIvContent;
    @BindView(R.id.card_content)
    CardView cardContent;

    /**
     * An empty or missing "gid" shows the user right away. Otherwise the group comes back through
     * onLoadGroupFromDBSuccess. ButterKnife.bind must follow setContentView so the bound views
     * exist. The toolbar title is blanked so that only tvToolbarTitle shows a title, and the up
     * arrow enabled here is handled in onOptionsItemSelected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, Color.WHITE);
        BarUtils.setStatusBarLightMode(this, true);
        setContentView(R.layout.activity_bar_code);
        ButterKnife.bind(this);

        String gid = getIntent().getStringExtra("gid");
        if (TextUtils.isEmpty(gid)) {
            showUser();
        } else {
            mPresenter.loadGroupFromDB(gid);
        }

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Fills the card from the stored user and asks the presenter for a QR bitmap that encodes
     * MConstant.getUserQrCode(). The size is the activity_qrcode_content_size dimension cut to
     * whole pixels, and the avatar URL is passed along. The bitmap arrives through
     * onCreateBitmapSuccess.
     */
    private void showUser() {
        tvToolbarTitle.setText("我的二维码");
        MUser user = MUserService.getInstance().find();
        qrCodeTvId.setText("ID：" + user.getLoginUserId());
        qrCodeTvNickname.setText(user.getNickname());
        ImageLoad.loadRoundCornerAvatar(this, MConstant.getUserHeadUrl(user.getAvatar()), qrCodeIvAvatar);
        mPresenter.createBitmap(MConstant.getUserQrCode(),
                (int) getResources().getDimension(R.dimen.activity_qrcode_content_size),
                MConstant.getUserHeadUrl(user.getAvatar()));
    }

    @Override
    public void onCreateBitmapSuccess(Bitmap bitmap) {
        qrCodeIvContent.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadGroupFromDBSuccess(MGroup group) {
        showGroup(group);
    }

    /**
     * The saved file's absolute path fills the format argument, so the toast names where the image
     * was written.
     */
    @Override
    public void onSaveImageSuccess(File file) {
        ToastUtil.showSuccessToast(String.format(getString(R.string.duck_activity_show_qr_code_image_save_success_in), file.getAbsoluteFile()));
    }

    @Override
    public void onSaveImageError(String msg) {
        ToastUtil.showErrorToast(msg);
    }

    /**
     * Same steps as showUser, but for a group. The id shown and encoded is the gid, and both
     * avatar uses take the URL derived from it.
     */
    private void showGroup(MGroup group) {
        tvToolbarTitle.setText(group.getName() + "二维码");
        qrCodeTvId.setText("ID：" + group.getGid());
        qrCodeTvNickname.setText(group.getName());
        ImageLoad.loadGroupAvatar(this, MConstant.getGroupHeadUrlById(group.getGid()), qrCodeIvAvatar);
        mPresenter.createBitmap(MConstant.getGroupQrCode(group.getGid()),
                (int) getResources().getDimension(R.dimen.activity_qrcode_content_size),
                MConstant.getGroupHeadUrlById(group.getGid()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qr_code_menu, menu);
        return true;
    }

    /**
     * android.R.id.home is the toolbar's up arrow and closes the screen. moe_action_menu comes
     * from qr_code_menu and starts a save of the card.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.moe_action_menu) {
            onCaptureView();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saving needs WRITE_EXTERNAL_STORAGE. Without it, this only asks for the permission with
     * request code 101 and saves nothing. With it, the presenter saves cardContent and reports
     * through onSaveImageSuccess or onSaveImageError.
     */
    private void onCaptureView() {
        if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(
                    this, "请允许应用获取权限", 101, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            mPresenter.saveImage(cardContent);
        }
    }
}
