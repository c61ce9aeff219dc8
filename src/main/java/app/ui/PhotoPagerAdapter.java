/*
 * Pages through a list of image file paths in a ViewPager, building a fresh zoomable PhotoView for
 * each position. instantiateItem decodes a sampled bitmap from the path and, when
 * RTCManager.isIsShitongPlatform() is true, crops it centered to 16:9 at 1920x1080. It also wires
 * scale changes and taps to the PhotoActionListener. setPrimaryItem and destroyItem both reset the
 * scale to 1, so a page becomes current and is removed unzoomed.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.selbemex.webrtc.RTCManager;
import com.pelrolin.widget.photo.PhotoView;

import app.net.BitmapUtils;
import app.net.LogUtils;
import com.pelrolin.widget.photo.OnScaleChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private List<PhotoView> views;
    private List<String> imageUrls;//传入图片路径
    private PhotoActionListener listener;
    private BitmapUtils bitmapUtils;
    private Map<Integer, Bitmap> bitmapCache;

    /**
     * 图片缩放/点击监听
     */
    public interface PhotoActionListener {
        void onPhotoChanged(ImageView photoView); // 图片缩放回调（传递被缩放的ImageView）

        void onClick(View v); // 图片被点击回调（传递被点击的ImageView）
    }

    /**
     * photoUrls is a raw List stored as List<String>; each element must be a String path, as
     * instantiateItem passes it to loadSampledBitmap.
     */
    public PhotoPagerAdapter(Context context, List photoUrls) {
        this.context = context;
        this.imageUrls = photoUrls;
        bitmapUtils = new BitmapUtils(context);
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
        ((PhotoView) object).setScale(1);

        container.removeView((View) object);
    }

    /**
     * 获取视图总数
     *
     * @return 视图总数
     */
    @Override
    public int getCount() {
        LogUtils.debug("imageDegreesize: " + imageUrls.size());
        // The count follows the path list as it stands, so changes to that list need
        // notifyDataSetChanged on this adapter.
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
        final PhotoView iv = new PhotoView(container.getContext(), null);
        // The scale callback is attached to every page and calls the listener directly, so
        // setPhotoListener must run before the user zooms; the click callback is attached only
        // when a listener already exists.
        iv.setOnScaleChangeListener(new OnScaleChangedListener() {
            @Override
            public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                onScaleChanged(iv, scaleFactor, focusX, focusY);
            }
        });
        if (listener != null) {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPhotoClick(iv, v);
                }
            });
        }
        // The file is decoded anew on each call; no bitmap is kept between instantiations of the
        // same position.
        iv.setImageBitmap(RTCManager.isIsShitongPlatform() ?
                BitmapUtils.cropTo16x9Centered(BitmapUtils.loadSampledBitmap(imageUrls.get(position)), 1920, 1080)
                : BitmapUtils.loadSampledBitmap(imageUrls.get(position)));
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
        // The pager calls this each time it reports the current page, so a page that becomes
        // current starts at scale 1.
        PhotoView view = (PhotoView) object;
        view.setScale(1);
        super.setPrimaryItem(container, position, object);
    }

    private void onScaleChanged(PhotoView imageView, float scaleFactor, float focusX, float focusY) {
        listener.onPhotoChanged(imageView);
    }

    private void onPhotoClick(PhotoView iv, View v) {
        // Passes iv rather than v; they are the same object because the click listener is set on
        // iv.
        listener.onClick(iv);
    }

    /**
     * 设置图片点击事件监听
     */
    public void setPhotoListener(PhotoActionListener listener) {
        this.listener = listener;
    }

}
