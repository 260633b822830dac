/*
 * Drawable that draws a fixed label in white, bold, anti-aliased 13sp text centered horizontally
 * in its bounds, and reports the text's measured size as its intrinsic size.
 */
package com.brimebex.connectedcar.components;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class TextBadgeDrawable
  extends Drawable
{
  private Paint paint;
  private CharSequence text;
  private int textWidth;
  private int textHeight;
  
  public TextBadgeDrawable(Resources resources, CharSequence label)
  {
    text = label;
    paint = new Paint(1);
    paint.setColor(-1);
    paint.setFakeBoldText(true);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(TypedValue.applyDimension(2, 13.0F, resources.getDisplayMetrics()));
    // Rounds the measured width to the nearest pixel; for example, 23.6 + 0.5 = 24.1 truncates to
    // 24.
    textWidth = ((int)(paint.measureText(text, 0, text.length()) + 0.5D));
    // getFontMetricsInt(null) returns the font's recommended line spacing, and 10 pixels are added
    // to it.
    textHeight = (paint.getFontMetricsInt(null) + 10);
  }
  
  public void draw(Canvas canvas)
  {
    Rect bounds = getBounds();
    // With Align.CENTER, x is the text's midpoint; y is the baseline, placed 13 unscaled pixels
    // below the center of the bounds.
    canvas.drawText(text, 0, text.length(), bounds.centerX(), 13.0F + bounds.centerY(), paint);
  }
  
  public int getIntrinsicHeight()
  {
    return textHeight;
  }
  
  public int getIntrinsicWidth()
  {
    return textWidth;
  }
  
  public int getOpacity()
  {
    return -3;
  }
  
  public void setAlpha(int alpha)
  {
    paint.setAlpha(alpha);
  }
  
  public void setColorFilter(ColorFilter colorFilter)
  {
    paint.setColorFilter(colorFilter);
  }
}
