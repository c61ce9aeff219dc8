/*
 * Holds three public float coordinates: x, y and z.
 */
package geometry;

public class Vector3 {
    public float x;
    public float y;
    public float z;
}
