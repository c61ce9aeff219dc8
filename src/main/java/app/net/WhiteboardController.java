package app.net;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;
import com.selbemex.SELBEMEX;
import com.selbemex.utils.BitmapUtil;
import com.selbemex.widget.WhiteBoardView;

/**
 * The media page's whiteboard: the board view in the page's mark container (over a background image
 * when it marks up a shared picture or PDF page), its floating tools (pen, eraser, colours, widths,
 * clearing), and the link from the board's strokes to the meeting (payloads added and deleted
 * through the SDK, the composed board sent as the presentation).
 */
public class WhiteboardController {
    private final ZJConferenceActivity activity;
    private FrameLayout container;
    private RelativeLayout boardParent;
    private ImageView backgroundView;
    private View tools;
    private View markFloat;
    private View baseTools;
    private View clearTools;
    private WhiteBoardView boardView;
    private Bitmap backgroundBitmap;
    /** Someone else's board (true) or this device's (false). */
    private boolean remoteBoard;
    private boolean boardActive;
    /** Marking up a shared picture rather than drawing on a blank board. */
    private boolean markMode;

    public WhiteboardController(ZJConferenceActivity activity) {
        this.activity = activity;
    }

    /** Finds the page's mark container and puts the board frame and the floating tools in it. */
    public void init(View rootView) {
        container = rootView.findViewById(R.id.fl_mark_background);
        LayoutInflater inflater = LayoutInflater.from(activity);
        boardParent = (RelativeLayout) inflater.inflate(R.layout.white_layout, container, false);
        backgroundView = boardParent.findViewById(R.id.ivMarkBackground);
        tools = inflater.inflate(R.layout.white_tools_layout, container, false);
        markFloat = tools.findViewById(R.id.ll_mark_float);
        baseTools = tools.findViewById(R.id.ll_base_tools);
        clearTools = tools.findViewById(R.id.ll_clear_tools);
        container.addView(boardParent);
        container.addView(tools);
        tools.setVisibility(View.GONE);
        clearTools.setVisibility(View.GONE);
        tools.findViewById(R.id.iv_mark_float).setOnClickListener(v ->
                baseTools.setVisibility(baseTools.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        tools.findViewById(R.id.iv_pen).setOnClickListener(v -> {
            if (boardView != null) {
                boardView.setPen();
            }
        });
        tools.findViewById(R.id.iv_earser).setOnClickListener(v -> {
            if (boardView != null) {
                boardView.setPathEraser();
            }
        });
        bindColor(R.id.iv_black, Color.BLACK);
        bindColor(R.id.iv_blue, Color.BLUE);
        bindColor(R.id.iv_green, Color.GREEN);
        bindColor(R.id.iv_orange, Color.rgb(255, 149, 0));
        bindColor(R.id.iv_yellow, Color.YELLOW);
        bindWidth(R.id.iv_thin, 3f);
        bindWidth(R.id.iv_regular, 5f);
        bindWidth(R.id.iv_medium_bold, 8f);
        bindWidth(R.id.iv_bold, 12f);
        tools.findViewById(R.id.iv_clear).setOnClickListener(v ->
                clearTools.setVisibility(clearTools.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        tools.findViewById(R.id.tv_white_clear_mine).setOnClickListener(v -> {
            if (boardView != null) {
                boardView.clearLocal();
            }
            clearTools.setVisibility(View.GONE);
        });
        tools.findViewById(R.id.tv_white_clear_other).setOnClickListener(v -> {
            if (boardView != null) {
                boardView.clearPayload();
            }
            clearTools.setVisibility(View.GONE);
        });
        tools.findViewById(R.id.tv_white_clear_all).setOnClickListener(v -> {
            if (boardView != null) {
                boardView.clear();
                activity.selbemex.clearWhiteboardPayload();
            }
            clearTools.setVisibility(View.GONE);
        });
        tools.findViewById(R.id.iv_down).setOnClickListener(v -> baseTools.setVisibility(View.GONE));
    }

    private void bindColor(int id, int color) {
        tools.findViewById(id).setOnClickListener(v -> {
            if (boardView != null) {
                boardView.setPenColor(color);
            }
        });
    }

    private void bindWidth(int id, float width) {
        tools.findViewById(id).setOnClickListener(v -> {
            if (boardView != null) {
                boardView.setPenWidth(width);
            }
        });
    }

    /** A board starts: no mode is carried over from the one before. */
    public void prepare() {
        remoteBoard = false;
        boardActive = false;
        markMode = false;
    }

    public WhiteBoardView getBoardView() {
        return boardView;
    }

    public boolean isRemoteBoard() {
        return remoteBoard;
    }

    public boolean isMarkMode() {
        return markMode;
    }

    /** Marking up a shared picture (true) or a blank board (false). */
    public void setSendPayload(boolean mark) {
        this.markMode = mark;
    }

    public void setBoardState(boolean remote, boolean active) {
        this.remoteBoard = remote;
        this.boardActive = active;
    }

    /** Shows or hides the floating tools that let this device draw on the board. */
    public void setMarkEnabled(boolean enabled) {
        if (tools != null) {
            tools.setVisibility(enabled && boardActive ? View.VISIBLE : View.GONE);
        }
        if (boardView != null) {
            boardView.setTouchabled(enabled);
        }
    }

    /** The tools of a blank board: pens and clearing. */
    public void showWhiteboard() {
        tools.setVisibility(View.VISIBLE);
        markFloat.setVisibility(View.GONE);
        baseTools.setVisibility(View.VISIBLE);
    }

    /** The tools of a marked-up picture: folded behind the mark button. */
    public void showMark() {
        tools.setVisibility(View.VISIBLE);
        markFloat.setVisibility(View.VISIBLE);
        baseTools.setVisibility(View.GONE);
    }

    /** Closes the tool panels. */
    public void refreshLayout() {
        if (baseTools != null) {
            baseTools.setVisibility(View.GONE);
            clearTools.setVisibility(View.GONE);
        }
    }

    /** Someone else's board joined: its strokes go to the meeting, and are drawn as they come. */
    public void attachWhiteboard(WhiteBoardView wb, SELBEMEX sdk) {
        attach(wb, sdk, false);
    }

    /** This device's new board: it is also sent as the presentation after each stroke. */
    public void startWhiteboard(WhiteBoardView wb, SELBEMEX sdk) {
        attach(wb, sdk, false);
        wb.setBackgroundColor(Color.WHITE);
        wb.setBitmapCallBack(sdk::sendPresentationBitmap);
    }

    /** A marking layer over the background picture. */
    public void attachMark(WhiteBoardView wb, SELBEMEX sdk) {
        attach(wb, sdk, true);
    }

    private void attach(WhiteBoardView wb, SELBEMEX sdk, boolean overPicture) {
        if (boardView != null && boardView != wb) {
            boardParent.removeView(boardView);
        }
        boardView = wb;
        wb.setDataCallBack(new WhiteBoardView.DataCallBack() {
            @Override
            public void onDelete(int cmdid) {
                sdk.deleteWhiteboardPayload(cmdid);
            }

            @Override
            public void onPayload(java.util.UUID uuid, com.selbemex.entities.WhiteboardPayload payload,
                                  com.selbemex.callbacks.VCCallback callback) {
                sdk.addWhiteboardPayload(payload, callback);
            }
        });
        if (wb.getParent() == null) {
            boardParent.addView(wb, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        backgroundView.setVisibility(overPicture ? View.VISIBLE : View.GONE);
        container.setVisibility(View.VISIBLE);
        boardParent.setVisibility(View.VISIBLE);
    }

    /** The composed board (background and strokes) as the presentation others see. */
    public void sendBoard(SELBEMEX sdk) {
        if (boardView == null || sdk == null) {
            return;
        }
        Bitmap bitmap = BitmapUtil.createBitmapFromView(boardParent);
        if (bitmap != null) {
            sdk.sendPresentationBitmap(bitmap);
        }
    }

    /** The background picture under the board (the marked-up page), or none. */
    public void setBoardBackground(boolean show, Bitmap bitmap) {
        backgroundView.setImageBitmap(show ? bitmap : null);
        backgroundView.setVisibility(show && bitmap != null ? View.VISIBLE : View.GONE);
        if (show && bitmap != null) {
            backgroundBitmap = bitmap;
        }
    }

    /** The picture a board attached later will be laid over. */
    public void setPendingImage(Bitmap bitmap) {
        backgroundBitmap = bitmap;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    /** Sizes the marking layer to the board, centred over the picture. */
    public void layoutMark(int width, int height, boolean portrait) {
        size(width, height);
    }

    public void layoutWhiteboard(int width, int height) {
        size(width, height);
    }

    private void size(int width, int height) {
        ViewGroup.LayoutParams params = boardParent.getLayoutParams();
        params.width = width;
        params.height = height;
        boardParent.setLayoutParams(params);
    }

    /** The board of the current meeting, shown again. */
    public void showBoard() {
        container.setVisibility(View.VISIBLE);
        boardParent.setVisibility(View.VISIBLE);
        if (boardView != null) {
            boardView.setVisibility(View.VISIBLE);
        }
    }

    /** Hides the board and lets its background picture go. */
    public void hideBoard() {
        boardParent.setVisibility(View.GONE);
        tools.setVisibility(View.GONE);
        backgroundView.setImageBitmap(null);
        backgroundBitmap = null;
    }

    /** Takes the board view away (a later board builds a new one). */
    public void clearBoard() {
        if (boardView != null) {
            boardView.setDataCallBack(null);
            boardView.setBitmapCallBack(null);
            boardParent.removeView(boardView);
            boardView = null;
        }
        remoteBoard = false;
        boardActive = false;
    }
}
