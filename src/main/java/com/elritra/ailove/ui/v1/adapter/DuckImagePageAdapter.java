/*
 * Shows one zoomable PhotoView page per message, loading each image from the message's content
 * through ImageLoad. The pager asks for pages on demand in instantiateItem and removes them in
 * destroyItem; the view itself is returned as the page key, which isViewFromObject depends on. A
 * tap finishes the hosting activity, and a long press passes that page's message to the listener
 * set through setOnImageSelectListener, if one is set.
 */
package com.elritra.ailove.ui.v1.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.PhotoView;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.utils.ImageLoad;

import java.util.List;

public class DuckImagePageAdapter extends PagerAdapter {

    private List<MMessage> duckUrls;
    OnImageSelectListener mOnImageSelectListener = null;

    Activity activity;

    public DuckImagePageAdapter(List<MMessage> duckUrls, Activity activity) {
        this.duckUrls = duckUrls;
        this.activity = activity;
    }

    public MMessage getUrl(int position) {
        return duckUrls.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        PhotoView view = new PhotoView(activity);
        ImageLoad.loadBigImageAuto(activity, duckUrls.get(position).getContent(), view);
        container.addView(view);

        view.setOnClickListener(v -> activity.finish());

        view.setOnLongClickListener(v -> {
            if (mOnImageSelectListener != null) {
                mOnImageSelectListener.onImageDownload(duckUrls.get(position));
            }
            // Returning false leaves the long press unconsumed, so the view's own long-click
            // handling still runs.
            return false;
        });
        return view;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return duckUrls != null ? duckUrls.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void setOnImageSelectListener(OnImageSelectListener listener) {
        this.mOnImageSelectListener = listener;
    }

    public interface OnImageSelectListener {
        void onImageDownload(MMessage messageUrl);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager treat every existing page as gone after
        // notifyDataSetChanged and rebuild it from the current list.
        return POSITION_NONE;
    }
}
