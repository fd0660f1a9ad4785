/*
 * Runs a Bitmap through an AsyncTask while a loading dialog is shown, and hands the result to a
 * subclass through onPostResult. The background step returns the first input Bitmap unchanged, so
 * whatever is passed first to execute is what reaches onPostResult. The dialog closes on
 * completion or cancellation.
 */
package com.lordavia.doutu.utils;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;

import com.lordavia.doutu.ui.activity.MakePicActivity;

public abstract class StickerTask extends AsyncTask<Bitmap, Void, Bitmap> {
	private MakePicActivity mContext;
	private Dialog dialog;

	public StickerTask(MakePicActivity activity) {
		this.mContext = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!mContext.isFinishing()) {
			dialog = MakePicActivity.getLoadingDialog(mContext, "图片处理中...", false);
			dialog.show();
		}
	}

	@Override
	protected Bitmap doInBackground(Bitmap... params) {
		// Needs at least one Bitmap passed to execute; any further ones are ignored.
		return params[0];
	}

	public abstract void handleImage(Canvas pCanvas, Matrix pMatrix);

	public abstract void onPostResult(Bitmap bitmap);

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// the dialog is not created when the activity was already finishing
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCancelled(Bitmap result) {
		// This overload receives the background result on cancellation and closes the dialog the
		// same way as the no-argument form.
		super.onCancelled(result);
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// The subclass callback runs on the main thread before the dialog is dismissed, so the
		// spinner stays up while it works.
		onPostResult(result);
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
