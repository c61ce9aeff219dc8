/*
 * Supplies a ViewPager with one zoomable PhotoView per PDF page. instantiateItem builds a new view
 * for each position. It shows the bitmap handed in for page 0 the first time, otherwise renders
 * through pdfUtil.openPage, and routes taps and scale changes to the optional PdfPageListener.
 * destroyItem resets the zoom and detaches the view, and isViewFromObject uses the view itself as
 * the page key.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.selbemex.utils.BitmapUtil;
import com.selbemex.utils.PDFUtil;
import com.pelrolin.widget.photo.PhotoView;

import app.net.LogUtils;
import com.pelrolin.widget.photo.OnScaleChangedListener;

import java.util.ArrayList;
import java.util.List;

public class PdfPageAdapter extends PagerAdapter {

    private PDFUtil pdfUtil;

    private PdfPageListener pageListener;
    private BitmapUtil bitmapUtil;
    /**
     * Fixed at construction and returned by getCount, so openPage receives positions 0 to
     * pageCount - 1.
     */
    private int pageCount;
    private Context context;

    /**
     * Pre-rendered page 0, consumed by the first instantiateItem for position 0 and then cleared.
     */
    private Bitmap firstPage;
    private List<PhotoView> pageViews;

    public void setPageListener(PdfPageListener listener) {
        this.pageListener = listener;
    }

    public PdfPageAdapter(@NonNull Context context, int pageCount, PDFUtil pdfUtil,Bitmap firstPage) {
        this.context = context;
        this.bitmapUtil = new BitmapUtil(context);
        this.pdfUtil = pdfUtil;
        this.pageCount = pageCount;
        this.firstPage = firstPage;

        this.pageViews = new ArrayList<>();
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
        return pageCount;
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
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView iv = new PhotoView(container.getContext(), (AttributeSet) null);

        // Listeners are attached only when a PdfPageListener is already set, so pages created
        // before setPageListener get no tap or scale callbacks.
        if (this.pageListener != null) {
            iv.setOnClickListener(this::onPageTapped);

            iv.setOnScaleChangeListener(new OnScaleChangedListener() {
                @Override
                public void onScaleChange(float scaleFactor, final float focusX, final float focusY) {
                    pageListener.onPageScaled(iv);
                }
            });
            LogUtils.debug("ViewPagerAdapter==iv: " + iv);
        }
        LogUtils.debug("ViewPagerAdapter===" + " instantiateItem: " + position);
        Bitmap pdfBitmap;
        // Clearing firstPage means that if page 0 is destroyed and built again, its bitmap comes
        // from openPage(0).
        if (position == 0 && firstPage != null) {
            LogUtils.debug("refresh_uiinstantiateItem: pdfBitmap" + firstPage.isRecycled());
            pdfBitmap = firstPage;
            firstPage = null;
        } else {
            pdfBitmap = pdfUtil.openPage(position);
        }
        iv.setImageBitmap(pdfBitmap);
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
        // The object returned by instantiateItem is the view added to the container, so identity
        // comparison is enough.
        return view == object;
    }

    private void onPageTapped(View v) {
        pageListener.onPageClick();
    }

    public interface PdfPageListener {
        void onPageClick();

        void onPageScaled(ImageView photoView);
    }
}
