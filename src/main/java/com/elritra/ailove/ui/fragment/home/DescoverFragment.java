/*
 * Builds the discover tab: three rows open the moments screen, the QR scanner, and a web view. The
 * scanner opens only when camera and vibrate permissions are already granted; otherwise the tap
 * just requests them.
 */
package com.elritra.ailove.ui.fragment.home;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elritra.ailove.moe.media.zxing.android.CaptureActivity;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.activity.MomentActivity;
import com.elritra.ailove.ui.activity.WebViewActivity;
import com.elritra.ailove.ui.fragment.BaseFragment;
import com.moe.pddaren.R;

import pub.devrel.easypermissions.EasyPermissions;

public class DescoverFragment extends BaseFragment implements View.OnClickListener {
    private View mTvMomentItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout given by getLayoutId, and the rows are wired to this
        // fragment's onClick afterwards.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mTvMomentItem = view.findViewById(R.id.tv_moment_item);
        mTvMomentItem.setOnClickListener(this);
        view.findViewById(R.id.tv_scan_item).setOnClickListener(this);
        view.findViewById(R.id.tv_shack_item).setOnClickListener(this);
        initTitleNoBack();
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_descover;
    }

    @Override
    protected void titleMoreClick(View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_moment_item:
                MomentActivity.start(getContext());
                break;
            case R.id.tv_scan_item:
                // If either permission is missing, both are requested through the fragment with
                // request code 1, and the method returns without opening the scanner.
                if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA, Manifest.permission.VIBRATE)) {
                    EasyPermissions.requestPermissions(this, "请允许应用获取权限",
                            1, Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
                    return;
                }
                // The host activity must be a BaseActivity, or this cast throws
                // ClassCastException.
                CaptureActivity.open((BaseActivity) getActivity());
                break;
            case R.id.tv_shack_item:
                WebViewActivity.open(getContext());
                break;
        }
    }
}
