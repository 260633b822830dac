/*
 * Produces a vehicle's map icon by drawing a picture inside a status-coloured ring, with an
 * optional pointer below. Each load renders the placeholder at once into the shared icon field.
 * For a non-empty url it then starts a Picasso request whose callback re-renders icon and pushes
 * it to the marker. marker, icon and target hold one value each, so a loader serves one marker and
 * its latest load; setMarker may come before or after the picture, since it applies whatever icon
 * is stored then.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.brimebex.connectedcar.utils.BitmapUtil;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Map icons of a vehicle: its picture in a circle with a ring in the colour of its status (as
 * AdvanceCircleImageView colours it: 1 yellow, 2 gray, 3 green, 4 none, 5 black, else blue).
 * The load methods return the icon at once, drawn from the placeholder; the picture at the url
 * is then fetched and, once it arrives (or fails, with the fallback), the icon of the marker
 * given to setMarker is replaced.
 */
public class VehicleImageLoader {

    private static final int SIZE_DP = 48;

    private final Context context;
    private Marker marker;
    private Bitmap icon;
    // Picasso keeps its targets weakly; this keeps the one in flight.
    private Target target;

    public VehicleImageLoader(Context context) {
        this.context = context;
    }

    public Bitmap loadBitmap(String url, int status, int placeholder, int fallback) {
        return load(url, status, placeholder, fallback, false);
    }

    public Bitmap loadStatusBitmap(String url, int status, int placeholder, int fallback) {
        return loadBitmap(url, status, placeholder, fallback);
    }

    /**
     * The icon with a pointer under the circle whose tip is the vehicle's position.
     */
    public Bitmap loadMarkerBitmap(String url, int status, int placeholder, int fallback) {
        return load(url, status, placeholder, fallback, true);
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
        updateMarker();
    }

    private Bitmap load(String url, final int status, int placeholder, final int fallback, final boolean pointer) {
        // The placeholder is rendered even when a url follows, so the caller always gets an icon
        // at once. A placeholder that cannot be loaded yields a plain white centre.
        icon = render(resource(placeholder), status, pointer);
        if (!TextUtils.isEmpty(url)) {
            // The request is resized and centre-cropped to the circle's full pixel size, for
            // example 96×96 px at density 2.
            final int size = px(SIZE_DP);
            target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The callbacks reuse the status and pointer of this call, captured as finals,
                    // so the re-rendered icon keeps the same ring colour and shape.
                    icon = render(bitmap, status, pointer);
                    updateMarker();
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    icon = render(resource(fallback), status, pointer);
                    updateMarker();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            Picasso.with(context).load(url).resize(size, size).centerCrop().into(target);
        }
        return icon;
    }

    private void updateMarker() {
        // Nothing is pushed until both a marker and an icon exist; setMarker covers the case where
        // the picture arrived first.
        if (marker != null && icon != null) {
            try {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
            } catch (RuntimeException ignored) {
                // the marker was removed from its map meanwhile
            }
        }
    }

    private Bitmap resource(int resId) {
        try {
            return BitmapUtil.getBitmap(context, resId);
        } catch (RuntimeException e) {
            // A resource that cannot be decoded counts as no picture, which render draws as an
            // empty white circle.
            return null;
        }
    }

    private Bitmap render(Bitmap picture, int status, boolean pointer) {
        int size = px(SIZE_DP);
        int ring = px(3);
        int pointerHeight = pointer ? px(10) : 0;
        // At density 2, size is 96, ring 6 and pointer 20, giving a 96×116 bitmap with inner
        // radius 42.
        Bitmap result = Bitmap.createBitmap(size, size + pointerHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float center = size / 2f;
        int color = statusColor(status);

        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Status 4 maps to TRANSPARENT, so its ring and pointer are drawn white rather than
        // invisible.
        fill.setColor(color == Color.TRANSPARENT ? Color.WHITE : color);
        if (pointer) {
            Path path = new Path();
            // The triangle starts 4 dp inside the circle so the two join without a gap; at density
            // 2 it runs from (34,88) and (62,88) down to (48,116).
            path.moveTo(center - px(7), size - px(4));
            path.lineTo(center + px(7), size - px(4));
            path.lineTo(center, size + pointerHeight);
            path.close();
            canvas.drawPath(path, fill);
        }
        canvas.drawCircle(center, center, center, fill);

        Paint inner = new Paint(Paint.ANTI_ALIAS_FLAG);
        inner.setColor(Color.WHITE);
        float innerRadius = center - ring;
        if (picture != null) {
            BitmapShader shader = new BitmapShader(picture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Scales the shorter side to the inner diameter and centres the picture, a
            // centre-crop. For example, a 200×100 picture at density 2 scales by 84/100 = 0.84 to
            // 168×84 and shifts by (-36, 6).
            float scale = (2 * innerRadius) / Math.min(picture.getWidth(), picture.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(center - picture.getWidth() * scale / 2f, center - picture.getHeight() * scale / 2f);
            shader.setLocalMatrix(matrix);
            // A plain white disc is drawn first so transparent parts of the picture show white;
            // the same paint then gets the shader for the second draw.
            canvas.drawCircle(center, center, innerRadius, inner);
            inner.setShader(shader);
        }
        canvas.drawCircle(center, center, innerRadius, inner);
        return result;
    }

    private static int statusColor(int status) {
        switch (status) {
            case 1:
                return Color.parseColor("#F5C400");
            case 2:
                return Color.GRAY;
            case 3:
                return Color.parseColor("#34A44F");
            case 4:
                return Color.TRANSPARENT;
            case 5:
                return Color.BLACK;
            default:
                return Color.parseColor("#1E88E5");
        }
    }

    private int px(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
