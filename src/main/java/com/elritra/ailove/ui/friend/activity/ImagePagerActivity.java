/*
 * Full-screen pager over the images of a friend-circle post. startImagePagerActivity passes the
 * image paths, the tapped index and the size of the tapped thumbnail; each page loads its image
 * with Glide from the file host, first at the thumbnail size and then in full. The indicator shows
 * "current/total", and tapping an image closes the pager.
 */
package com.elritra.ailove.ui.friend.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.moe.pddaren.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The image paths and the thumbnail size are read from the Intent once in onCreate; the indicator
 * and the page adapter both read them afterwards.
 */
public class ImagePagerActivity extends BaseActivity {

    private static final String INTENT_IMG_URLS = "imgurls";
    private static final String INTENT_POSITION = "position";
    private static final String INTENT_IMAGE_SIZE = "imagesize";

    private List<String> mImgUrls;
    private ImageSize mImageSize;
    private TextView mTvIndicator;

    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position, ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // Copied into an ArrayList because putStringArrayListExtra takes that type, so the caller
        // may pass any List.
        intent.putStringArrayListExtra(INTENT_IMG_URLS, new ArrayList<>(imgUrls));
        intent.putExtra(INTENT_POSITION, position);
        // Travels as a Serializable and may be null, in which case no thumbnail request is made.
        intent.putExtra(INTENT_IMAGE_SIZE, imageSize);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_pager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // Expected to have been put by startImagePagerActivity: getCount and showIndicator both
        // read its size.
        mImgUrls = getIntent().getStringArrayListExtra(INTENT_IMG_URLS);
        // Falls back to the first image when no position was passed.
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        mImageSize = (ImageSize) getIntent().getSerializableExtra(INTENT_IMAGE_SIZE);

        mTvIndicator = findViewById(R.id.tv_image_pager_indicator);
        ViewPager viewPager = findViewById(R.id.vp_image_pager);
        viewPager.setAdapter(new ImagePageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // setCurrentItem(0) on a new pager reports no page change, so the indicator is also set
        // directly below; for other positions it simply gets the same text twice.
        viewPager.setCurrentItem(position);
        showIndicator(position);
    }

    private void showIndicator(int position) {
        // A single image needs no indicator.
        if (mImgUrls.size() > 1) {
            mTvIndicator.setVisibility(View.VISIBLE);
            // One-based for display; for example, the third of five images reads "3/5".
            mTvIndicator.setText((position + 1) + "/" + mImgUrls.size());
        } else {
            mTvIndicator.setVisibility(View.GONE);
        }
    }

    class ImagePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImgUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Tapping anywhere on the image closes the pager.
            imageView.setOnClickListener(v -> finish());
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // The stored path becomes a full URL on the file host.
            String url = MConstant.getImgUrl(mImgUrls.get(position));
            RequestBuilder<Drawable> request = Glide.with(ImagePagerActivity.this).load(url);
            // A thumbnail pass is added only when a positive width and height are known; otherwise
            // only the full image is loaded.
            if (mImageSize != null && mImageSize.width > 0 && mImageSize.height > 0) {
                // The thumbnail size matches what the feed grid already loaded, so it usually
                // shows at once while the full image loads.
                request = request.thumbnail(Glide.with(ImagePagerActivity.this).load(url)
                        .apply(new RequestOptions().override(mImageSize.width, mImageSize.height)));
            }
            request.into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same ImageView that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }

    /**
     * Size in pixels of the thumbnail that was tapped.
     */
    public static class ImageSize implements Serializable {
        /**
         * Private, but ImagePageAdapter can still read width and height because it is nested in
         * the same outer class.
         */
        private final int width;
        private final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
