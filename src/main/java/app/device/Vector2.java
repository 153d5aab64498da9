/*
 * Mutable 2D float vector that recomputes its cached Euclidean length in set, so x and y should
 * change only through set or scale to keep length in step.
 */
package app.device;

public class Vector2 {
    public static final Vector2 ZERO = new Vector2();
    public float x;
    public float y;
    public double length;

    public Vector2() {
        set(0f, 0f);
    }

    public double getLength() {
        return length;
    }

    public float getY() {
        return y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
        // For (3, 4) this stores 5.0.
        this.length = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    public void scale(double value) {
        set((float)(x * value), (float)(y * value));
    }

    public float getX() {
        return x;
    }
}
