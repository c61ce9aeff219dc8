/*
 * Draws one or more vector path-data strings as filled shapes, each in its own color, sized to the
 * combined extent of the paths. setPathData parses the strings into basePaths and measures them
 * with updateBounds, which records their top-left offset and unscaled size; a setBounds call with
 * a different size rescales from basePaths through PathUtils and measures again. draw paints
 * straight onto the canvas while the paint is fully opaque; otherwise it renders the paths once
 * into a cached bitmap and draws that with the paint's alpha, so overlapping shapes fade as a
 * single image.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.PathParser;

import java.util.ArrayList;
import java.util.List;

public class PathDrawable extends Drawable {

	/**
	 * Shared by all instances and reused by updateBounds for every measurement; the clip region
	 * spans the whole int range, so no path is cut while it is measured.
	 */
	protected static final Region scratchRegion = new Region();
	protected static final Region clipRegion = new Region(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);

	private boolean cacheDirty;
	private Bitmap cacheBitmap;

	protected List<Path> basePaths;
	protected List<Path> paths;
	protected List<String> pathData;
	protected List<Integer> colors;
	protected Paint paint;
	/**
	 * width, height and offsetX, offsetY are the last measured extent and its top-left corner;
	 * pathWidth and pathHeight keep the unscaled size measured right after setPathData and divide
	 * every rescale.
	 */
	protected int width = 1, height = 1, pathWidth, pathHeight, offsetX = 0, offsetY = 0;

	public PathDrawable() {
		super();

		// initialize paint
		paint = new Paint();
		paint.setColor(0xff11bbff);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}

	private void drawPaths(Canvas canvas) {
		// Moves the paths' top-left corner to the canvas origin, so the cache bitmap holds them
		// starting at 0,0.
		canvas.translate(-offsetX, -offsetY);
		if(paths != null)
		for (int i = 0; i < paths.size(); i++) {
			// Paths past the end of the colors list reuse whatever color the paint last had.
			if(colors != null && i < colors.size())
				paint.setColor(colors.get(i));
			canvas.drawPath(paths.get(i), paint);
		}
	}

	public boolean matchesCacheSize(int width, int height)
	{
		return (width == cacheBitmap.getWidth() && height == cacheBitmap.getHeight());
	}

	public boolean isCacheValid()
	{
		return !cacheDirty;
	}

	/**
	 * The bitmap is only reallocated when the size changes, and each new blank bitmap forces a
	 * redraw.
	 */
	public void ensureCache(int width, int height)
	{
		if (cacheBitmap == null || !matchesCacheSize(width, height)) {
			cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			cacheDirty = true;
		}
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		final Rect bounds = getBounds();
		final int width = bounds.width();
		final int height = bounds.height();

		if (paint.getAlpha() == 255) {
			
			// 直接画
			canvas.save();
			canvas.translate(bounds.left - offsetX, bounds.top - offsetY);
			if(paths != null)
			for (int i = 0; i < paths.size(); i++) {
				if(colors != null && i < colors.size())
					paint.setColor(colors.get(i));
				canvas.drawPath(paths.get(i), paint);
			}
			// Each setColor above also sets the paint's alpha from the color; this puts it back to
			// 255 so the next draw takes this direct branch again.
			if(paths != null)
				paint.setAlpha(255);
			canvas.restore();
			
		} else {
			
			// 看看缓存是否有效
			if (width <= 0 || height <= 0)
				return;
			final int alpha = paint.getAlpha();
			ensureCache(width, height);
			// The cache is marked dirty when ensureCache allocates a bitmap of a new size, or when
			// the paths or colors change.
			if (!isCacheValid()) {
				// Paths go into the cache at full alpha; the alpha is applied once, to the bitmap.
				paint.setAlpha(255);
				redrawCache(width, height);
				markCacheClean();
			}
			// Restores the caller's alpha, which the setColor calls during a redraw may have
			// replaced.
			paint.setAlpha(alpha);

			// 把缓存画到canvas上
			canvas.drawBitmap(cacheBitmap, bounds.left, bounds.top, paint);
		}
	}

	public Paint getPaint() {
		return paint;
	}

	public int getHeight() {
		return getBounds().height();
	}

	/**
	 * Measures each path as a pixel Region and takes the union of their bounds; with no paths the
	 * result is 0×0 at offset 0. Example: paths spanning x 2 to 26 give offsetX 2 and width 24.
	 * The measured size is applied at the drawable's current left and top.
	 */
	protected void updateBounds() {
		Integer left = null, top = null, right = null, bottom = null;
		if (paths != null) {
			for (Path p : paths) {
				scratchRegion.setPath(p, clipRegion);
				Rect pathBounds = scratchRegion.getBounds();
				top = Math.min(top == null ? pathBounds.top : top, pathBounds.top);
				left = Math.min(left == null ? pathBounds.left : left, pathBounds.left);
				right = Math.max(right == null ? pathBounds.right : right, pathBounds.right);
				bottom = Math.max(bottom == null ? pathBounds.bottom : bottom, pathBounds.bottom);
			}
		}

		offsetX = (left == null ? 0 : left);
		offsetY = (top == null ? 0 : top);
		width = (right == null ? 0 : right - offsetX);
		height = (bottom == null ? 0 : bottom - offsetY);
		
		if(pathWidth == 0)
			pathWidth = width;
		if(pathHeight == 0)
			pathHeight = height;
		
		Rect bounds = getBounds();
		int boundsLeft, boundsTop;
		boundsLeft = bounds.left;
		boundsTop = bounds.top;
		super.setBounds(boundsLeft, boundsTop, boundsLeft + width, boundsTop + height);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public void setColors(int... colors) {
		this.colors = new ArrayList<>();
		for(int color : colors)
			this.colors.add(color);
		cacheDirty = true;
	}
	
	public void setPathData(String... pathData) {
		pathHeight = pathWidth = 0;
		cacheDirty = true;

		this.pathData = new ArrayList<String>();

		paths = basePaths = new ArrayList<Path>();
		for (String str : pathData) {
			this.pathData.add(str);
			basePaths.add(PathParser.createPathFromPathData(str));
		}
		updateBounds();
	}

	/**
	 * Multiplies all four bound coordinates by newHeight over the current height, so the position
	 * scales as well: bounds 10,10,34,34 with scaleHeight(48) become 20,20,68,68, and setBounds
	 * then rescales the paths.
	 */
	public void scaleHeight(int newHeight) {
		final Rect bounds = getBounds();
		float ratio = (newHeight * 1f / bounds.height());
		setBounds((int) (bounds.left * ratio), (int) (bounds.top * ratio), (int) (bounds.right * ratio), (int) (bounds.bottom * ratio));
	}

	public void scaleWidth(int newWidth) {
		final Rect bounds = getBounds();
		float ratio = (newWidth * 1f / bounds.width());
		setBounds((int) (bounds.left * ratio), (int) (bounds.top * ratio), (int) (bounds.right * ratio), (int) (bounds.bottom * ratio));
	}

	public void markCacheClean() {
		cacheDirty = false;
	}
	
	public void redrawCache(int width, int height)
	{
		cacheBitmap.eraseColor(Color.TRANSPARENT);
		Canvas cacheCanvas = new Canvas(cacheBitmap);
		drawPaths(cacheCanvas);
	}

	public int getWidth()
	{
		return getBounds().width();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom)
	{
		int newWidth = right - left;
		int newHeight = bottom - top;
		// If nothing is parsed or the size is unchanged, only the position moves. Example: paths
		// measured at 24×24 with setBounds(0,0,48,48) are scaled by 2 on both axes, and
		// updateBounds then sets the scaled size at the current left and top.
		if (basePaths == null || basePaths.size() <= 0 || (newWidth == width && newHeight == height))
			super.setBounds(left, top, right, bottom);
		else {
			// 按新尺寸缩放路径后重新计算边界
			float scaleX = 1.0f * newWidth / pathWidth;
			float scaleY = 1.0f * newHeight / pathHeight;
			paths = PathUtils.scalePaths(scaleX, scaleY, basePaths, pathData);
			updateBounds();
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public void setBounds(Rect bounds)
	{
		setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
	}
}
