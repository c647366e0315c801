/*
 * Shows one selected friend's round avatar in a horizontal list. Tapping it, with clicks throttled
 * by Constant.CLICK_DELAY ms, asks the adapter's listener to remove that friend.
 */
package com.elritra.ailove.ui.adapter.holder;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.adapter.HorizontalAdapter;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.moe.pddaren.R;

import java.util.concurrent.TimeUnit;

public class UserHolder extends RecyclerView.ViewHolder {
    private ImageView mIvUser;
    private Activity activity;

    public UserHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        mIvUser = itemView.findViewById(R.id.iv_user_icon_creat_group);
        this.activity = activity;
    }

    public void setData(MFriend mFriend, HorizontalAdapter.onMemberChangeLitener litener) {
        String url = MConstant.getUserHeadUrl(mFriend.getAvatar());
        // The glideid tag holds the URL last loaded into this view, so rebinding the same friend
        // does not reload the image.
        if (!url.equals(mIvUser.getTag(R.id.glideid))) {
            mIvUser.setTag(R.id.glideid, url);
            ImageLoad.loadRoundCornerAvatar(activity, url, mIvUser);
        }
        // Only the first tap in each CLICK_DELAY window calls remove, so a double tap does not try
        // to remove the friend twice.
        RxView.clicks(mIvUser).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> litener.remove(mFriend));
    }
}
