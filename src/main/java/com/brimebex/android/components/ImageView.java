package com.brimebex.android.components;

import android.content.Context;
import android.util.AttributeSet;

import d.f.a.listener.OnToggleListener;
import app.resources.core.utils.StringUtils;
import d.h.a.e_2;
import d.h.a.t;
import d.h.a.x;

public class ImageView extends android.widget.ImageView {

	public ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Hook for subclasses to adjust a request before it runs. The default returns it unchanged.
	 * Both the URL path and the resource path pass through it.
	 */
	protected x configureRequest(x request) {
		return request;
	}

	public void loadImage(String imageUrl, int placeholder)	{
		loadImageWithCallback(imageUrl, placeholder, (OnToggleListener) null);
	}

	public void loadImageWithCallback(String imageUrl, int placeholder, final OnToggleListener listener) {

		// An empty URL makes no remote request and shows the placeholder through setImageResource.
		if (StringUtils.isEmpty(imageUrl)) {
			setImageResource(placeholder);
			return;
		}

		x requestCreator = t.p(getContext()).k(imageUrl);
		requestCreator.j(placeholder);
		requestCreator.d(placeholder);
		requestCreator = configureRequest(requestCreator);
		requestCreator.e();
		requestCreator.b();
		requestCreator.h(this, new e_2() {
			@Override
			public void a() 
			{
				// A null listener is allowed. Both callbacks then do nothing.
				if (listener != null) {
					listener.onToggle(false);
				}
			}

			@Override
			public void b() {
				if (listener != null) {
					listener.onToggle(true);
				}
			}
		});
	}

	@Override
	public void setImageResource(int resId) {
		// Layout previews take the plain resource path, not the request chain.
		if (isInEditMode()) {
			super.setImageResource(resId);
			return;
		}
		x requestCreator = t.p(getContext()).i(resId);
		requestCreator = configureRequest(requestCreator);
		requestCreator.g(this);
	}
}
