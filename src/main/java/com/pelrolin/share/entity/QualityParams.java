package com.pelrolin.share.entity;

/**
 * Picture quality the room terminal asks for in its QUALITY message.
 */
public class QualityParams {
    private int width;
    private int height;
    private int framerate;
    private int bitrate;

    public int getWidth() { return width; }

    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }

    public void setHeight(int height) { this.height = height; }

    public int getFramerate() { return framerate; }

    public void setFramerate(int framerate) { this.framerate = framerate; }

    public int getBitrate() { return bitrate; }

    public void setBitrate(int bitrate) { this.bitrate = bitrate; }
}
