/*
 * Shows dialogs for an activity. Some are AlertDialogs built in place; others start MenuDialog or
 * GeneralDialog, whose result comes back through onActivityResult with the given request code.
 * Most helpers do nothing when the activity is already finishing, so no dialog is attached to a
 * window that is going away. The confirm buttons act differently: one finishes the activity, one
 * opens LoginActivity after clearing the stored uid and token, and one opens LoginActivity with an
 * ActivityType extra.
 */
package com.belremex.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.belremex.android.R;
import com.belremex.android.activity.GeneralDialog;
import com.belremex.android.activity.MenuDialog;
import com.belremex.android.activity.LoginActivity;

import java.util.ArrayList;

public class DialogUtils {

	/**
	 * Confirming finishes the calling activity, not just the dialog.
	 */
	public static void showMessageDialog(final Activity activity, String message, Boolean isCancelable) {
		if (!activity.isFinishing()) {
			AlertDialog.Builder msgBuilder = new AlertDialog.Builder(activity)
					.setTitle("温馨提示")
					.setMessage(message)
					.setCancelable(isCancelable)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									activity.finish();
								}
							});
			msgBuilder.show();
		}
	}

	/**
	 * Same as showMessageDialog, with the message read from a string resource.
	 */
	public static void showMessageDialogRes(final Activity activity, int messageId, Boolean isCancelable) {
		if (!activity.isFinishing()) {
			AlertDialog.Builder msgBuilder = new AlertDialog.Builder(activity)
					.setTitle("温馨提示")
					.setMessage(activity.getString(messageId))
					.setCancelable(isCancelable)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									activity.finish();
								}
							});
			msgBuilder.show();
		}
	}

	/**
	 * Returns the shown dialog, or null when the activity is finishing, so callers must check for
	 * null. Confirming opens LoginActivity and clears the stored uid and token, leaving the
	 * current activity open.
	 */
	public static AlertDialog showAlertDialog(final Activity activity,Boolean isCancelable,String message) {
		if(activity.isFinishing()){
			return null;
		}

		AlertDialog.Builder msgBuilder = new AlertDialog.Builder(activity)
				.setTitle("温馨提示")
				.setMessage(message)
				.setCancelable(isCancelable)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(activity,LoginActivity.class));
						SharedPrefUtil.setUid(activity, "");
						SharedPrefUtil.setToken(activity, "");
					}
				});

		return msgBuilder.show();
	}

	/**
	 * Returns a builder that is not yet shown, so callers can add buttons. Unlike the show
	 * helpers, it does not check whether the activity is finishing.
	 */
	public static AlertDialog.Builder createAlertBuilder(Activity activity,String message,Boolean isCancelable,String title){
		return new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(isCancelable);
	}

	/**
	 * MenuDialog receives the items under list and the title under title, and its result arrives
	 * through onActivityResult with requestCode.
	 */
	public static void showMenuDialog(Activity activity, ArrayList<String> list,
			String title, int requestCode) {
		if (!activity.isFinishing()) {
			Intent intent = new Intent(activity, MenuDialog.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("list", list);
			bundle.putString("title", title);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, requestCode);
		}
	}
	
	public static void showMenuDialogFromArray(final Activity activity,
			int itemsId,String title,int requestCode) {
		if(!activity.isFinishing()){
			// Copies the string-array resource into an ArrayList, because the bundle stores the
			// items with putStringArrayList.
			String[] providerMenu = activity.getResources().getStringArray(itemsId);
			Intent intent = new Intent(activity, MenuDialog.class);
			Bundle bundle = new Bundle();
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < providerMenu.length; i++) {
				list.add(providerMenu[i]);
			}
			bundle.putStringArrayList("list", list);
			bundle.putString("title", title);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * GeneralDialog receives the two button labels under left and right, plus the title.
	 */
	public static void showGeneralDialog(Activity activity, String leftString,
			String rightString, String title, int requestCode) {
		if (!activity.isFinishing()) {
			Intent intent = new Intent(activity, GeneralDialog.class);
			Bundle bundle = new Bundle();
			bundle.putString("left", leftString);
			bundle.putString("right", rightString);
			bundle.putString("title", title);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Resource variant of showGeneralDialog, in which all three ids are turned into strings before
	 * launch.
	 */
	public static void showGeneralDialogRes(Activity activity, int leftResId,
			int rightResId, int titleResId, int requestCode) {
		if (!activity.isFinishing()) {
			Intent intent = new Intent(activity, GeneralDialog.class);
			Bundle bundle = new Bundle();
			bundle.putString("left", activity.getResources().getString(leftResId));
			bundle.putString("right", activity.getResources().getString(rightResId));
			bundle.putString("title", activity.getResources().getString(titleResId));
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, requestCode);
		}
	}
	
	/**
	 * This one skips the finishing check. Confirming opens LoginActivity with ActivityType "1",
	 * and cancelling only closes the dialog.
	 */
	public static void showLoginDialog(final Activity activity){
		createAlertBuilder(activity, activity.getResources().getString(R.string.login_message),
				true, "提示")
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				})
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						Intent intent = new Intent(activity,LoginActivity.class);
						intent.putExtra("ActivityType", "1");
						activity.startActivity(intent);
					}
				}).show();
	}

	/**
	 * Alias of showGeneralDialog that keeps its finishing check.
	 */
	public static void showConfirmDialog(Activity activity, String leftString,
			String rightString, String title, int requestCode) {
		showGeneralDialog(activity, leftString, rightString, title, requestCode);
	}

	/**
	 * Alias of showGeneralDialogRes.
	 */
	public static void showConfirmDialog(Activity activity, int leftResId,
			int rightResId, int titleResId, int requestCode) {
		showGeneralDialogRes(activity, leftResId, rightResId, titleResId, requestCode);
	}

	/**
	 * This and createDialogBuilder below both return the same unshown builder as
	 * createAlertBuilder.
	 */
	public static AlertDialog.Builder createDialog(Activity activity, String message, Boolean isCancelable, String title) {
		return createAlertBuilder(activity, message, isCancelable, title);
	}

	public static AlertDialog.Builder createDialogBuilder(Activity activity, String message, Boolean isCancelable, String title) {
		return createAlertBuilder(activity, message, isCancelable, title);
	}
}
