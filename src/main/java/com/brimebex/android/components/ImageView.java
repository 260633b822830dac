/*
 * ImageView that loads images through Picasso, showing a placeholder while loading and on failure.
 * An optional listener learns whether the load succeeded. Both URL loads and resource loads pass
 * through the overridable configureRequest hook.
 */
package com.brimebex.android.components;

import android.content.Context;
import android.util.AttributeSet;

import d.f.a.listener.OnToggleListener;
import d.f.a.utils.StringUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageView extends android.widget.ImageView {

	public ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Extension hook for subclasses to add options such as transformations. The base version
	 * returns the request unchanged.
	 */
	protected RequestCreator configureRequest(RequestCreator request) {
		return request;
	}

	public void loadImage(String imageUrl, int placeholder)	{
		loadImageWithCallback(imageUrl, placeholder, (OnToggleListener) null);
	}

	public void loadImageWithCallback(String imageUrl, int placeholder, final OnToggleListener listener) {

		// A null or empty URL shows the placeholder through the overridden setImageResource, so
		// that path also goes through Picasso and the listener is never called.
		if (StringUtils.isEmpty(imageUrl)) {
			setImageResource(placeholder);
			return;
		}

		RequestCreator requestCreator = Picasso.with(getContext()).load(imageUrl);
		requestCreator.placeholder(placeholder);
		requestCreator.error(placeholder);
		requestCreator = configureRequest(requestCreator);
		// fit and centerInside are applied after the hook, so they also act on whatever request a
		// subclass returns.
		requestCreator.fit();
		requestCreator.centerInside();
		requestCreator.into(this, new Callback() {
			@Override
			public void onError() 
			{
				if (listener != null) {
					listener.onToggle(false);
				}
			}

			@Override
			public void onSuccess() {
				if (listener != null) {
					listener.onToggle(true);
				}
			}
		});
	}

	@Override
	public void setImageResource(int resId) {
		// The layout editor has no Picasso context, so the plain platform call is used there.
		if (isInEditMode()) {
			super.setImageResource(resId);
			return;
		}
		RequestCreator requestCreator = Picasso.with(getContext()).load(resId);
		requestCreator = configureRequest(requestCreator);
		requestCreator.into(this);
	}
}
