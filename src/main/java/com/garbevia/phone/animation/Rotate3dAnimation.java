/*
 * Rotates a view about the Y axis with a Camera, turning the angle linearly from fromDegrees to
 * toDegrees over the animation. Each frame builds a matrix from the camera, then shifts it so the
 * turn happens around (pivotX, pivotY) rather than the view's top-left corner. The start and end
 * offsets are stored by the constructor.
 */
package com.garbevia.phone.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
    /** 
     * 起始角度 
     */  
    private float fromDegrees;  
    /** 
     * 结束角度 
     */  
    private float toDegrees;  
    private float startOffset;  
    private float endOffset; 
    /** 
     * 旋转中心X，同时用作Z轴平移距离 
     */  
    private float pivotX; 
    /** 
     * 旋转中心Y 
     */  
    private float pivotY; 
  
    private Camera camera;  
  
    public Rotate3dAnimation(float fromDegrees, float toDegrees,  
            float startOffset, float endOffset,  
            float pivotX, float pivotY) {  
        this.fromDegrees = fromDegrees;  
        this.toDegrees = toDegrees;  
        this.startOffset = startOffset;  
        this.endOffset = endOffset;  
        this.pivotX = pivotX;  
        this.pivotY = pivotY;  
    }  
  
    @Override  
    public void initialize(int width, int height, int parentWidth, int parentHeight) {  
        super.initialize(width, height, parentWidth, parentHeight);  
        // The camera is created here, so applyTransformation relies on initialize having run
        // first, as the animation framework does before the first frame.
        camera = new Camera();  
    }  
  
    @Override  
    protected void applyTransformation(float interpolatedTime, Transformation t) {  
        final float fromDegrees = this.fromDegrees;  
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;  
  
        final float centerX = this.pivotX;  
        final float centerY = this.pivotY;  
        final Matrix matrix = t.getMatrix();  
  
        // 接近±90度时直接转到±90度
        if (degrees <= -76.0f) {  
            degrees = -90.0f;  
            camera.save();  
            camera.rotateY(degrees);  
            camera.getMatrix(matrix);  
            camera.restore();  
        } else if (degrees >= 76.0f) {  
            degrees = 90.0f;  
            camera.save();  
            camera.rotateY(degrees);  
            camera.getMatrix(matrix);  
            camera.restore();  
        } else {  
            camera.save();  
            // Shifting along Z by pivotX, rotating, then shifting back turns the view about a
            // point pivotX deep instead of about the view's own plane.
            camera.translate(0.0f, 0.0f, centerX);  
            camera.rotateY(degrees);  
            camera.translate(0.0f, 0.0f, -centerX);  
            camera.getMatrix(matrix);  
            camera.restore();  
        }  
  
        // Moving the pivot to the origin before the camera matrix and back after it makes the
        // rotation centre (centerX, centerY).
        matrix.preTranslate(-centerX, -centerY);  
        matrix.postTranslate(centerX, centerY);  
  
    }  
}
