/*
 * Picasso transformation that crops a bitmap to its centered square and draws it as an
 * anti-aliased circle on a new bitmap of that size. An oval in borderColor is painted first, and
 * the image oval, inset by borderWidth on each side, is painted over it.
 */
package com.brimebex.connectedcar.transformations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleImageTransformation implements Transformation {

    private int borderWidth = 0;
    private int borderColor = 0;

    @Override
    public Bitmap transform(Bitmap source) {
        int diameter = Math.min(source.getWidth(), source.getHeight());
        // For a 300x200 source the diameter is 200, dstLeft is 50 and dstTop is 0, so translating
        // the shader by -50, 0 moves the centered square to the origin.
        int dstLeft = (source.getWidth() - diameter) / 2;
        int dstTop = (source.getHeight() - diameter) / 2;
        Shader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        m.setTranslate(-dstLeft, -dstTop);
        shader.setLocalMatrix(m);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setColor(borderColor);
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, source.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawOval(new RectF(0, 0, diameter, diameter), border);
        canvas.drawOval(new RectF(borderWidth, borderWidth, diameter - borderWidth, diameter - borderWidth), paint);
        // Picasso expects the input to be recycled when a transformation returns a new bitmap.
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        return "circleImageTransformation";
    }

}
