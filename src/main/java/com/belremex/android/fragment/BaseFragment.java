/*
 * Gives subclass fragments a settable Handler, one lazily created, non-cancelable loading dialog
 * that is reused across calls, and receiver-unregister helpers that ignore errors. The alias
 * methods all delegate to showProgressDialog or dismissProgressDialog. showProgress builds into
 * the same progressDialog field, so every show and hide acts on one dialog instance.
 */
package com.belremex.android.fragment;

import android.content.BroadcastReceiver;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.belremex.android.util.NetUtil;
import com.belremex.android.view.CustomProgressDialog;

public abstract class BaseFragment extends Fragment {
	/**
	 * Set by subclasses in their own initHandler; null until then.
	 */
	private Handler handler;
	private CustomProgressDialog progressDialog = null;

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * {@link showProgress} 带消息的loading
	 */
	protected void showProgress(String msg) {
		// The message is applied only when the dialog is first built; once it exists, later calls
		// reuse it and leave its text unchanged.
		if (this.progressDialog == null) {
			this.progressDialog = CustomProgressDialog.createDialog(getActivity());
			this.progressDialog.setCancelable(false);
			progressDialog.setLoadingMessage(msg);
		}
		// With no network the dialog is still created but not shown.
		if (NetUtil.isNetworkAvailable(getActivity())) {
			progressDialog.show();
		}
	}
	
	/**
	 * {@link showProgressDialog} 不带消息的loading
	 */
	public void showProgressDialog() {
		if (this.progressDialog == null) {
			this.progressDialog = CustomProgressDialog.createDialog(getActivity());
			this.progressDialog.setCancelable(false);
		}
		if (NetUtil.isNetworkAvailable(getActivity())) {
			progressDialog.show();
		}
	}

	/**
	 * {@link dismissProgressDialog} 关闭Loading窗口
	 */
	public void dismissProgressDialog() {
		// Does nothing if no show method has created the dialog yet.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}

	/** Same loading dialog as showProgressDialog. */
	public void showLoading() {
		showProgressDialog();
	}

	public void hideLoading() {
		dismissProgressDialog();
	}

	public void showLoadingDialog() {
		showProgressDialog();
	}

	public void dismissLoadingDialog() {
		dismissProgressDialog();
	}

	public void dismissProgress() {
		dismissProgressDialog();
	}

	public void unregisterReceiver2(BroadcastReceiver br){
		if(br != null){
			try {
				// Any exception, such as for a receiver that was never registered, is ignored.
				getActivity().unregisterReceiver(br);
			} catch (Exception e) {
			}
		}
	}
	
	public void unregisterLocalReceiver(LocalBroadcastManager instance,
			BroadcastReceiver br) {
		if (instance != null && br != null) {
			try {
				instance.unregisterReceiver(br);
			} catch (Exception e) {
			}
		}
	}
	
}
