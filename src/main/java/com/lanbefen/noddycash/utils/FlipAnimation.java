package com.lanbefen.noddycash.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the view it runs on half a turn around its vertical axis. At the half-way point the
 * front view is hidden and the back view shown, so the back seems to be on the other side.
 * reverse() makes it turn the other way, from the back view to the front view.
 */
public class FlipAnimation extends Animation {

    private final Camera camera = new Camera();
    private View fromView;
    private View toView;
    private float centerX;
    private float centerY;
    private boolean forward = true;

    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
        setDuration(700);
        // The rotation is not kept after the end; the visibility swap is.
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Swaps the views and the direction; a second call swaps the views back but leaves the
     * direction reversed.
     */
    public void reverse() {
        forward = false;
        View front = toView;
        toView = fromView;
        fromView = front;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The pivot is the view's own center, e.g. 100 for a width of 200.
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The second half starts at -90 instead of 90: at 0.75 it is 135 - 180 = -45, and at 1.0
        // it is 0, so the back view ends unmirrored.
        float degrees = 180f * interpolatedTime;
        if (interpolatedTime >= 0.5f) {
            degrees -= 180f;
            // Visibility changes only once, not on every frame after the half-way point.
            if (fromView.getVisibility() != View.GONE) {
                fromView.setVisibility(View.GONE);
            }
            if (toView.getVisibility() != View.VISIBLE) {
                toView.setVisibility(View.VISIBLE);
            }
        }
        // Only the sign differs, so forward and reversed flips turn opposite ways.
        if (forward) {
            degrees = -degrees;
        }
        Matrix matrix = t.getMatrix();
        // save and restore keep each frame's rotation from adding to the last one.
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moves the pivot to the origin, rotates, then moves it back, so the turn is about the
        // center.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
