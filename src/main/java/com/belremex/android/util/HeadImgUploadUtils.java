/*
 * Opens a menu dialog activity with capture, phone album and cancel entries for uploading a head
 * image. The caller reads the choice in onActivityResult under request code 300.
 */
package com.belremex.android.util;

import android.app.Activity;
import android.content.Intent;

import com.belremex.android.activity.MenuDialog;

import java.util.ArrayList;
import java.util.List;

public class HeadImgUploadUtils {

	public static void showHeadImgPicker(Activity activity) {
		List<String> list = new ArrayList<String>();
		list.add("拍摄");
		list.add("手机相册");
		list.add("取消");
		Intent intent3 = new Intent(activity, MenuDialog.class);
		intent3.putStringArrayListExtra("list",
				(ArrayList<String>) list);
		intent3.putExtra("title", "头像上传");
		activity.startActivityForResult(intent3, 300);
	}
}
