package com.selbemex.entities;

import java.util.List;

/**
 * A whiteboard stroke as sent to and received from the conference (JSON through Gson): pen colour
 * ("#aarrggbb"), pen width, the sender's view size and the points.
 */
public class WhiteboardPayload {
    private String penColor;
    private float penWidth;
    private int width;
    private int height;
    private List<Point> array;

    public String getPenColor() {
        return penColor;
    }

    public void setPenColor(String penColor) {
        this.penColor = penColor;
    }

    public float getPenWidth() {
        return penWidth;
    }

    public void setPenWidth(float penWidth) {
        this.penWidth = penWidth;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<Point> getArray() {
        return array;
    }

    public void setArray(List<Point> array) {
        this.array = array;
    }
}
