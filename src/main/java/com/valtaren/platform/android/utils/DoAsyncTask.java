/*
 * Runs caller-supplied work off the UI thread, with an optional progress dialog. It starts itself
 * inside the constructor, so it must be built on the UI thread and never executed again by the
 * caller.
 */
package com.valtaren.platform.android.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;

/**
 * 创建即执行: 显示进度框, 在后台线程执行DoTask.task(), 在UI线程把结果交给PostResult.result().
 */
public class DoAsyncTask extends AsyncTask<Void, Void, Object> {

	public interface DoTask {
		Object task() throws UnsupportedEncodingException;
	}

	public interface PostResult {
		void result(Object result);
	}

	private final DoTask doTask;
	private final PostResult postResult;
	private ProgressDialog dialog;

	/**
	 * @param showDialog 是否显示进度框
	 * @param cancelable 进度框能否取消
	 */
	public DoAsyncTask(Context context, String message, DoTask doTask, PostResult postResult,
			boolean showDialog, boolean cancelable) {
		this.doTask = doTask;
		this.postResult = postResult;
		if (showDialog) {
			dialog = ProgressDialog.show(context, null, message, true, cancelable);
			// Publishing the dialog lets other code dismiss it through ShowProgressOff before the
			// task ends.
			ShowProgress.dialog = dialog;
		}
		execute();
	}

	@Override
	protected Object doInBackground(Void... params) {
		try {
			return doTask.task();
		} catch (Exception e) {
			// Any exception, not only encoding errors, becomes a null result, so PostResult must
			// treat null as failure.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// isShowing covers a dialog the user cancelled or one ShowProgressOff already dismissed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		postResult.result(result);
	}
}
