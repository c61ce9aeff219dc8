package com.selbemex.entities;

import android.graphics.Path;

import java.util.List;

/**
 * One whiteboard stroke: local or remote, its points, pen colour and width, the drawn path and the
 * server's command id.
 */
public class Strokes {
    private final boolean local;
    private final List<Point> points;
    private final int color;
    private final float width;
    private Path path;
    private int cmdid;

    public Strokes(boolean local, List<Point> points, int color, float width) {
        this.local = local;
        this.points = points;
        this.color = color;
        this.width = width;
    }

    public boolean isLocal() {
        return local;
    }

    public List<Point> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public int getCmdid() {
        return cmdid;
    }

    public void setCmdid(int cmdid) {
        this.cmdid = cmdid;
    }
}
