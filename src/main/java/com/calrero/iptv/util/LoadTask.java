/*
 * Runs a callback's compute on a background thread and hands its result to onComplete on the UI
 * thread. onPreExecute optionally shows a progress HUD, which onTaskResult dismisses before
 * delivering the result; onComplete is skipped when the activity is finishing.
 */
package com.calrero.iptv.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public class LoadTask extends AsyncTask<Void, Void, Boolean> {

	private TaskCallback callback = null;
	private ProgressHud progressDialog = null;

	private Activity activity = null;
	private Fragment fragment = null;

	private boolean showProgress = false;

	private WeakReference<Activity> activityRef;

	public static interface TaskCallback {
		Boolean compute();

		void onComplete(Boolean success);
	}

	public LoadTask(Activity activity, boolean showProgress,
			TaskCallback callback) {
		this.activity = activity;
		this.showProgress = showProgress;
		activityRef = new WeakReference<Activity>(activity);

		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return runInBackground(params);
	}

	/**
	 * Subclasses can override this or onTaskResult to change the work or its delivery; by default
	 * both forward to the callback.
	 */
	protected Boolean runInBackground(Void... params) {
		return callback.compute();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onTaskResult(result);
	}

	protected void onTaskResult(Boolean success) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (activityRef != null)
			if (!activityRef.get().isFinishing()) {
				callback.onComplete(success);
			}
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			// The dialog is not cancellable, so the user cannot dismiss it before the task ends.
			progressDialog = ProgressHud.showProgress(activity, "Loading...",
					true, false, null);
		}
	}
}
