package com.selbemex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import com.selbemex.webrtc.EglUtils;
import com.selbemex.webrtc.RTCManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

import org.webrtc.EglBase;
import org.webrtc.EglRenderer;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * View that renders a VideoTrack with a SurfaceViewRenderer.
 */
public class SELBEMEXView extends ViewGroup {
    /**
     * Applied by both constructors; setScalingType only acts on a change, so the first call always
     * takes effect because the field starts as null.
     */
    private static final RendererCommon.ScalingType DEFAULT_SCALING_TYPE = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private static final String TAG = SELBEMEXView.class.getSimpleName();
    public  static final int EXTERNAL_HANDLE        = 0;
    public  static final int EXTERNAL_HANDLE_RETURN = 1;
    public  static final int EXTERNAL_COPY          = 2;
    /**
     * A {@code Method} with which the public {@code isInLayout()} method is
     * invoked reflectively, or {@code null} if it is not available.
     */
    private static final Method IS_IN_LAYOUT;
    private SurfaceViewRenderer.VideoFrameListener callBackListener;

    static {
        // Stays null when View has no public boolean isInLayout(); invokeIsInLayout then reports
        // false and layout is always run directly.
        Method isInLayout = null;

        try {
            Method method = SELBEMEXView.class.getMethod("isInLayout");

            // Only a primitive boolean return is accepted, so the Boolean unboxing in
            // invokeIsInLayout cannot meet another type.
            if (boolean.class.isAssignableFrom(method.getReturnType()))
                isInLayout = method;
        } catch (NoSuchMethodException ex) {
        }

        IS_IN_LAYOUT = isInLayout;
    }

    /**
     * When true, a change of track or a detach also clears the image and zeroes the frame size, so
     * the renderer collapses to 0x0 until the next resolution change. Defaults to false.
     */
    private boolean cleanRender;

    /**
     * Defines the events which this class reports about rendering and, more
     * specifically, the {@link VideoTrack} rendered by this instance.
     */
    private RendererCommon.RendererEvents events;

    /**
     * The height of the current video frame rendered by
     * {@link #surfaceViewRenderer}.
     * <p>
     * The access to the property is to be synchronized using
     * {@link #layoutSyncRoot}.
     */
    private int frameHeight;

    /**
     * The rotation (degree) of the current video frame rendered by
     * {@link #surfaceViewRenderer}.
     * <p>
     * The access to the property is to be synchronized using
     * {@link #layoutSyncRoot}.
     */
    private int frameRotation;

    /**
     * The width of the current video frame rendered by
     * {@link #surfaceViewRenderer}.
     * <p>
     * The access to the property is to be synchronized using
     * {@link #layoutSyncRoot}.
     */
    private int frameWidth;
    /**
     * The <tt>Object</tt> instance to synchronize the access to the layout
     * properties on.
     */
    private final Object layoutSyncRoot = new Object();
    /**
     * The indicator which determines whether {@link #surfaceViewRenderer} is
     * mirroring the display of the video it renders.
     */
    private boolean mirror;
    /**
     * The indicator which determines whether {@link #surfaceViewRenderer} has
     * been attached to the current videoTrack as a renderer.
     */
    private boolean rendererAttached;
    /**
     * Guards rendererAttached together with the addSink/removeSink sequence, so attach and detach
     * never interleave.
     */
    private final Object renderRoot = new Object();
    /**
     * The scaling type this <tt>SELBEMEXView</tt> is to apply to the video
     * provided by {@link #surfaceViewRenderer}.
     * <p>
     * The access to the property is to be synchronized using
     * {@link #layoutSyncRoot}.
     */
    private RendererCommon.ScalingType scalingType;

    /**
     * The listener which gets notified of the rendering of the first frame.
     */
    private final RendererCommon.RendererEvents rendererEvents
            = new RendererCommon.RendererEvents() {
        @Override
        public void onFirstFrameRendered() {
            // Layout bookkeeping runs before the external listener is told. Both methods post
            // their view work rather than touching views here.
            SELBEMEXView.this.onFirstFrameRendered();

            // events is read without a lock and may be null or replaced at any time.
            if (events != null)
                events.onFirstFrameRendered();
        }

        @Override
        public void onFrameResolutionChanged(
                int videoWidth, int videoHeight, int rotation) {
            SELBEMEXView.this.onFrameResolutionChanged(
                    videoWidth, videoHeight, rotation);

            if (events != null)
                events.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
        }
    };
    /**
     * The Runnable to be executed to request layout of
     * {@link #surfaceViewRenderer}. Cache it because it is called often.
     */
    private final Runnable requestSurfaceViewRendererLayoutRunnable
            = new Runnable() {
        @Override
        public void run() {
            requestSurfaceViewRendererLayout();
        }
    };
    /**
     * The streamURL is a string which references a track or stream known to
     * {@link RTCManager}.
     */
    private String streamURL;

    /**
     * The <tt>VideoTrack</tt> rendered by this instance.
     */
    private VideoTrack videoTrack;
    private final SurfaceViewRenderer surfaceViewRenderer;
    /**
     * Initializes a new <tt>SELBEMEXView</tt> instance which is to be added to a
     * view hierarchy (i.e. in an Activity).
     */
    public SELBEMEXView(Context context) {
        super(context);
        surfaceViewRenderer = new SurfaceViewRenderer(context);
        addView(surfaceViewRenderer);
        setMirror(false);//镜像
        setScalingType(DEFAULT_SCALING_TYPE);
    }

    public SELBEMEXView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceViewRenderer = new SurfaceViewRenderer(context);
        addView(surfaceViewRenderer);
        setMirror(false);
        setScalingType(DEFAULT_SCALING_TYPE);
    }

    /**
     * Gets the <tt>VideoTrack</tt> rendered by this instance.
     *
     * @return the <tt>VideoTrack</tt> rendered by this instance
     */
    private VideoTrack getVideoTrack() {
        VideoTrack videoTrack = this.videoTrack;

        if (videoTrack != null) {
            VideoTrack streamVideoTrack;

            // Each call looks the reference up again. A track that the current streamURL no longer
            // resolves to is treated as absent.
            streamVideoTrack
                    = getVideoTrackForStreamURL(streamURL);

            // Drop a track that no longer belongs to the current streamURL.
            if (videoTrack != streamVideoTrack)
                videoTrack = null;
        }

        return videoTrack;
    }

    /**
     * Looks up the <tt>VideoTrack</tt> referenced by the given string, either
     * as a track or as the first video track of a stream.
     *
     * @param streamURL the reference known to {@link RTCManager}
     * @return the referenced <tt>VideoTrack</tt> or {@code null}
     */
    private VideoTrack getVideoTrackForStreamURL(String streamURL) {
        VideoTrack videoTrack = null;

        if (streamURL != null) {
            try {
                // A track reference takes precedence over a stream reference with the same string.
                MediaStreamTrack track
                        = RTCManager.getInstance().getTrackForReactTag(streamURL);

                if (track != null) {
                    // A non-video track throws ClassCastException here. The catch below turns it
                    // into a null result.
                    videoTrack = (VideoTrack) track;
                } else {
                    MediaStream stream
                            = RTCManager.getInstance().getStreamForReactTag(streamURL);

                    if (stream != null) {
                        List<VideoTrack> videoTracks
                                = stream.videoTracks;

                        // A stream without video tracks yields null. Only the first video track is
                        // ever used.
                        if (!videoTracks.isEmpty())
                            videoTrack = videoTracks.get(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return videoTrack;
    }

    private boolean invokeIsInLayout() {
        boolean inLayout = false;

        if (IS_IN_LAYOUT != null) {
            try {
                // If the reflective call fails, this returns false, and the caller then runs
                // onLayout directly.
                inLayout = (Boolean) IS_IN_LAYOUT.invoke(this);
            } catch (IllegalAccessException iae) {
                iae.printStackTrace();
            } catch (InvocationTargetException ite) {
                ite.printStackTrace();
            }
        }

        return inLayout;
    }

    private void onFirstFrameRendered() {
        // Posted so the background change runs on the UI thread whatever thread reports the first
        // frame.
        post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "First frame rendered.");
                /*
                 Clears the background of surfaceViewRenderer so that the
                 rendered video shows through.
                 */
                surfaceViewRenderer.setBackgroundColor(0);
            }
        });
    }

    /**
     * Notifies this <tt>SELBEMEXView</tt> that the dimensions of the video
     * rendered by {@link #surfaceViewRenderer} have changed.
     *
     * @param width    the new width of the rendered video
     * @param height   the new height of the rendered video
     * @param rotation the new rotation (degree) of the rendered video
     */
    private void onFrameResolutionChanged(int width, int height, int rotation) {
        // Values are compared and stored under the lock, but the layout request is posted outside
        // it. Nothing is posted when all three values are unchanged.
        boolean requestLayout = false;

        synchronized (layoutSyncRoot) {
            if (frameHeight != height) {
                frameHeight = height;
                requestLayout = true;
            }
            if (frameRotation != rotation) {
                frameRotation = rotation;
                requestLayout = true;
            }
            if (frameWidth != width) {
                frameWidth = width;
                requestLayout = true;
            }
        }
        if (requestLayout)
            post(requestSurfaceViewRendererLayoutRunnable);
    }

    /**
     * Removes {@link #surfaceViewRenderer} as a renderer of the current
     * {@link #videoTrack}.
     */
    private void removeRendererFromVideoTrack() {
        synchronized (renderRoot) {
            if (rendererAttached) {
                // Null when streamURL no longer resolves to the attached track. No sink is removed
                // then, but the renderer is still released below.
                VideoTrack videoTrack = getVideoTrack();

                if (videoTrack != null && surfaceViewRenderer != null) {
                    try {
                        videoTrack.removeSink(surfaceViewRenderer);
                        Log.d(TAG, "videoTrack id:" + videoTrack.id() + " removeSink:" + surfaceViewRenderer.getResourceName());
                    } catch (Exception e) {
                        Log.e(TAG, "videoTrack.removeSink Exception:" + e.toString());
                    }
                }

                // The zeroed size makes onLayout give the renderer an empty rectangle.
                if (cleanRender) {
                    synchronized (layoutSyncRoot) {
                        frameHeight = 0;
                        frameRotation = 0;
                        frameWidth = 0;
                    }
                    requestSurfaceViewRendererLayout();
                }

                // Released only after removeSink, so the track stops delivering frames first. The
                // next tryAddRendererToVideoTrack calls init again.
                surfaceViewRenderer.release();
                // Cleared even when removeSink threw, so a later attach is not blocked.
                rendererAttached = false;
            }
        }
    }

    /**
     * Forces a request for a layout pass on the {@link #surfaceViewRenderer}
     * field.
     */
    @SuppressLint("WrongCall")
    private void requestSurfaceViewRendererLayout() {
        surfaceViewRenderer.requestLayout();
        // requestLayout alone only takes effect in a later layout pass. Outside a pass, the child
        // is positioned immediately by calling onLayout with the current bounds.
        if (!invokeIsInLayout()) {
            onLayout(
                    false /* changed */,
                    getLeft(), getTop(), getRight(), getBottom());
        }
    }

    /**
     * Sets the scaling type to scale the video.
     *
     * @param scalingType the scaling type to scale the video
     */
    private void setScalingType(RendererCommon.ScalingType scalingType) {
        synchronized (layoutSyncRoot) {
            // Returning early on an unchanged type avoids a redundant layout pass.
            if (this.scalingType == scalingType) {
                return;
            }
            this.scalingType = scalingType;
            surfaceViewRenderer.setScalingType(scalingType);
        }
        requestSurfaceViewRendererLayout();
    }

    /**
     * Updates this {@code SELBEMEXView} with the {@code VideoTrack} to be rendered by it.
     *
     * @param videoTrack the {@code VideoTrack} to be rendered by this {@code SELBEMEXView} or
     *                   {@code null}
     */
    private void setVideoTrack(VideoTrack videoTrack) {
        VideoTrack oldValue = this.videoTrack;
        if (oldValue != videoTrack) {
            if (oldValue != null) {
                // Clearing happens while the renderer is still initialised, before
                // removeRendererFromVideoTrack releases it.
                if (videoTrack == null) {
                    cleanSurfaceViewRenderer();
                }
                // Must run before this.videoTrack is reassigned, because the sink is removed from
                // the track read from that field.
                removeRendererFromVideoTrack();
            }
            this.videoTrack = videoTrack;
            if (this.videoTrack != null) {
                // Attaches only when the view is already in a window; otherwise onAttachedToWindow
                // does it.
                tryAddRendererToVideoTrack();
                // Clearing after a fresh attach drops any image left from a previous track. Like
                // the clear above, it only acts when cleanRender is set.
                if (oldValue == null) {
                    cleanSurfaceViewRenderer();
                }
            }
        }
    }

    private boolean isAttachedWithWindowToken(SELBEMEXView selbemexView){
        // Requires both a window attachment and a window token before the renderer is initialised.
        if(selbemexView.isAttachedToWindow()&&selbemexView.getWindowToken() != null)
            return true;
        return false;
    }

    private void tryAddRendererToVideoTrack() {
        synchronized (renderRoot) {
            // Idempotent: a second call while attached does nothing.
            if (!rendererAttached) {
                VideoTrack videoTrack = getVideoTrack();
                if (videoTrack != null&&isAttachedWithWindowToken(this)) {
                    /*
                     * Make sure surfaceViewRenderer is ready to work with the
                     * renderer of the videoTrack.
                     */
                    EglBase.Context sharedContext = EglUtils.getRootEglBaseContext();

                    // Without a shared EGL context nothing is attached and rendererAttached stays
                    // false. The next attach to a window retries.
                    if (sharedContext == null) {
                        android.util.Log.e(TAG, "Failed to render a VideoTrack!");
                    } else {
                        try {
                            // An init failure is only logged; the sink is still added.
                            surfaceViewRenderer.init(sharedContext, rendererEvents);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "surfaceViewRenderer init failed");
                        }

                        try {
                            videoTrack.addSink(surfaceViewRenderer);
                            Log.d(TAG, "videoTrack id:" + videoTrack.id() + " addSink:" + surfaceViewRenderer.getResourceName());
                        } catch (Throwable t) {
                            Log.e(TAG, "Failed to add renderer", t);
                            // On failure the renderer is released and rendererAttached stays
                            // false, so a later attempt starts again from init.
                            surfaceViewRenderer.release();
                            return;
                        }

                        rendererAttached = true;
                    }
                }
            }
        }
    }

    public void addFrameListener(EglRenderer.FrameListener frameListener, float scale, RendererCommon.GlDrawer drawerParam) {
        surfaceViewRenderer.addFrameListener(frameListener, scale, drawerParam);
    }

    public void addFrameListener(EglRenderer.FrameListener frameListener, float scale) {
        surfaceViewRenderer.addFrameListener(frameListener, scale);
    }

    /**
     * Unlike the private overload, this clears regardless of cleanRender and with the given
     * background color.
     */
    public void cleanSurfaceViewRenderer(int color) {
        surfaceViewRenderer.setBackgroundColor(color);
        surfaceViewRenderer.clearImage();
    }

    /**
     * Disables the reduction of the render frame rate.
     */
    public void disableFpsReduction() {
        surfaceViewRenderer.disableFpsReduction();
    }

    /*
     * Attach the renderer to the video track once this view is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        try {
            // The finally block guarantees the super call that Android requires, even if attaching
            // throws.
            tryAddRendererToVideoTrack();
        } finally {
            super.onAttachedToWindow();
        }
    }

    /**
     * {@inheritDoc}
     *
     * Release the {@link #surfaceViewRenderer}
     * @see {@link #release()}
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            // The finally block guarantees the super call, even if detaching throws.
            removeRendererFromVideoTrack();
        } finally {
            super.onDetachedFromWindow();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;

        // A zero-sized view gives the renderer an empty rectangle.
        if (height == 0 || width == 0) {
            left = top = right = bottom = 0;
        } else {
            int layoutHeight;
            int layoutWidth;
            int frameHeight;
            int frameRotation;
            int frameWidth;
            RendererCommon.ScalingType scalingType;

            // Snapshot under the lock, so a concurrent resolution change cannot mix old and new
            // values in one layout.
            synchronized (layoutSyncRoot) {
                layoutHeight = height;
                layoutWidth = width;
                frameHeight = this.frameHeight;
                frameRotation = this.frameRotation;
                frameWidth = this.frameWidth;
                scalingType = this.scalingType;
            }

            switch (scalingType) {
                // Fill covers the whole view and lets the renderer crop, but only once a frame
                // size is known.
                case SCALE_ASPECT_FILL:
                    /* Fill this ViewGroup with surfaceViewRenderer and the latter
                     * will take care of filling itself with the video similarly to
                     * the cover value the CSS property object-fit. */
                    if (frameHeight != 0 && frameWidth != 0) {
                        left = top = 0;
                        right = layoutWidth;
                        bottom = layoutHeight;
                    } else {
                        left = top = right = bottom = 0;
                    }
                    break;
                case SCALE_ASPECT_BALANCED:
                case SCALE_ASPECT_FIT:
                default:
                    // Nothing to show until the frame size is known.
                    if (frameHeight == 0 || frameWidth == 0) {
                        left = top = right = bottom = 0;
                        break;
                    }

                    // A rotation of 90 or 270 swaps the sides. For example, 640x480 at 90 degrees
                    // gives 480/640 = 0.75.
                    float frameAspectRatio
                            = (frameRotation % 180 == 0)
                            ? frameWidth / (float) frameHeight
                            : frameHeight / (float) frameWidth;

                    // For FIT this is the largest size with that ratio inside the view. A
                    // 1080x1920 view with ratio 0.75 gives 1080x1440.
                    Point scaledDimensions
                            = RendererCommon.getDisplaySize(
                            scalingType, frameAspectRatio, layoutWidth, layoutHeight);

                    int layoutSurfaceViewRendererWidth = scaledDimensions.x;

                    // Centres the renderer; in that example top = (1920 - 1440) / 2 = 240 and
                    // bottom = 1680. Integer division puts an odd leftover pixel on the right or
                    // bottom.
                    left = (layoutWidth - layoutSurfaceViewRendererWidth) / 2;
                    right = left + layoutSurfaceViewRendererWidth;

                    int layoutSurfaceViewRendererHeight = scaledDimensions.y;

                    top = (layoutHeight - layoutSurfaceViewRendererHeight) / 2;
                    bottom = top + layoutSurfaceViewRendererHeight;
                    break;
            }
        }
        // The child is laid out on every path, including the collapsed ones.
        surfaceViewRenderer.layout(left, top, right, bottom);
    }

    /**
     * Pauses the rendering frame of the video. The implementation only skips rendering frames,
     * but will continue to receive and process frames.
     */
    public void pauseVideo() {
        surfaceViewRenderer.pauseVideo();
    }

    /**
     * Exceptions are swallowed. The view may be attached again later, which re-initialises the
     * renderer.
     */
    public void release(){
        try {
            removeRendererFromVideoTrack();
            Log.d(TAG,"view release ...");
        } catch ( Exception e ){
           e.printStackTrace();
        }
    }

    public void removeFrameListener(EglRenderer.FrameListener frameListener) {
        surfaceViewRenderer.removeFrameListener(frameListener);
    }

    /**
     * Affects only later detaches and track changes, not the current image.
     */
    public void setCleanRender(boolean cleanRender){
        this.cleanRender = cleanRender;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        surfaceViewRenderer.setEnableHardwareScaler(enabled);
    }

    /**
     * Limits the frame rate at which the video is rendered by this {@link SELBEMEXView}.
     */
    public void setFpsReduction(float fps) {
        surfaceViewRenderer.setFpsReduction(fps);
    }

    /**
     * Sets the indicator which determines whether {@link #surfaceViewRenderer}
     * is to mirror the video view it displays.
     *
     * @param mirror {@code true} if {@link #surfaceViewRenderer} is to mirror
     *               the video view it displays; otherwise, {@code false}
     */
    public void setMirror(boolean mirror) {
        // An unchanged value skips both the renderer call and the layout pass.
        if (this.mirror == mirror)
            return;
        this.mirror = mirror;
        surfaceViewRenderer.setMirror(this.mirror);
        requestSurfaceViewRendererLayout();
    }

    /**
     * Sets how the video is to be scaled inside this {@code SELBEMEXView}.
     *
     * @param objectFit {@code cover} if the video is to fill its {@code SELBEMEXView}
     *                  bounds; any other value fits the video in its
     *                  {@code SELBEMEXView} bounds.
     */
    public void setObjectFit(String objectFit) {
        // Only the exact string "cover" selects fill; null and any other value select fit.
        setScalingType("cover".equals(objectFit)
                ? RendererCommon.ScalingType.SCALE_ASPECT_FILL
                : RendererCommon.ScalingType.SCALE_ASPECT_FIT);
    }

    /**
     * Sets the events listener which is to be notified when {@link #surfaceViewRenderer} renders
     * a video frame.
     *
     * @param events the events listener which is to be notified when
     *               {@code surfaceViewRenderer} renders a video frame
     */
    public void setRendererEvents(RendererCommon.RendererEvents events) {
        this.events = events;
    }

    /**
     * Sets the URL as a string which references a track or stream provided by
     * {@link RTCManager} and rendered by this {@code SELBEMEXView}.
     *
     * @param streamURL a string which references a track or stream provided
     *                  by {@code RTCManager} and rendered by this {@code SELBEMEXView} or {@code null}
     */
    public void setStreamURL(String streamURL) {
        // Objects.equals lets either value be null.
        if (!Objects.equals(streamURL, this.streamURL)) {
            VideoTrack newVideoTrack = getVideoTrackForStreamURL(streamURL);
            // Detaching happens while this.streamURL still names the old reference, because
            // getVideoTrack drops a track the current URL does not resolve to. If both references
            // resolve to the same track, it stays attached.
            if(videoTrack != newVideoTrack){
                setVideoTrack(null);
            }
            // Must be set before setVideoTrack so the new track is found by getVideoTrack during
            // attach.
            this.streamURL = streamURL;
            setVideoTrack(newVideoTrack);
        }
    }

    public void setVideoCallBackListener(SurfaceViewRenderer.VideoFrameListener callBackListener,int bufferType) {
        this.callBackListener = callBackListener;
        // A null listener is stored but not passed on, so the callback already set on the renderer
        // stays in place.
        if (surfaceViewRenderer != null && callBackListener != null) {
            Log.d(TAG, "setVideoCallBackListener: success");
            surfaceViewRenderer.setVideoFrameCallback(this.callBackListener,bufferType);
        }
    }

    public void setZOrder(int zOrder) {
        // Values other than 0, 1 and 2 are ignored. Each case changes only one SurfaceView flag,
        // and such flags only take effect before the surface's window is attached.
        switch (zOrder) {
            case 2:
                surfaceViewRenderer.setZOrderOnTop(true);
                break;
            case 1:
                surfaceViewRenderer.setZOrderMediaOverlay(true);
                break;
            case 0:
                surfaceViewRenderer.setZOrderMediaOverlay(false);
                break;

        }
    }

    private void cleanSurfaceViewRenderer(){
        // Does nothing unless cleanRender is set.
        if(cleanRender) {
            surfaceViewRenderer.setBackgroundColor(0);
            surfaceViewRenderer.clearImage();
        }
    }
}
