/*
 * Mutable 2D float vector: add, sub, mul and nor change the receiver and return it, so call cpy
 * first when the original value must stay unchanged.
 */
package com.evnetor.lightning;

/**
 * A 2D vector. The changing methods change this vector and return it, so calls can be chained.
 */
public class Vector2 {

    public float x;
    public float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2 cpy() {
        return new Vector2(x, y);
    }

    public Vector2 add(Vector2 v) {
        x += v.x;
        y += v.y;
        return this;
    }

    public Vector2 sub(Vector2 v) {
        x -= v.x;
        y -= v.y;
        return this;
    }

    public Vector2 mul(float scalar) {
        x *= scalar;
        y *= scalar;
        return this;
    }

    /**
     * Scales to unit length. A zero vector stays zero.
     */
    public Vector2 nor() {
        // Example: (3, 4) has length 5 and becomes (0.6, 0.8).
        float len = len();
        if (len != 0) {
            x /= len;
            y /= len;
        }
        return this;
    }

    public float len() {
        // Computed in float, so components above about 1.8e19 overflow to infinity when squared.
        return (float) Math.sqrt(x * x + y * y);
    }
}
