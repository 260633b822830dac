/*
 * An ImageView that shows its images cropped to a circle. URLs are treated as paths under the
 * session's image storage URL and loaded with Picasso at 80dp square, centre-cropped and without
 * fade, with the placeholder also shown on error. configureRequest adds the circle transformation
 * to those requests, and bitmaps set directly get the same transformation. The four setImageUrl
 * variants differ only in which resource shows for an empty URL and whether an OnToggleListener
 * hears the load outcome.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.brimebex.android.components.ImageView;
import app.resources.core.StyleableResources;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.transformations.CircleImageTransformation;

import d.f.a.listener.OnToggleListener;
import d.f.a.utils.ResourceLookup;
import d.f.a.utils.StringUtils;
import d.g.a.Logger;
import com.squareup.picasso.Transformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class CircleImageView extends ImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAttributes(attrs);
    }

    private void loadImage(String path, int placeHolderId, OnToggleListener listener) {

        // Callers pass a path relative to the storage base; the two are joined by plain
        // concatenation with no separator added.
        path = UserSession.getInstance().getImageStorageUrl() + path;

        Logger.log("loadImage url image :" + path);

            // 80dp is converted to pixels for the screen density, so the bitmap is resized to that
            // square before the circle transform runs.
            int resourceSize = ResourceLookup.dpToPx(80, getContext());

            RequestCreator requestCreator = Picasso.with(getContext())
                    .load(path);
            requestCreator.resize(resourceSize, resourceSize);
            requestCreator.centerCrop();
            requestCreator.noFade();

            requestCreator.placeholder(placeHolderId);
            requestCreator.error(placeHolderId);

            configureRequest(requestCreator).into(this, new Callback() {
                @Override
                public void onError() {
                    // The listener may be null. It receives false from onError() and true from onSuccess().
                    if (listener != null)
                        listener.onToggle(false);
                }

                @Override
                public void onSuccess() {
                    if (listener != null)
                        listener.onToggle(true);
                }
            });



    }

    private Transformation getCircleTransform() {

        return new CircleImageTransformation();
    }

    private void setupAttributes(AttributeSet attrs) {

        if (isInEditMode()) {
            return;
        }
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, StyleableResources.CircleImageView, 0, 0);

        try {
            int strokeWidth = a.getDimensionPixelSize(5, 1);
            int strokeColor = a.getColor(4, 0);
        } finally {
            a.recycle();
        }

    }

    /**
     * Applied to every Picasso request this view builds, so network images arrive already
     * circular; a null creator comes back as null.
     */
    @Override
    protected RequestCreator configureRequest(RequestCreator requestCreator) {
        if (requestCreator == null) return null;
        requestCreator.transform(getCircleTransform());
        return requestCreator;
    }

    public void setImageUrl(String url, int idPlaceHolder) {
        // An empty URL skips the network and shows the placeholder directly.
        if (StringUtils.isEmpty(url)) setImageResource(idPlaceHolder);
        else
            loadImage(url, idPlaceHolder, null);
    }

    /**
     * Here an empty URL shows the fallback, while the placeholder only covers loading and errors.
     */
    public void setImageUrlWithFallback(String url, int idPlaceHolder, int IdFallback) {
        if (StringUtils.isEmpty(url)) setImageResource(IdFallback);
        else
            loadImage(url, idPlaceHolder, null);
    }

    /**
     * Like the fallback variant but reports the load result to listener; an empty URL never calls
     * it.
     */
    public void setImageUrlWithCallbackAndFallback(String url, int idPlaceHolder, int IdFallback, OnToggleListener listener) {
        if (StringUtils.isEmpty(url)) setImageResource(IdFallback);
        else
            loadImage(url, idPlaceHolder, listener);
    }

    /**
     * Reports the load result to listener; an empty URL shows the placeholder without calling it.
     */
    public void setImageUrlWithCallback(String url, int idPlaceHolder, OnToggleListener listener) {
        if (StringUtils.isEmpty(url)) setImageResource(idPlaceHolder);
        else
            loadImage(url, idPlaceHolder, listener);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Bitmaps set directly are circle-cropped before display.
        super.setImageBitmap(getCircleTransform().transform(bitmap));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {

        if (isInEditMode()) {
            super.setImageDrawable(drawable);
            return;
        }
        super.setImageDrawable(drawable);
    }

    public void setStrokeColor(int color) {

        setImageDrawable(getDrawable());
    }

    public void setStrokeWidth(int width) {

        setImageDrawable(getDrawable());
    }
}
