/*
 * Hosts a MomentFragment in the layout's root container and adds a two-entry popup menu that the
 * title bar's "more" action opens. The fragment is attached synchronously in onCreate, and the
 * menu is built once there and reused for every tap.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elritra.ailove.moe.widget.view.ContextMenuItem;
import com.elritra.ailove.moe.widget.view.SHContextMenu;
import com.elritra.ailove.ui.fragment.home.MomentFragment;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.List;

public class MomentActivity extends BaseActivity {

    /**
     * Set in onCreate; titleMoreClick assumes it is non-null, so it must not run before onCreate
     * has finished.
     */
    private SHContextMenu shContextMenu;

    public static void start(Context context) {
        Intent intent = new Intent(context, MomentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("朋友圈");
        // commitNow attaches the fragment before onCreate continues, and the class's simple name
        // is the tag, so findFragmentByTag can find it again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_moment_root, MomentFragment.newInstance(MomentFragment.class), MomentFragment.class.getSimpleName()).commitNow();
        }

        shContextMenu = new SHContextMenu(this);
        List<ContextMenuItem> list = new ArrayList<>();
        // Both entries use the same drawable and differ only in their label.
        list.add(new ContextMenuItem(getResources().getDrawable(R.drawable.img_loading_default), "相册"));
        list.add(new ContextMenuItem(getResources().getDrawable(R.drawable.img_loading_default), "拍摄"));
        shContextMenu.setItemList(list);
        shContextMenu.setOnItemSelectListener(new SHContextMenu.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {

            }
        });
    }

    @Override
    public void titleMoreClick(View view) {
        super.titleMoreClick(view);
        // Runs after the base class has handled the click.
        shContextMenu.showMenu();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_moment;
    }

}
