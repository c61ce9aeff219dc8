/*
 * Renders pages of a PDF into Bitmaps with Android's PdfRenderer, keeping one open document and a
 * current page index for next and previous navigation. openFile must be called first: it closes
 * any earlier document, opens the file descriptor and renderer, and returns page 0. openFile,
 * nextPage and prevPage keep the rendered page open as mCurrentPage until the next move, while
 * openPage renders any index without changing the current index. With isFormat16_9 set, pages are
 * placed on a 16:9 canvas bounded by the expected width or height.
 */
package com.selbemex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class PDFUtil {

    private PdfRenderer mPdfRenderer;
    private Context mContext;
    private PdfRenderer.Page mCurrentPage;
    /**
     * Index of the page last opened by openFile, nextPage or prevPage; openPage leaves it
     * unchanged.
     */
    private int mCurrentPdfIndex;
    private boolean isFormat16_9;

    /**
     * Pixel bounds used only by the 16:9 rendering.
     */
    private int expectWidth;
    private int expectHeight;

    /**
     * Held so closeDocument can close it after the renderer.
     */
    private ParcelFileDescriptor mFileDescriptor;

    public PDFUtil(Context context, boolean isFormat16_9, int width, int height)
    {
        this.mContext = context;
        this.isFormat16_9 = isFormat16_9;
        this.expectWidth = width;
        this.expectHeight = height;
    }

    public int getCurrentPageIndex(){
        return mCurrentPdfIndex;
    }
    /**
     * Requires an opened document; mPdfRenderer is null before openFile.
     */
    public int getPageCount(){
        return mPdfRenderer.getPageCount();
    }
    /**
     * The previous page is closed first because PdfRenderer allows one open page at a time; past
     * the last page it returns null and keeps the index.
     */
    public Bitmap nextPage(){
        if (mCurrentPage != null){
            closePage(mCurrentPage);
        }
        int nextIndex = (mCurrentPdfIndex+1);
        if (nextIndex < mPdfRenderer.getPageCount()){
            mCurrentPdfIndex = nextIndex;
            mCurrentPage = mPdfRenderer.openPage(nextIndex);
            return renderCurrentBitmap();
        }
        return null;
    }

    /**
     * Resolves the content Uri to a file path through RealPathUtil; returns null when no path is
     * found.
     */
    public Bitmap openFile(Uri uri) {
        String path = RealPathUtil.getRealPathFromURI(mContext, uri);
        if (path != null){
            return openFile(new File(path));
        }
        return null;
    }

    /**
     * An out-of-range index returns null; the page is closed right after rendering.
     */
    public Bitmap openPage(int index){
        if (index >= 0 && index < mPdfRenderer.getPageCount()){
            if (mCurrentPage != null){
                closePage(mCurrentPage);
            }
            PdfRenderer.Page page = mPdfRenderer.openPage(index);
            Bitmap bitmap = null;
            if (this.isFormat16_9){
                bitmap = renderBitmap16_9(page);
            } else {
                bitmap = renderBitmap(page);
            }
            closePage(page);
            return bitmap;
        } else {
            return null;
        }

    }

    public Bitmap prevPage(){
        if (mCurrentPage != null){
            closePage(mCurrentPage);
        }

        int nextIndex = mCurrentPdfIndex - 1;
        if (nextIndex >= 0 ){
            mCurrentPdfIndex = nextIndex;
            mCurrentPage = mPdfRenderer.openPage(nextIndex);
            return renderCurrentBitmap();
        }
        return null;
    }

    private Bitmap renderCurrentBitmap(){
        if (isFormat16_9 ){
            return renderBitmap16_9(mCurrentPage);
        } else {
            return renderBitmap(mCurrentPage);
        }
    }

    private Bitmap renderBitmap(PdfRenderer.Page currentPage){
        Bitmap bitmap = Bitmap.createBitmap(currentPage.getWidth(), currentPage.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        currentPage.render(bitmap,null,null,PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        return bitmap;
    }

    private Bitmap renderBitmap16_9(PdfRenderer.Page currentPage){
        int width = currentPage.getWidth();
        int height = currentPage.getHeight();
        float rate = width / height;
        Bitmap bitmap = null;
        int x,y;
        // Example, a 1200x600 page with expectWidth 1000: width 1000, scaledHeight 500, h 562, so
        // a 1000x500 render is placed at y 31 on a 1000x562 canvas.
        if (rate > 1){
            //width
            width = width > expectWidth ?  expectWidth: width;
            float scaledHeight = height * ((float)width/ currentPage.getWidth());
            int w = width;
            int h = w*9/16;
            bitmap = Bitmap.createBitmap(w,(int)scaledHeight, Bitmap.Config.ARGB_8888);
            y = (int)((h - scaledHeight)/2);
            x = 0;
            width = w;
            height = h;

        } else {
        //height
            height = height > expectHeight ? expectHeight: height;
            float scaledWidth = width * ((float)height/ currentPage.getHeight());
            int h = height;
            int w = h*16/9;
            bitmap = Bitmap.createBitmap((int)scaledWidth,h, Bitmap.Config.ARGB_8888);
            x = (int)((w - scaledWidth)/2);
            y = 0;
            width = w;
            height = h;
        }
        bitmap.eraseColor(Color.WHITE);
        currentPage.render(bitmap,null,null,PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // Rounds both sides down to an even number, e.g. 563 becomes 562.
        int w = width / 2 * 2;
        int h = height / 2 * 2;
        Canvas canvas = new Canvas();
        Bitmap buffer = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(buffer);
        // Areas of buffer outside the drawn page stay transparent; the intermediate bitmap is
        // recycled because only buffer is returned.
        canvas.drawBitmap(bitmap,x,y,null);
        if (!bitmap.isRecycled()){
            bitmap.recycle();
        }

        return buffer;
    }

    /**
     * Null-safe; an exception from closing, such as for an already closed page, is printed and
     * ignored.
     */
    private void closePage(PdfRenderer.Page page){
        if (page == null){
            return;
        }
        try {
            page.close();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * An empty document returns null but stays open. An IOException releases everything and is
     * rethrown unchanged, though this method declares no throws clause.
     */
    public Bitmap openFile(File file){
        closeDocument();
        try {
            mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            mPdfRenderer = new PdfRenderer(mFileDescriptor);
            if (mPdfRenderer.getPageCount() > 0){
                mCurrentPdfIndex = 0;
                mCurrentPage = mPdfRenderer.openPage(0);
                return renderCurrentBitmap();
            }
            return null;
        } catch (IOException e) {
            closeDocument();
            throw sneakyThrow(e);
        }
    }

    /**
     * The page is closed before the renderer, since PdfRenderer will not close while a page is
     * open; each field is nulled so a second call does nothing.
     */
    private void closeDocument(){
        closePage(mCurrentPage);
        mCurrentPage = null;
        if (mPdfRenderer != null){
            try {
                mPdfRenderer.close();
            } catch (Exception e){
                e.printStackTrace();
            }
            mPdfRenderer = null;
        }
        if (mFileDescriptor != null){
            try {
                mFileDescriptor.close();
            } catch (IOException e){
                e.printStackTrace();
            }
            mFileDescriptor = null;
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
