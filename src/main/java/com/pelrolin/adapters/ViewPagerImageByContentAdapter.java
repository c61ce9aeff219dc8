/*
 * Shows one image per path in a ViewPager using ZoomImageView pages, turning photos with a
 * non-zero stored rotation upright first. For each position, instantiateItem reads the angle from
 * the file; a non-zero angle loads a compressed bitmap and rotates it, while zero, or a null
 * rotation result, falls back to com.pelrolin.util.BitmapUtil.getImage. Pages stay in
 * zoomImageViews from creation until destroyItem, and setPrimaryItem resets the view state of the
 * current page. Click, cut and onGetImageView hooks are wired only at creation, so the listener
 * must be set before pages are built.
 */
package com.pelrolin.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.selbemex.utils.BitmapUtil;
import com.pelrolin.util.PhotoRotationUtil;
import com.pelrolin.widget.ZoomImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：自定义图片适配器
 */
public class ViewPagerImageByContentAdapter extends PagerAdapter {

    //上下文
    private Context context;
    //照片地址的集合
    private List<String> imagePaths;
    //bitmap加载与处理的工具类
    private BitmapUtil bitmapUtil;
    //显示的图片
    private List<ZoomImageView> zoomImageViews;
    //照片bitmap的对象
    private Map<Integer, Bitmap> mapPicture;
    //接口对象
    private OnItemImageListener onItemImageListener;

    //构造方法
    public ViewPagerImageByContentAdapter(Context context, List imagePaths){
        // The list is held by reference; its size drives getCount, so edits need
        // notifyDataSetChanged.
        this.context=context;
        this.imagePaths = imagePaths;
        // This field uses com.selbemex.utils.BitmapUtil. The image fallback below uses
        // com.pelrolin.util.BitmapUtil.
        bitmapUtil=new BitmapUtil(context);
        zoomImageViews = new ArrayList<ZoomImageView>();
        mapPicture = new ArrayMap<>();
    }

    @Override
    public int getCount() {
        Log.d("imageDegree","size: "+imagePaths.size());
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the ZoomImageView itself, so identity comparison suffices.
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {//初始化
        final ZoomImageView zoomImageView = new ZoomImageView(container.getContext(),null);

        // Checked once per page: pages built before setOnItemImageListener get no click or cut
        // hooks and are never reported through onGetImageView.
        if (onItemImageListener != null) {
            zoomImageView.setOnClickListener(() -> onItemImageListener.onClick(zoomImageView));
            zoomImageView.setOnCutListener((bitmap) ->onItemImageListener.onCutBitmap(bitmap));
            // Hands each newly built page to the listener, so it can keep a reference to every
            // page created while it is set.
            onItemImageListener.onGetImageView(zoomImageView);

        }
        //获取图片旋转的角度
        int degree = PhotoRotationUtil.readPictureDegree(imagePaths.get(position));
        Log.d("imageDegree","degree: "+degree);
        //不为0,按照现在的角度进行旋转
        Bitmap bitmap = null;
        if (degree != 0){
            //原始bitmap
            Bitmap bitmapRaw = PhotoRotationUtil.getCompressPhoto(imagePaths.get(position));
            // 改变图片角度为正常角度
            bitmap = PhotoRotationUtil.rotatingImageView(degree,bitmapRaw);
        }

        // A null bitmap here covers both the zero-angle case and a rotation call that returned
        // null.
        zoomImageView.setImageBitmap(bitmap == null ? com.pelrolin.util.BitmapUtil.getImage(imagePaths.get(position)) : bitmap);
        container.addView(zoomImageView);
        zoomImageViews.add(zoomImageView);
        return zoomImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {//销毁
        ZoomImageView zoomImageView = (ZoomImageView) object;

        // The view is reset before it leaves the tracking list and the container.
        zoomImageView.reset();
        zoomImageViews.remove(zoomImageView);
        container.removeView((View) object);

    }

    public List<ZoomImageView> getZoomImageViews() {
        // Returns the live list, not a copy.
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
        //调用resetView方法可以对图片进行初始化（复原）
        ZoomImageView zoomImageView = (ZoomImageView) object;
        // Runs whenever the pager reports its current page, so that page is restored to its
        // initial view state.
        zoomImageView.resetView();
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

        //裁剪图片时回调裁剪结果
        void onCutBitmap(Bitmap bitmap);

        void onGetImageView(ZoomImageView imageView);
    }
}
