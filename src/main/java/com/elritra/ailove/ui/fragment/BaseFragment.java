/*
 * Base for screen fragments. newInstance builds a subclass by reflection and stores its simple
 * class name under KEY_FRAGMENT_NAME in the arguments, which onCreate copies into args.
 * onCreateView inflates the subclass's layout, wires an optional title "more" icon to
 * titleMoreClick with throttled clicks, and keeps the back icon so initTitleNoBack can hide it.
 * initTitleNoBack has an effect only after onCreateView, since mTvBack is null until then.
 */
package com.elritra.ailove.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.utils.Constant;
import com.moe.pddaren.R;

import java.util.concurrent.TimeUnit;

public abstract class BaseFragment extends Fragment {
    public final static String KEY_FRAGMENT_NAME = "key_fragment_name";

    /**
     * 当前Fragment的布局
     */
    protected abstract int getLayoutId();

    private ImageView mTvBack;


    /**
     * Returns null when the class cannot be instantiated, for example with no accessible no-arg
     * constructor; the exception is only printed.
     */
    public static <T extends BaseFragment> T newInstance(Class<T> type) {
        T result = null;
        try {
            result = type.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString(KEY_FRAGMENT_NAME, result.getClass().getSimpleName());
            result.setArguments(bundle);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected Bundle args;

    /**
     * 点击titlebar右侧图标事件
     */
    protected abstract void titleMoreClick(View moreView);


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // args is null when the fragment was created without arguments, rather than through
        // newInstance.
        args = getArguments();

    }


    @SuppressLint("CheckResult")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewById = inflater.inflate(getLayoutId(), container, false);
        mTvBack = viewById.findViewById(R.id.iv_btn_back);
        // Layouts without iv_title_more get no handler, so titleMoreClick is never called for
        // them.
        View moreView = viewById.findViewById(R.id.iv_title_more);
        if (moreView != null) {
            //防抖
            RxView.clicks(moreView)
                    .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                    .subscribe(unit -> titleMoreClick(moreView));
        }
        return viewById;
    }

    /**
     * 通过LiveDataBus发送消息
     */
    protected void toast(String key, String msg) {
        // postValue rather than setValue lets this run off the main thread; observers registered
        // under key receive msg.
        LiveDataBus.get().with(key).postValue(msg);
    }

    protected void initTitleNoBack() {
        if (null != mTvBack) {
            mTvBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
