/*
 * Shows the images in HTML text inside a TextView by loading each one with Glide. getDrawable
 * hands Html an empty LevelListDrawable at once and fills it later, when the bitmap arrives. The
 * callback then sizes the image to the container's width and re-sets the TextView's text, so the
 * layout picks up the new bounds. On a socket timeout, the failure path resumes paused Glide
 * requests.
 */
package com.brilemex.utils.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brilemex.utils.BaseUtils;
import com.brilemex.utils.ScreenUtil;

public class MImageGetter implements Html.ImageGetter {

	Context context;
	TextView container;

	/**
	 * Loads HTML images with Glide and refreshes the given TextView once an image is ready.
	 */
	public MImageGetter(TextView container, Context context) {
		// Glide.with on the application context ties these loads to the application rather than to
		// one screen's lifecycle.
		this.context = context.getApplicationContext();
		this.container = container;
	}

	@Override
	public Drawable getDrawable(String source) {
		// Returned empty at level 0; the loaded bitmap is added at level 1 and switched to, so the
		// same object Html already placed in the text gains the image.
		final LevelListDrawable drawable = new LevelListDrawable();
		Glide.with(context).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				if (resource != null) {
					BitmapDrawable d = new BitmapDrawable(resource);
					drawable.addLevel(1, 1, d);
					// A width of 0 means the TextView has not been laid out yet, so the screen
					// width is used instead.
					int wid = container.getWidth();
					if (wid == 0) {
						wid = ScreenUtil.getScreenWidth(context);
					}
					int height = BaseUtils.get_Image_heigth(wid, resource);
					drawable.setBounds(0, 0, wid, height);
					drawable.setLevel(1);
					container.invalidate();
					// Re-setting the same text makes the TextView measure the image span again
					// with the bounds set above; invalidate alone would not resize it.
					container.setText(container.getText());
				}
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				try {
					// Any exception thrown while inspecting e, such as a null message, is caught
					// and printed, and the failure still goes on to super.
					if (e.toString().contains("SocketTimeoutException") || e.getMessage().equals("timeout")) {
						Glide.with(context).
								resumeRequests();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				super.onLoadFailed(e, errorDrawable);
			}
		});
		return drawable;
	}

}
