/*
 * Pages through image file paths in a ViewPager with one ZoomImageView per position.
 * instantiateItem reads the EXIF rotation of the file. For a nonzero angle it loads the bitmap and
 * rotates it; otherwise it decodes a sampled bitmap. It then adds the view to the container.
 * setPrimaryItem and destroyItem both call resetView, so a page becomes current and is removed in
 * its reset state.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.selbemex.utils.BitmapUtil;
import com.pelrolin.widget.ZoomImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.net.BitmapUtils;
import app.net.ExifRotator;
import app.net.LogUtils;

public class ZoomImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<ZoomImageView> views;
    private List<String> imageUrls;//传入图片路径
    private BitmapUtil bitmapUtil;
    private Map<Integer, Bitmap> bitmapCache;

    /**
     * photoUrls is a raw List stored as List<String>; its elements must be String paths for the
     * get(position) calls in instantiateItem.
     */
    public ZoomImagePagerAdapter(Context context, List photoUrls) {
        this.context = context;
        this.imageUrls = photoUrls;
        bitmapUtil = new BitmapUtil(context);
        this.views = new ArrayList<>();
        this.bitmapCache = new ArrayMap<>();
    }

    /**
     * 销毁指定位置的页面（从容器移除）
     *
     * @param container 视图容器
     * @param position  位置
     * @param object    要销毁的对象
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ZoomImageView iv = (ZoomImageView) object;
        iv.resetView();

        container.removeView(iv);
    }

    /**
     * 获取视图总数
     *
     * @return 视图总数
     */
    @Override
    public int getCount() {
        LogUtils.debug("imageDegreesize: "+imageUrls.size());
        return imageUrls.size();
    }

    /**
     * 实例化指定位置的页面，并将其添加到容器中
     *
     * @param container 视图容器
     * @param position  位置
     * @return 绑定到该位置的视图
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final ZoomImageView iv = new ZoomImageView(container.getContext(), null);
        // 读取图片旋转角度，非0时旋转后显示
        int degree = ExifRotator.getRotationDegree(imageUrls.get(position));
        Log.d("imageDegree", "degree: " + degree);
        Bitmap notifyBitmap = null;
        // A nonzero angle takes the ExifRotator path: the bitmap from loadBitmap is rotated by
        // that angle before display.
        if (degree != 0) {
            Bitmap bitmap = ExifRotator.loadBitmap(imageUrls.get(position));
            notifyBitmap = ExifRotator.rotateBitmap(degree, bitmap);
        }

        // With degree 0 nothing was rotated, so the sampled decode of the same path is shown
        // instead.
        iv.setImageBitmap(notifyBitmap == null ?
                BitmapUtils.loadSampledBitmap(imageUrls.get(position))
                : notifyBitmap);
        container.addView(iv);

        return iv; // 返回绑定到该位置（position）的视图
    }

    /**
     * 判断 instantiateItem(ViewGroup, int) 函数所返回来的Key与一个页面视图是否是 同一个...
     *
     * @param view   页面视图
     * @param object 页面视图的关联对象
     * @return 一个页面视图对应一个关联对象
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ZoomImageView iv = (ZoomImageView) object;
        // The pager calls this each time it reports the current page, so a page that becomes
        // current shows in its reset state.
        iv.resetView();
        super.setPrimaryItem(container, position, object);
    }

}
