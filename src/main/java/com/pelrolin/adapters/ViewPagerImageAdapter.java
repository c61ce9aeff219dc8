/*
 * Shows one image per path in a ViewPager, building a PhotoView page for each position on demand
 * and loading its bitmap from the path at that index. instantiateItem creates, fills, attaches and
 * records a page, and destroyItem resets its zoom, detaches it and drops it from the record, so
 * zoomImageViews holds just the pages currently built. setPrimaryItem puts the current page back
 * to scale 1. The click handler is attached only to pages built while a listener is set, so
 * setOnItemImageListener should be called before the pager builds pages.
 */
package com.pelrolin.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.net.BitmapUtils;

import com.selbemex.webrtc.RTCManager;
import com.selbemex.utils.BitmapUtil;
import com.pelrolin.widget.ZoomImageView;
import com.pelrolin.widget.photo.PhotoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：自定义图片适配器
 */
public class ViewPagerImageAdapter extends PagerAdapter {

    //上下文
    private Context context;
    //照片地址的集合
    private List<String> imagePaths;
    //bitmap加载与处理的工具类
    private BitmapUtil bitmapUtil;
    //显示的图片
    private List<PhotoView> zoomImageViews;
    //照片bitmap的对象
    private Map<Integer, Bitmap> mapPicture;
    //接口对象
    private OnItemImageListener onItemImageListener;

    //构造方法
    public ViewPagerImageAdapter(Context context, List imagePaths){
        // The path list is kept by reference, not copied; getCount reads its size on every call,
        // so changes to it reach the pager only after notifyDataSetChanged.
        this.context=context;
        this.imagePaths = imagePaths;
        bitmapUtil=new BitmapUtil(context);
        zoomImageViews = new ArrayList<PhotoView>();
        mapPicture = new ArrayMap<>();
    }

    @Override
    public int getCount() {
        Log.d("imageDegree","size: "+imagePaths.size());
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object for each page is the PhotoView that instantiateItem returned, so identity
        // comparison is enough.
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {//初始化
       final PhotoView zoomImageView = new PhotoView(container.getContext(),null);

          // The listener field is read when the zoom changes, not when the page is built, so a
          // listener set later still gets zoom callbacks from pages already shown.
          zoomImageView.setOnScaleChangeListener(
                  (scaleFactor, focusX, focusY) -> {
                      if (onItemImageListener != null) {
                          onItemImageListener.onCutBitmap(zoomImageView);
                      }
                  }
          );
          // Unlike the zoom callback, this is decided once per page: pages built before a listener
          // was set never get a click handler.
          if (onItemImageListener != null) {
              zoomImageView.setOnClickListener(v -> onItemImageListener.onClick(zoomImageView));
          }

        //视通平台下将图片格式化为16:9的1920x1080
        zoomImageView.setImageBitmap(
                RTCManager.isIsShitongPlatform()
                        ? BitmapUtils.formatBitmap(
                                BitmapUtils.loadSampledBitmap(imagePaths.get(position))
                                ,1920
                                ,1080)
                        : BitmapUtils.loadSampledBitmap(imagePaths.get(position))
        );

        // The page is added to the container before being returned, as PagerAdapter expects from
        // instantiateItem.
        container.addView(zoomImageView);
        zoomImageViews.add(zoomImageView);
                return zoomImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {//销毁
        PhotoView zoomImageView = (PhotoView) object;

        // Zoom goes back to 1 before the view is detached, then it leaves both the container and
        // the tracking list.
        zoomImageView.setScale(1f);
        container.removeView((View) object);
        zoomImageViews.remove(zoomImageView);

    }

    public List<PhotoView> getZoomImageViews() {
        // Returns the live list, so callers see pages added and removed later.
        return zoomImageViews;
    }

    /**
     * 添加监听
     * @param onItemImageListener
     */
    public void setOnItemImageListener(OnItemImageListener onItemImageListener){
        this.onItemImageListener=onItemImageListener;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
                 //将图片缩放复原
        PhotoView zoomImageView = (PhotoView) object;
        // Runs each time the pager reports its current page, so a page shows at scale 1 when it
        // becomes current again instead of keeping its earlier zoom.
        zoomImageView.setScale(1f);
        super.setPrimaryItem(container, position, object);
    }



    /**
     *
     * 类描述：创建一个自定义的接口，完成对图片的回调
     *
     */
      public interface OnItemImageListener {
               //点击图片的监听
          void onClick(View view);

          //图片缩放时回调当前图片
          void onCutBitmap(ImageView imageView);

          void onGetImageView(ZoomImageView imageView);
      }
}
