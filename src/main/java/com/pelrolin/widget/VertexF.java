/*
 * Mutable float point that can link to a next point, forming a chain.
 */
package com.pelrolin.widget;

class VertexF {
    public float x;
    public float y;
    public VertexF next;
    public VertexF(){}
    public  VertexF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
