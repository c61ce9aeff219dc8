/*
 * A drawing surface that keeps a list of strokes, both drawn here by touch (local) and rebuilt
 * from remote payloads, and renders all of them into an offscreen bitmap that onDraw copies to the
 * screen. A finished local stroke is sent out through DataCallBack.onPayload, whose reply later
 * assigns the stroke's cmdid. Remote strokes arrive through updateByPaload or initByPayloads and
 * wait in cacheStrokeList until no touch stroke is in progress. The eraser, undo and clear methods
 * remove strokes by their local flag or cmdid, and most of them report removals through onDelete.
 * init must run before anything else, and both constructors call it.
 */
package com.selbemex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.selbemex.R;
import com.selbemex.callbacks.VCCallback;
import com.selbemex.entities.Point;
import com.selbemex.entities.Strokes;
import com.selbemex.entities.WhiteboardPayload;
import com.selbemex.utils.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WhiteBoardView extends View {

    private final String TAG = WhiteBoardView.class.getSimpleName();
    /**
     * Tool constants compared with MODE; setPen, setPenColor and setPenWidth switch to PEN, and
     * setPathEraser switches to ERASER.
     */
    private int PEN = 1;    //-画笔模式
    private int ERASER = 2;    //-橡皮擦模式
    private int MODE = PEN;//-默认模式：画笔模式
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while it is set, queued remote
     * strokes are not merged, and drawPayload retries 500 ms later.
     */
    private boolean isDrawing;//-保持仅操作完上一轮绘图之后再绘制

    private int view_width = 0; //view宽度
    private int view_height = 0; //view高度

    private Paint paint = null; //画笔
    private Paint remotePaint = null; //远程画笔
    /**
     * The offscreen bitmap holding every rendered stroke; onDraw only copies it, and drawStrokes
     * rebuilds it from strokesList.
     */
    private Bitmap cacheBitmap = null;
    private Canvas cacheCanvas = null;
    private Path currentPath;
    private Strokes currentStrokes;

    private float paintWidth;

    private int paintColor;

    private Paint bmpPaint = null;

    private boolean touchabled;

    /**
     * Eraser hit distance in pixels, checked on each axis separately by handlePath.
     */
    private float accuracy=50f;

    /**
     * Points of the local stroke in progress; they are sent in the payload on ACTION_UP and
     * cleared after every release or cancel.
     */
    private List<Point> points = new ArrayList<>();
    /**
     * strokesList holds the strokes being drawn; cacheStrokeList holds remote strokes already
     * parsed but not yet moved into strokesList by drawPayload.
     */
    private List<Strokes> strokesList;
    private List<Strokes> cacheStrokeList;
    /**
     * Holds each sent local stroke under a random UUID until the onPayload reply hands back its
     * cmdid.
     */
    private HashMap<UUID,Strokes> strokesMap = new HashMap<>();

    private DataCallBack dataCallBack;
    private BitmapCallBack bitmapCallBack;
    private OnClickListener clickListener;
    private ActionListener actionListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void addPoint(float x, float y) {
        Point point = new Point(x, y);
        points.add(point);
    }

    /**
     * 绑定解析插入Path
     *
     * @param payload
     */
    private void addStroke(int cmdid, WhiteboardPayload payload) {
        // Coordinates and pen width are scaled by the width ratio only, on both axes: a payload
        // 1000 wide on a 500-wide view gives ratio 0.5, so point (400, 200) becomes (200, 100) and
        // pen width 6 becomes 3.
        float ratio = view_width * 1.0f / payload.getWidth();
        List<Point> array = payload.getArray();
        Strokes strokes = new Strokes(false, new ArrayList<>(),
                Color.parseColor(payload.getPenColor()), payload.getPenWidth() * ratio);

        float preX =0;
        float preY =0;
        Path buildPath = new Path();
        for (int i = 0; i < array.size(); i++) {
            float x = array.get(i).getX() * ratio;
            float y = array.get(i).getY() * ratio;
            if (i == 0) {
                buildPath.moveTo(x, y); // 设置Path的起点
            } else {
                float dx = Math.abs(x - preX);
                float dy = Math.abs(y - preY);

                // Every point after the first is stored for eraser hit tests, even one too close
                // to extend the path; the first point only starts the path.
                strokes.getPoints().add(new Point(x,y));
                // 位移过小时不更新上一个点
                if (dx < 5 && dy < 5) {
                    continue;
                }
                // Curves to the midpoint, with the previous point as control, which is the same
                // smoothing the local pen uses in onTouchEvent.
                buildPath.quadTo(preX, preY, (x + preX) / 2, (y + preY) / 2);
            }
            preX = x;
            preY = y;
        }
        strokes.setPath(buildPath);
        strokes.setCmdid(cmdid);
        // The stroke is only queued here; it is drawn once drawPayload moves it into strokesList.
        cacheStrokeList.add(strokes);
    }

    private void drawPayload() {
        // While a touch stroke is in progress, the merge is retried every 500 ms, so a redraw from
        // remote data does not wipe the live path off the bitmap.
        if (!isDrawing) {
            strokesList.addAll(cacheStrokeList);
            cacheStrokeList.clear();
            drawStrokes();
        } else {
            postDelayed(this::drawPayload, 500);
        }
    }

    private void drawStrokes() {
        // Clears the whole bitmap and replays every stroke in list order, so later strokes paint
        // over earlier ones; local strokes use paint and remote ones use remotePaint, each set to
        // the stroke's own width and colour.
        cacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        cacheBitmap.eraseColor(0);
        for (Strokes strokes:strokesList) {
            if(strokes.isLocal() == true){
                paint.setStrokeWidth(strokes.getWidth());
                paint.setColor(strokes.getColor());
                cacheCanvas.drawPath(strokes.getPath(),paint);
                continue;
            }
            remotePaint.setStrokeWidth(strokes.getWidth());
            remotePaint.setColor(strokes.getColor());
            cacheCanvas.drawPath(strokes.getPath(),remotePaint);
        }
        // The host gets a fresh snapshot of the view after each full redraw.
        if(bitmapCallBack !=null){
            bitmapCallBack.onBitmap(BitmapUtil.createBitmapFromView(this));
        }
        invalidate();
    }

    private String getHexString(int color) {
        // The masks together keep all 32 bits, so the value is unchanged; toHexString gives
        // lowercase digits without leading zeros, so opaque red 0xFFFF0000 becomes "#ffff0000".
        int alpha = color & 0xff000000;
        int red = color & 0xff0000;
        int green = color & 0xff00;
        int blue = color & 0xff;
        color = red | green | blue | alpha;
        return "#" + Integer.toHexString(color);
    }

    /**
     * Bundles the current pen, the view size and the stroke's points so a receiver can rescale
     * them the way addStroke does.
     */
    private WhiteboardPayload getPayload(){
        WhiteboardPayload payload = new WhiteboardPayload();
        payload.setPenWidth(paintWidth);
        payload.setPenColor(getHexString(paintColor));
        payload.setWidth(view_width);
        payload.setHeight(view_height);
        payload.setArray(points);
        return payload;
    }

    /**
     * 判断Path
     * @param x
     * @param y
     */
    private void handlePath(float x,float y){
        // Only local strokes can be erased. A stroke is removed when any stored point lies within
        // accuracy of (x, y) on both axes; its cmdid is then reported through onDelete and the
        // bitmap is redrawn. The break ends the point scan for that stroke only, so one move can
        // remove several strokes.
        if(!strokesList.isEmpty()) {
            Iterator<Strokes> it = strokesList.iterator();
            while (it.hasNext()) {
                Strokes strokes = it.next();
                if (strokes.isLocal() == false) {
                    continue;
                }
                for (Point point:strokes.getPoints()) {
                    if (Math.abs(point.getX() - x) < accuracy
                            && Math.abs(point.getY() - y) < accuracy) {
                        it.remove();
                        if (dataCallBack != null){
                            dataCallBack.onDelete(strokes.getCmdid());
                        }
                        drawStrokes();
                        break;
                    }
                }

            }
        }

    }

    /**
     * Drops every stroke, local and remote, and blanks the bitmap without reporting any deletion
     * through onDelete.
     */
    public void clear() {
        strokesList.clear();
        cacheStrokeList.clear();
        cacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        cacheBitmap.eraseColor(0);
        invalidate();
        if(bitmapCallBack !=null){
            bitmapCallBack.onBitmap(BitmapUtil.createBitmapFromView(this));
        }
    }

    /**
     * Removes local strokes from both lists and reports each cmdid; the redraw through drawPayload
     * happens only when strokesList was not empty beforehand.
     */
    public void clearLocal() {
        if (!cacheStrokeList.isEmpty()) {
            Iterator<Strokes> it = cacheStrokeList.iterator();
            while (it.hasNext()) {
                Strokes strokes = it.next();
                if (strokes.isLocal()) {
                    if (dataCallBack != null){
                        dataCallBack.onDelete(strokes.getCmdid());
                    }
                    it.remove();
                }
            }
        }
        if (!strokesList.isEmpty()) {
            Iterator<Strokes> it = strokesList.iterator();
            while (it.hasNext()) {
                Strokes strokes = it.next();
                if (strokes.isLocal()) {
                    if (dataCallBack != null){
                        dataCallBack.onDelete(strokes.getCmdid());
                    }
                    it.remove();
                }
            }
            drawPayload();
        }
    }

    /**
     * Works like clearLocal but for remote strokes, and also reports each removed cmdid through
     * onDelete.
     */
    public void clearPayload() {
        if(!cacheStrokeList.isEmpty()) {
            Iterator<Strokes> it = cacheStrokeList.iterator();
            while (it.hasNext()) {
                Strokes strokes = it.next();
                if (strokes.isLocal() == false) {
                    if (dataCallBack != null){
                        dataCallBack.onDelete(strokes.getCmdid());
                    }
                    it.remove();
                }
            }
        }
        if(!strokesList.isEmpty()) {
            Iterator<Strokes> it = strokesList.iterator();
            while (it.hasNext()) {
                Strokes strokes = it.next();
                if (strokes.isLocal() == false) {
                    if (dataCallBack != null){
                        dataCallBack.onDelete(strokes.getCmdid());
                    }
                    it.remove();
                }
            }
            drawPayload();
        }
    }

    /**
     * Removes every stroke with this cmdid from both lists without calling onDelete; the redraw
     * goes through drawPayload, which also merges any queued remote strokes.
     */
    public void deleteByCmdid(int cmdid){
        if(!cacheStrokeList.isEmpty()) {
            Iterator<Strokes> it = cacheStrokeList.iterator();
            while (it.hasNext()) {
                Strokes strokes = it.next();
                if (strokes.getCmdid() == cmdid) {
                    it.remove();
                }
            }
        }
        if(!strokesList.isEmpty()) {
            Iterator<Strokes> it = strokesList.iterator();
            while (it.hasNext()) {
                Strokes strokes = it.next();
                if (strokes.getCmdid() == cmdid) {
                    it.remove();
                }
            }
            drawPayload();
        }
    }

    /**
     * Undo: walks strokesList from the end and removes only the newest local stroke, reporting its
     * cmdid; remote strokes are skipped.
     */
    public void fallback(){
        if(!strokesList.isEmpty()){
            for (int i = strokesList.size()-1;i>=0;i--) {
                Strokes strokes = strokesList.get(i);
                if (strokes.isLocal() == true) {
                    if (dataCallBack != null){
                        dataCallBack.onDelete(strokes.getCmdid());
                    }
                    strokesList.remove(i);
                    drawStrokes();
                    break;
                }
            }
        }
    }

    /**
     * onPayload receives each finished local stroke with its UUID, and its VCCallback must return
     * the assigned cmdid as element 0; onDelete reports strokes removed by the eraser, undo and
     * the clearLocal and clearPayload methods.
     */
    public interface DataCallBack {
        void onDelete(int cmdid);
        void onPayload(UUID uuid, WhiteboardPayload payload, VCCallback callback);
    }

    public interface BitmapCallBack {
        void onBitmap(Bitmap bitmap);
    }

    public interface ActionListener{
        void onActionDown();
        void onActionUp();
    }

    public Bitmap getCanvasBitmap() {
        return cacheBitmap;
    }

    public Bitmap getViewBitmap() {
        return BitmapUtil.createBitmapFromView(this);
    }

    public int getViewHeight() {
        return view_height;
    }

    public int getViewWidth() {
        return view_width;
    }

    /**
     * Allocates the bitmap, canvas, both lists and the paints that every other method uses;
     * calling it again discards all strokes.
     */
    public void init(int view_width, int view_height, int paintColor, float paintWidth) {

        this.view_width = view_width;
        this.view_height = view_height;
        this.paintWidth = paintWidth;
        this.paintColor = paintColor;
        touchabled = true;

        cacheBitmap = Bitmap.createBitmap(view_width, view_height, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas();
        cacheCanvas.setBitmap(cacheBitmap);


        strokesList = new ArrayList<>();
        cacheStrokeList = new ArrayList<>();

        bmpPaint = new Paint();

        paint = new Paint(Paint.DITHER_FLAG);
        paint.setColor(paintColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(paintWidth);
        paint.setAntiAlias(true);
        paint.setDither(true);

        remotePaint = new Paint(Paint.DITHER_FLAG);
        remotePaint.setStyle(Paint.Style.STROKE);
        remotePaint.setStrokeJoin(Paint.Join.ROUND);
        remotePaint.setStrokeCap(Paint.Cap.ROUND);
        remotePaint.setAntiAlias(true);
        remotePaint.setDither(true);
    }

    /**
     * 绑定解析插入Paths并且绘图
     *
     * @param payloads
     */
    public void initByPayloads(Map<Integer, WhiteboardPayload> payloads) {
        // Each key is used as the cmdid of its payload, and each entry is queued and drawn through
        // updateByPaload.
        Iterator iterator = payloads.keySet().iterator();
        while (iterator.hasNext()) {
            int key = (int) iterator.next();
            updateByPaload(key, payloads.get(key));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(cacheBitmap, 0, 0, bmpPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when the board is locked lets the touch go to other views.
        if (!touchabled){return false;}
        float x = event.getX();
        float y = event.getY();
        paint.setColor(paintColor);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDrawing = true;
                if(actionListener!= null){
                    actionListener.onActionDown();
                }
                //开始绘制
                if (MODE == PEN) {
                    // Only the pen builds a new stroke; in eraser mode currentStrokes and
                    // currentPath keep whatever the last pen stroke left.
                    currentStrokes = new Strokes(true,new ArrayList<>(),paintColor,paintWidth);
                    currentPath = new Path();
                    currentPath.moveTo(x, y);
                }

                downX = x;
                downY = y;
                preX = x;
                preY = y;
                // The down point goes into the payload but not into currentStrokes, so the eraser
                // cannot hit it.
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - preX);
                float dy = Math.abs(y - preY);
                // The eraser tests every move event, with no minimum distance.
                if (MODE == ERASER) {
                    handlePath(x, y);
                } else if(dx >= 5 || dy >= 5) {
                    currentPath.quadTo(preX, preY, (x + preX) / 2, (y + preY) / 2);
                    cacheCanvas.drawPath(currentPath, paint);
                    preX = x;
                    preY = y;
                    //保存点数据，用于向上层回调
                    currentStrokes.getPoints().add(new Point(x,y));
                    addPoint(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                float mx = Math.abs(x - downX);
                float my = Math.abs(y - downY);
                // A tap is a release within 5 pixels of the down point on both axes with only the
                // down point recorded; it counts only when a click listener is set, and otherwise
                // the stroke is committed like any other.
                if (mx < 5 && my < 5&&points.size()<2 && clickListener !=null) {
                    clickListener.onClick(this);
                } else {
                    if (MODE == PEN) {
                        currentStrokes.setPath(currentPath);
                        strokesList.add(currentStrokes);

                        // The UUID keys the stroke until the host replies; the reply sets the
                        // stroke's cmdid and removes the map entry.
                        final UUID uuid = UUID.randomUUID();
                        strokesMap.put(uuid,currentStrokes);
                        WhiteboardPayload payload = getPayload();
                        if (dataCallBack != null){
                            dataCallBack.onPayload(uuid, payload, os -> {
                                int cmdid = (int) os[0];
                                strokesMap.get(uuid).setCmdid(cmdid);
                                strokesMap.remove(uuid);
                                Log.d(TAG,"onPayload callback cmdid:"+cmdid);
                            });
                        }

                        // The full redraw replaces the live drawing with the committed stroke
                        // drawn from strokesList.
                        drawStrokes();
                    }
                    if(actionListener != null){
                        actionListener.onActionUp();
                    }
                }
                points.clear();
                isDrawing = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                points.clear();
                isDrawing = false;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * The last point added to the path and the touch-down point; they are used for the 5-pixel
     * thresholds.
     */
    private float preX;
    private float preY;
    private float downX;
    private float downY;


    /**
     * 保存画板
     *
     * @param path
     * @throws IOException
     */
    public void save(String path) throws IOException {

        // FileOutputStream replaces any existing file at path with the PNG snapshot.
        File file = new File(path);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap bitmap = getViewBitmap();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();
    }


    /**
     * 设置画笔颜色
     *
     * @param c
     */
    public void setPenColor(int c) {
        // Setting a colour also leaves eraser mode and clears any transfer mode on the pen paint.
        MODE = PEN;
        paint.setXfermode(null);
        paint.setStrokeWidth(paintWidth);
        paint.setColor(c);
        paintColor = c;
    }

    /**
     * 设置画笔大小
     *
     * @param w
     */
    public void setPenWidth(float w) {
        MODE = PEN;
        paint.setXfermode(null);
        paint.setStrokeWidth(w);
        paint.setColor(paintColor);
        this.paintWidth = w;
    }

    /**
     * 设置橡皮擦精准度
     *
     * @param acc
     */
    public void setEraserAccuracy(float acc) {
        accuracy = acc;
    }

    /**
     * 设置画笔模式
     *
     */
    public void setPen() {
        MODE = PEN;
    }


    /**
     * 设置橡皮擦模式
     * 整笔删除
     */
    public void setPathEraser() {
        MODE = ERASER;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    /**
     * 设置dataCallback，初始化时调用setDataCallBack获取解析数据的回调
     *
     * @param callBack
     */
    public void setDataCallBack(DataCallBack callBack) {
        dataCallBack = callBack;
    }

    /**
     * 设置bitmapCallBack，初始化时调用setBitmapCallBack获取绘图回调
     *
     * @param callBack
     */
    public void setBitmapCallBack(BitmapCallBack callBack) {
        bitmapCallBack = callBack;
    }

    /**
     * 设置当前白板是否可操作
     *
     * @param b
     */
    public void setTouchabled(boolean b) {
        touchabled = b;
    }

    /**
     * Queues the remote stroke, then draws it at once or, during a touch, retries 500 ms later
     * through drawPayload.
     */
    public void updateByPaload(int cmdid,WhiteboardPayload payload) {
        Log.d(TAG,"updateByPaload begin cmdid:"+cmdid);
        addStroke(cmdid, payload);
        if (isDrawing) {
            postDelayed(this::drawPayload, 500);
        } else {
            drawPayload();
            Log.d(TAG,"updateByPaload end cmdid:"+cmdid);
        }
    }

    public void setBackground(Bitmap bitmap){
        // This is integer division: 1920x1080 gives 1 and keeps the bitmap as it is, while
        // 1080x1920 gives 0 and 3000x1000 gives 3, so both of those go through formatBitmap16_9
        // first.
        if (bitmap.getWidth()/bitmap.getHeight() !=1 ){
            bitmap = BitmapUtil.formatBitmap16_9(bitmap);
        }
        Drawable drawable = new BitmapDrawable(bitmap);
        setBackground(drawable);
    }

    public WhiteBoardView(Context context, int view_width, int view_height, int paintColor,
                          float paintWidth) {
        super(context);
        init(view_width, view_height, paintColor, paintWidth);
    }

    /**
     * When the whiteboard attributes are absent, the size defaults to the screen size in pixels,
     * the pen colour to black and the pen width to 10.
     */
    public WhiteBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int view_width = dm.widthPixels;
        int view_height = dm.heightPixels;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.whiteboard);
        int new_width = a.getLayoutDimension(R.styleable.whiteboard_view_width, view_width);
        int new_height = a.getLayoutDimension(R.styleable.whiteboard_view_height, view_height);
        int paint_color = a.getColor(R.styleable.whiteboard_pen_color, Color.BLACK);
        float paint_width = a.getFloat(R.styleable.whiteboard_pen_width, 10.f);
        init(new_width, new_height, paint_color, paint_width);
    }

}
