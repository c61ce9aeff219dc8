/*
 * Feeds a still picture to WebRTC as a repeating video source. A constructor or
 * setNewImage/setNewBitmap decodes the picture into one I420 byte array under lock. startCapture
 * schedules tick on a Timer every 1000/framerate ms. Each tick rebuilds a VideoFrame from that
 * array when the image has changed; otherwise it rewraps the last frame's buffer with a fresh
 * timestamp. It then passes the frame to each registered CapturerObserver. Replacing the image
 * clears vframe_validated, which forces the rebuild; stopCapture only makes ticks return early,
 * while dispose cancels the timer for good.
 */
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 实现视频捕获接口（VideoCapturer接口），从固定图片获取I420 YUV视频源
 */
@SuppressWarnings("deprecation")
public class ImageFileCapturer implements VideoCapturer {
  private static final String TAG = "ImageFileCapturer";

  /**
   * java.util.Timer cannot take new tasks once cancelled, so after dispose this capturer cannot be
   * started again.
   */
  private final Timer timer = new Timer();
  /**
   * Copy-on-write, so tick can iterate on the timer thread while observers are added or removed on
   * other threads.
   */
  private List<CapturerObserver> capturerObservers;

  /**
   * Frame built from yuv that tick resends until the image changes; it is released when rebuilt or
   * in dispose.
   */
  private VideoFrame lastVideoFrame;

  /**
   * False after any image change, which makes the next tick rebuild lastVideoFrame.
   */
  private boolean vframe_validated;
  private Lock lock;  // 保护yuv数据及帧尺寸

  private final TimerTask tickTask = new TimerTask() {
    @Override
    public void run() {
      tick();
    }
  };


  private int frameWidth, frameHeight;
  /**
   * I420 planes packed back to back: Y of w*h bytes, then U, then V, each ((w+1)/2)*((h+1)/2)
   * bytes.
   */
  private byte[] yuv;
  /**
   * stopped pauses output without cancelling the timer, and scheduled keeps tickTask from being
   * scheduled twice.
   */
  private boolean stopped;
  private boolean scheduled;

  //这两个变量用于统计图片帧率
  private int total, ticked;

  public ImageFileCapturer(String filename) throws IOException {
    this.capturerObservers = new CopyOnWriteArrayList<>();
    this.lock = new ReentrantLock();

    try {
      // ARGB_8888 is requested so getPixels yields packed ints that the converter can split into
      // R, G and B.
      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
      Bitmap bm = BitmapFactory.decodeFile(filename, opts);
      if (bm == null) {
        throw new IOException("load image map failed!");
      } else { //验证图片可用性
        frameWidth = bm.getWidth();
        frameHeight = bm.getHeight();
        // The array has room for a w*h luma plane plus two ((w+1)/2)*((h+1)/2) chroma planes.
        yuv = new byte[frameWidth * frameHeight + 2 * ((frameWidth + 1) / 2) * ((frameHeight + 1) / 2)];
        for (int i = 0; i < yuv.length; i++)
          yuv[i] = 0;
        int[] argb = new int[frameWidth * frameHeight];
        bm.getPixels(argb, 0, frameWidth, 0, 0, frameWidth, frameHeight);
        conver_argb_to_i420(yuv, argb, frameWidth, frameHeight);
      }
    } catch (IOException e) {
      Logging.d(TAG, "Could not open image file: " + filename);
      throw e;
    }

    stopped = true;
    scheduled = false;

    total = ticked = 0;

    this.lastVideoFrame = null;
    this.vframe_validated = false;
  }
  /**
   * Same conversion as the file constructor but from an existing Bitmap; a null bitmap throws
   * IOException.
   */
  public ImageFileCapturer(Bitmap bm) throws IOException {
      this.lock = new ReentrantLock();
      try {
        if (bm == null) {
          throw new IOException("bitmap can not be null!");
        } else { //验证图片可用性
          frameWidth = bm.getWidth();
          frameHeight = bm.getHeight();
          yuv = new byte[frameWidth * frameHeight + 2 * ((frameWidth + 1) / 2) * ((frameHeight + 1) / 2)];
          for (int i = 0; i < yuv.length; i++)
            yuv[i] = 0;
          int[] argb = new int[frameWidth * frameHeight];
          bm.getPixels(argb, 0, frameWidth, 0, 0, frameWidth, frameHeight);
          conver_argb_to_i420(yuv, argb, frameWidth, frameHeight);
        }
      } catch (Exception e) {
        throw e;
      }

      this.capturerObservers = new CopyOnWriteArrayList<>();
      stopped = true;
      scheduled = false;

      total = ticked = 0;

      this.lastVideoFrame = null;
      this.vframe_validated = false;
  }

  //改变推流的图片资源
  public void setNewImage(String filename) {
    try {
      // Decoding and conversion run while holding lock, so bitmap2vframe sees either the old size
      // and data or all the new ones together.
      lock.lock();
      try {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bm = BitmapFactory.decodeFile(filename, opts);

        if (bm == null) {
          throw new IOException("load image map failed!");
        } else { //验证图片可用性
          int new_w = bm.getWidth();
          int new_h = bm.getHeight();
          byte[] new_yuv = new byte[new_w * new_h + 2 * ((new_w + 1) / 2) * ((new_h + 1) / 2)];
          for (int i = 0; i < new_yuv.length; i++)
            new_yuv[i] = 0;
          int[] argb = new int[new_w * new_h];
          bm.getPixels(argb, 0, new_w, 0, 0, new_w, new_h);
          conver_argb_to_i420(new_yuv, argb, new_w, new_h);

          //同步数据
          {
            frameWidth = new_w;
            frameHeight = new_h;
            yuv = new_yuv;
            this.vframe_validated = false;
          }
        }
      } catch (Exception e){
        throw e;
      } finally {
        lock.unlock();
      }
    } catch (Throwable t) {
      // Any error, including the IOException for an undecodable file, is rethrown unchecked
      // through sneakyThrow, so the method needs no throws clause.
      throw sneakyThrow(t);
    }
  }

  //改变推流的图片资源
  public void setNewBitmap(Bitmap bm) {
    // Same flow as setNewImage, with a null bitmap rejected through IOException.
    try {
      lock.lock();
      try {
        if (bm == null) {
          throw new IOException("bitmap can not be null!");
        } else { //验证图片可用性
          int new_w = bm.getWidth();
          int new_h = bm.getHeight();
          byte[] new_yuv = new byte[new_w * new_h + 2 * ((new_w + 1) / 2) * ((new_h + 1) / 2)];
          for (int i = 0; i < new_yuv.length; i++)
            new_yuv[i] = 0;
          int[] argb = new int[new_w * new_h];
          bm.getPixels(argb, 0, new_w, 0, 0, new_w, new_h);
          conver_argb_to_i420(new_yuv, argb, new_w, new_h);

          //同步数据
          {
            frameWidth = new_w;
            frameHeight = new_h;
            yuv = new_yuv;
            this.vframe_validated = false;
          }
        }
      } catch (Exception e){
        throw e;
      } finally {
        lock.unlock();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Converts ARGB to planar I420 with BT.601 limited-range integer coefficients, where the +128
   * before >>8 rounds and alpha is dropped. White gives Y=((220*255+128)>>8)+16=235 and U=V=128.
   * Chroma is written only for even rows and even columns, so a 4x2 image puts U at 8 and V at
   * 8+2*1=10, with 2 samples each.
   */
  public static void conver_argb_to_i420(byte[] yuv420sp, int[] argb, int width,
                                         int height) {
    final int frameSize = width * height;

    int yIndex = 0;
    int uvIndex = frameSize;
    // V starts one chroma plane after U; e.g. a 5x3 image puts U at 15 and V at 15+3*2=21.
    int vIndex = frameSize + ((width + 1) / 2) * ((height + 1) / 2);
    int R, G, B, Y, U, V;
    int index = 0;
    for (int j = 0; j < height; j++) {
      for (int i = 0; i < width; i++) {
        // Masking drops the alpha byte, so only the low 24 bits give color.
        R = (argb[index] & 0xff0000) >> 16;
        G = (argb[index] & 0xff00) >> 8;
        B = (argb[index] & 0xff) >> 0;

        Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
        U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
        V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

        yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
        // Only the top-left pixel of each 2x2 block supplies chroma; no averaging is done.
        if (j % 2 == 0 && i % 2 == 0) {
          yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
          yuv420sp[vIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
        }

        index++;
      }
    }
  }

  /**
   * Copies the packed yuv array into a newly allocated JavaI420Buffer stamped with
   * elapsed-realtime nanoseconds; any exception is logged and yields null.
   */
  private VideoFrame bitmap2vframe() {
    lock.lock();
    try {
      long timestampNS = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());

      JavaI420Buffer buffer = JavaI420Buffer.allocate(this.frameWidth, this.frameHeight);
      ByteBuffer dataY = buffer.getDataY();
      ByteBuffer dataU = buffer.getDataU();
      ByteBuffer dataV = buffer.getDataV();
      int chromaHeight = (this.frameHeight + 1) / 2;
      int sizeY = this.frameHeight * buffer.getStrideY();
      int sizeU = chromaHeight * buffer.getStrideU();
      int sizeV = chromaHeight * buffer.getStrideV();

      int frameSize = this.frameWidth * this.frameHeight;
      int chromaSize = ((this.frameWidth + 1) / 2) * chromaHeight;

      int yIndex = 0;
      int uIndex = frameSize;
      int vIndex = uIndex + chromaSize;

      Logging.d(TAG, "bitmap2vframe: sizeY=" + sizeY + " sizeU=" + sizeU + " sizeV=" + sizeV
          + " framesize=" + frameSize + " " + this.frameHeight +"*" + this.frameWidth);

      // Each plane is written from its buffer's start, and rewind resets the position so readers
      // start at 0.
      dataY.put(this.yuv, yIndex, frameSize);
      dataY.rewind();
      dataU.put(this.yuv, uIndex, chromaSize);
      dataV.put(this.yuv, vIndex, chromaSize);
      dataU.rewind();
      dataV.rewind();

      // Rotation 0, so the picture is sent as stored.
      return new VideoFrame(buffer, 0, timestampNS);
    } catch (Exception e){
      Logging.e(TAG, "Something is wrong with image capture:" + e.getMessage());
      return null;
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context,
                         CapturerObserver capturerObserver) {
    // Only the observer is kept; the texture helper and context are not used.
    if(capturerObserver != null)
      this.capturerObservers.add(capturerObserver);
  }

  @Override
  public void dispose() {
    // A later startCapture would schedule on this cancelled timer, which throws
    // IllegalStateException.
    this.timer.cancel();
    if(this.scheduled) {
      this.scheduled = false;
    }

    if(this.lastVideoFrame != null) {
      this.lastVideoFrame.release();
      this.lastVideoFrame = null;
    }
  }

  @Override
  public boolean isScreencast() {
    return true;
  }

  @Override
  public void changeCaptureFormat(int width, int height, int framerate) {
    //这里修改捕获条件暂时无效
  }

  @Override
  public void startCapture(int width, int height, int framerate) {
    // tickTask is scheduled only on the first start, e.g. every 40 ms for framerate 25; later
    // starts only clear stopped, and width and height are never applied.
    if(!this.scheduled) {
      Logging.d(TAG, "RawH264 (image) 100 framerate=" + framerate);
      this.timer.schedule(tickTask, 0, 1000 / framerate);
      this.scheduled = true;
    }
    this.stopped = false;
  }

  @Override
  public void stopCapture() {
    // The timer keeps firing; tick simply returns while stopped.
    this.stopped = true;
  }

  /**
   * 代表毫秒定时器每次触发
   */
  public void tick() {

    // Runs on the timer thread.
    if(this.stopped) return;

    ticked++;

    //本次输出帧（可能为NULL）
    VideoFrame local_image = null;
    //更新输出帧数据
    if(this.vframe_validated && this.lastVideoFrame != null) {
      // Reuse wraps the cached buffer in a new frame with the current time, so no conversion is
      // repeated.
      long timestampNS1 = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
      local_image = new VideoFrame(this.lastVideoFrame.getBuffer(),
              this.lastVideoFrame.getRotation(), timestampNS1);
    } else {
      // Either the image changed or no frame exists yet, so the old frame is released and rebuilt;
      // the lock is reentrant, so bitmap2vframe can take it again.
      if(this.lastVideoFrame != null) {
        this.lastVideoFrame.release();
      }
      this.lastVideoFrame = null;

      lock.lock();
      try {
        local_image = bitmap2vframe();
        if(local_image != null) {
          // Only a successful build marks the cache valid; after a failure the next tick tries
          // again.
          this.vframe_validated = true;
          this.lastVideoFrame = local_image;
        }
      } finally {
        lock.unlock();
      }
    }
    // end of local image

    //每100帧打印一次
    if(ticked % 100 == 0 && local_image != null) {
      // ticked resets only here, so it counts ticks since the last log line.
      Logging.d(TAG, "RawH264 (image) 100 frame ticked!");
      ticked = 0;
    }

    //本地图片转换为VFrame失败
    if(local_image == null)
      return;

    //把图片送到WEBRTC上一层
    for(CapturerObserver observer : this.capturerObservers) {
      // Every observer receives the same frame object.
      observer.onFrameCaptured(local_image);
    }
  }

  /**
   * Observers may be added or removed while ticks run, since the list is copy-on-write.
   */
  public void addCaptureObserver(CapturerObserver capturerObserver) {
    if(capturerObserver != null)
      this.capturerObservers.add(capturerObserver);
  }

  public void deleteCaptureObserver(CapturerObserver capturerObserver) {
    if(capturerObserver != null)
      this.capturerObservers.remove(capturerObserver);
  }

  //不声明受检异常地重新抛出
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to the type parameter is erased at runtime, so the original Throwable propagates
    // unchanged while callers see a RuntimeException return type.
    throw (T) thrown;
  }
}
