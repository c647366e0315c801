/*
 * Loads chat images, video thumbnails, avatars, URI images and feed backgrounds into ImageViews
 * through Glide. A path that contains the external storage path or the app cache directory is
 * treated as a local file; any other path becomes a network URL built by MConstant. Remote chat
 * images read their width and height from the URL's query part, fit them with getNarrowSize, and
 * size the view to match before loading. Every Glide load first checks that its activity is not
 * destroyed or that its fragment is attached, and otherwise only logs, because Glide rejects loads
 * for a destroyed activity.
 */
package com.elritra.ailove.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elritra.ailove.moe.network.MConstant;
import com.moe.pddaren.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImageLoad
{
 /**
  * Tag for each log line here; it is one of the names HLog registers at class load.
  */
 private static final String TAG = "ImageLoad";

 ///////////////////////////////////
 // 图片分为本地图片和网络图片
 // 图片分为气泡图片和头像图片
 // 分别在autoload中处理跳转
 ///////////////////////////////////

 /**
  * 调整显示比例
  *
  * @param sourceWidth
  * @param sourceHeight
  * @param maxWidth
  * @param maxHeight
  * @return
  */
 public static Map<String, Integer> getNarrowSize(int sourceWidth, int sourceHeight, int maxWidth, int maxHeight) {
  // Fits a source size into a max box while keeping the aspect ratio. A source wider than the box
  // is fitted by width and then, if still too tall, by height; any other source is fitted by
  // height only. A zero side gives a fixed 200x200. With max 480x640: 960x1280 becomes 480x640,
  // 300x1000 becomes 192x640, and 200x100 is returned as is.
  Map<String, Integer> result = new HashMap<>();
  int width, height;
  if (sourceWidth != 0 && sourceHeight != 0) {
   if (sourceWidth > maxWidth) {
    width = maxWidth;
    height = (int) (sourceHeight * (maxWidth/ (float)sourceWidth));
    // Still too tall after fitting the width, so both sides shrink again, e.g. 1000x1500 gives
    // 480x720 and then 426x640, since the int cast truncates.
    if (height > maxHeight) {
     width = (int) (width * (maxHeight / (float)height));
     height = maxHeight;
    }
   }
   else {
    width = sourceWidth;
    height = sourceHeight;

    if (height > maxHeight) {
     height = maxHeight;
     width = (int) (width * (maxHeight / (float)sourceHeight));
    }
   }
  }
  else {
   width = 200;
   height = 200;
  }
  result.put("width", width);
  result.put("height", height);
  return result;
 }


 /**
  * loads image for imageview: according to the net or local
  * 图片分为三种类型：大图/头像/气泡图 不分为网络和本地
  */
 public static void loadBigImageAuto(Activity activity, String path, ImageView imageView) {
     // Local storage and cache paths both load as a File with 10-pixel rounded corners and full
     // disk caching; remote paths go through MConstant.getImgUrl without rounding. All three cases
     // share the same placeholder and error image.
     if (!activity.isDestroyed()){
         // This is a substring test, so any path containing the external storage path counts as
         // local.
         if (path.contains(PathUtils.getExternalStoragePath())){
             // load from local storage
             Glide.with(activity).load(new File(path))
                     .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                             .diskCacheStrategy(DiskCacheStrategy.ALL)
                             .placeholder(R.drawable.img_loading_default)
                             .error(R.drawable.img_loading_default)
                             .skipMemoryCache(false)
                             .dontAnimate()).into(imageView);
         }else if (path.contains(Utils.getApp().getCacheDir().getAbsolutePath())){
             // load from local cache
             Glide.with(activity).load(new File(path))
                     .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                             .diskCacheStrategy(DiskCacheStrategy.ALL)
                             .placeholder(R.drawable.img_loading_default)
                             .error(R.drawable.img_loading_default)
                             .skipMemoryCache(false)
                             .dontAnimate()).into(imageView);
         }else{
             // load from network
             Glide.with(activity)
                     .load(MConstant.getImgUrl(path))
                     .apply(new RequestOptions()
                             .diskCacheStrategy(DiskCacheStrategy.ALL)
                             .placeholder(R.drawable.img_loading_default)
                             .error(R.drawable.img_loading_default)
                             .skipMemoryCache(false)
                     )
                     .into(imageView);
         }
     }
   else {
        // A destroyed activity only logs, and the view keeps whatever it showed before.
        Log.i(TAG, "Picture loading failed,activity is Destroyed");
    }
 }

 /**
  * 加载第一帧图片
  * */
 public static void loadVideoFirstFrame(Activity activity, String path, ImageView imageView) {
  //判断是在线还是本地
     if (!activity.isDestroyed()){
         // frame(1000000) asks Glide for the frame at one second, since the value is in
         // microseconds. Local paths load the raw path string; remote ones load the URL from
         // MConstant.getImgUrl.
         if (path.contains(PathUtils.getExternalStoragePath()) || path.contains(Utils.getApp().getCacheDir().getAbsolutePath())){
             Glide.with(activity)
                     .setDefaultRequestOptions(new RequestOptions().frame(1000000).
                             centerCrop().
                             error(R.drawable.img_loading_default).
                             placeholder(R.drawable.img_loading_default)
                     )
                     .load(path)
                     .into(imageView);
         }else {
             Glide.with(activity)
                     .setDefaultRequestOptions(new RequestOptions().frame(1000000)
                             .centerCrop()
                             .error(R.drawable.img_loading_default)
                             .placeholder(R.drawable.img_loading_default))
                     .load(MConstant.getImgUrl(path))
                     .into(imageView);
         }
     }else {
        Log.i(TAG, "Picture loading failed,activity is Destroyed");
    }
 }

 /**
  * 加载聊天图片
  */
 public static void loadChatImageAuto(Activity activity, String path, ImageView imageView) {
     // There is no destroyed check here because each branch delegates to a loader that has one. A
     // path counts as a GIF when "gif" appears anywhere in it, ignoring case. Remote GIFs use the
     // full URL from MConstant.getImgUrl and other remote images the one from getLittleImgUrl,
     // both with 10-pixel corners.
     if (path.contains(PathUtils.getExternalStoragePath())){
         if (path.toLowerCase().contains("gif")){
             loadLoaclGif(activity, path, imageView);
         }else{
             // load from local storage
             loadLoaclImage(activity, path, imageView);
         }
     }else if (path.contains(Utils.getApp().getCacheDir().getAbsolutePath())){
         if (path.toLowerCase().contains("gif")){
             // load from local gif cache
             loadLoaclGif(activity, path, imageView);
         }else{
             // load from local img cache
             loadLoaclImage(activity, path, imageView);
         }
     }else{
         if (path.toLowerCase().contains("gif")){
             loadNetworkImageGif(activity, MConstant.getImgUrl(path), imageView, 10);
         }else{
             // load from network image
             loadNetworkImage(activity, MConstant.getLittleImgUrl(path), imageView, 10);
         }
     }
 }




 /**
  * load custem express image
  */
 public static void loadExp(Fragment fragment, String uri, ImageView imageView) {
     Log.i(TAG, "loadExp:" + uri);
     // The fragment must be non-null and attached to an activity. The image is requested at 200 by
     // 200 with 15-pixel corners and Glide's default disk caching.
     if (fragment!=null && fragment.getActivity()!=null){
         Glide.with(fragment).load(uri)
                 .apply(RequestOptions.bitmapTransform(new RoundedCorners(15))
                         .placeholder(R.drawable.img_loading_default)
                         .error(R.drawable.img_loading_default)
                         .override(200)
                         .skipMemoryCache(false))
                 .into(imageView);
     }else{
         Log.i(TAG, "Picture loading failed,fragment is Destroyed");
     }
 }

 /**
  * 加载本地聊天的gif
  * @param imageView
  */
 public static void loadLoaclGif(Activity activity, String filePath,
                                 final ImageView imageView) {
     if (!activity.isDestroyed()) {
         // Only the bounds are decoded, so outWidth and outHeight are read without loading pixels.
         // The GIF is then requested at exactly that size and center-cropped.
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inJustDecodeBounds = true;
         BitmapFactory.decodeFile(filePath, options);
         int width = options.outWidth;
         int height = options.outHeight;
         RequestOptions requestOptions = new RequestOptions().
                 override(width, height).
                 centerCrop();
         Glide.with(activity).asGif().load(filePath).
                 apply(requestOptions).
                 into(imageView);
     } else {
         Log.i(TAG, "Picture loading failed,activity is Destroyed");
     }
 }

 /**
  * Load local chat messages, images
  * @param imageView
  */
 public static void loadLoaclImage(final Activity activity, String path,
                                   ImageView imageView) {
     if (!activity.isDestroyed()) {
         // The path is loaded as given and requested at 400 by 400, with 10-pixel corners and full
         // disk caching.
         Glide.with(activity)
                 .load(path)
                 .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                         .diskCacheStrategy(DiskCacheStrategy.ALL)
                         .placeholder(R.drawable.img_loading_default)
                         .error(R.drawable.img_loading_default)
                          // 显示比例
                        .override(400, 400)
                         .skipMemoryCache(false)
                         .dontAnimate())
                 .into(imageView);
     } else {
             Log.i(TAG, "Picture loading failed,activity is Destroyed");
         }
 }




 /**
  * Load network chat messages, images
  */
 private static void loadNetworkImage(final Activity activity, String uri,
                                      ImageView imageView, int angle) {
     Log.i(TAG, "loadNetworkImage:" + uri);
     if (!activity.isDestroyed()){
         // Sizes come from the text after the first '?', read as "width,height". For example
         // "...?960,1280" gives getNarrowSize(960, 1280, 480, 640) and a 480x640 view. The part
         // after '?' must hold two comma-separated integers, or parseInt or the index lookup
         // throws.
         int width = 0;
         int height = 0;
         String widthAndHeightGroup[] = uri.split("\\?");
         if (widthAndHeightGroup.length > 1) {
             // 获取到宽度和高度
             String widthString = widthAndHeightGroup[1].split(",")[0];
             String heightString = widthAndHeightGroup[1].split(",")[1];
             // 调整显示比例
             Map<String, Integer> sizeMap = getNarrowSize(
                     Integer.parseInt(widthString),
                     Integer.parseInt(heightString),
                     480,
                     640
             );
             width = sizeMap.get("width");
             height = sizeMap.get("height");
         }
         // When nothing was parsed, or getNarrowSize truncated a side to zero (e.g. 1x10000), the
         // view falls back to 400 by 400.
         if (width == 0 || height == 0) {
             width = 400;
             height = 400;
         }
         // The layout params are written before the load, so the view takes its final size while
         // the placeholder shows. The same size goes to override, so Glide decodes at that size.
         ViewGroup.LayoutParams viewLayoutParams = imageView.getLayoutParams();
         viewLayoutParams.width = width;
         viewLayoutParams.height = height;
         imageView.setLayoutParams(viewLayoutParams);
         // Magnification
         RequestOptions scaleRequestOptions = RequestOptions.bitmapTransform(new RoundedCorners(angle)).
                 override(width, height);
         Glide.with(activity)
                 .load(uri)
                 .apply(scaleRequestOptions.
                         centerCrop().
                         dontAnimate().
                         dontTransform().
                         diskCacheStrategy(DiskCacheStrategy.ALL)
                         .placeholder(R.drawable.img_loading_default)
                         .error(R.drawable.img_loading_default)
                         .skipMemoryCache(false))
                 .into(imageView);
     } else {
         Log.i(TAG, "Picture loading failed,activity is Destroyed");
     }
 }

 /**
  * Same sizing and view layout as loadNetworkImage, but the result is decoded as a GIF and
  * center-cropped, with Glide's default caching and no placeholder or error image.
  */
 private static void loadNetworkImageGif(final Activity activity, String uri,
                                      ImageView imageView, int angle) {
     Log.i(TAG, "loadNetworkImageGif:" + uri);
     if (!activity.isDestroyed()) {
         int width = 0;
         int height = 0;
         String widthAndHeightGroup[] = uri.split("\\?");
         if (widthAndHeightGroup.length > 1) {
             // 获取到宽度和高度
             String widthString = widthAndHeightGroup[1].split(",")[0];
             String heightString = widthAndHeightGroup[1].split(",")[1];
             // 调整显示比例
             Map<String, Integer> sizeMap = getNarrowSize(
                     Integer.parseInt(widthString),
                     Integer.parseInt(heightString),
                     480,
                     640
             );
             width = sizeMap.get("width");
             height = sizeMap.get("height");
         }
         if (width == 0 || height == 0) {
             width = 400;
             height = 400;
         }
         ViewGroup.LayoutParams viewLayoutParams = imageView.getLayoutParams();
         viewLayoutParams.width = width;
         viewLayoutParams.height = height;
         imageView.setLayoutParams(viewLayoutParams);
         // Magnification
         RequestOptions scaleRequestOptions = RequestOptions.bitmapTransform(new RoundedCorners(angle)).
                 override(width, height);
         Glide.with(activity).
                 asGif().
                 load(uri)
                 .apply(scaleRequestOptions.
                         centerCrop()
                       )
                 .into(imageView);
     } else {
         Log.i(TAG, "Picture loading failed,activity is Destroyed");
     }
 }


 /////////////////////////////////////////////////////
 // load avatar and loadroundcornerimage
 /////////////////////////////////////////////////////
 /**
  * load round image
  */
 public static void loadRoundCornerAvatar(final Activity activity, String uri, ImageView imageView) {
     // Avatars are requested at a 50dp square, converted to pixels, with 15-pixel corners and full
     // disk caching. No error image is set.
     Log.i(TAG, "loadRoundCornerAvatar:" + uri);
        if (!activity.isDestroyed()) {
            Glide.with(activity)
                    .load(uri)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(15))
                            .placeholder(R.drawable.img_loading_default)
                            .override(ConvertUtils.dp2px(50))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .dontAnimate())
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
        }
    }

 /**
  * Builds the same request as the activity version, but requires the fragment to be non-null and
  * attached.
  */
 public static void loadRoundCornerAvatar(Fragment fragment, String uri, ImageView imageView) {
     Log.i(TAG, "loadRoundCornerAvatar:" + uri);
        if (fragment != null && fragment.getActivity()!= null) {
            Glide.with(fragment)
                    .load(uri)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(15))
                            .placeholder(R.drawable.img_loading_default)
                            .override(ConvertUtils.dp2px(50))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .dontAnimate())
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,fragment is Destroyed");
        }
    }

 /**
  * Load round group image
  */
 public static void loadGroupAvatar(final Activity activity, String uri,
                                    final ImageView imageView) {
     Log.i(TAG, "loadGroupAvatar:" + uri);
     // Disk caching is off and the memory cache is skipped, so each call fetches the group avatar
     // again instead of reusing an earlier result.
     if (!activity.isDestroyed()) {
         Glide.with(activity)
                 .load(uri)
                 .apply(RequestOptions.bitmapTransform(new RoundedCorners(15))
                         .placeholder(R.drawable.img_loading_default)
                         .override(ConvertUtils.dp2px(50))
                         .diskCacheStrategy(DiskCacheStrategy.NONE)
                         .skipMemoryCache(true)
                         .dontAnimate()
                 ).into(imageView);
     } else {
         Log.i(TAG, "Picture loading failed,activity is Destroyed");
     }
 }

    /**
     * Unlike the activity version, this one still reads the memory cache; only disk caching is
     * off.
     */
    public static void loadGroupAvatar(Fragment fragment, String uri, ImageView imageView) {
        Log.i(TAG, "loadGroupAvatar:" + uri);
        if (fragment != null && fragment.getActivity() != null) {
            Glide.with(fragment)
                    .load(uri)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(15))
                            .placeholder(R.drawable.img_loading_default)
                            .override(ConvertUtils.dp2px(50))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(false)
                            .dontAnimate()
                    ).into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,fragment is Destroyed");
        }
    }


 public static void loadFeedBg(Activity activity, String uri, ImageView imageView){
     Log.i(TAG, "loadfeedBg:" + uri);
     // The feed background is loaded without rounding or resizing, with icon_head_bg as both
     // placeholder and error image.
     if (!activity.isDestroyed()){
         Glide.with(activity)
                 .load(uri)
                 .apply(new RequestOptions()
                         .placeholder(R.drawable.icon_head_bg)
                         .error(R.drawable.icon_head_bg)
                         .diskCacheStrategy(DiskCacheStrategy.ALL)
                         .skipMemoryCache(false)
                         .dontAnimate())
                 .into(imageView);
     }else{
         Log.i(TAG, "Picture loading failed,activity is Destroyed");
     }
 }
}
