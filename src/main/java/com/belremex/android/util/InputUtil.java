/*
 * Wraps the system input method service to show, hide or toggle the soft keyboard, and sets an
 * activity's window to resize around it.
 */
package com.belremex.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputUtil {
	
	public static void toggleKeyboard(Context context){
		InputMethodManager imm =(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The toggle runs only while the input method manager reports it is active, so otherwise
		// the call does nothing.
		if(imm.isActive()){
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public static void showKeyboard(Context context, EditText editText){
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}
	
	public static void hideKeyboard(Context context, EditText editText){
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	public static void setSoftInputAdjustResize(Activity activity){
		// This replaces the window's whole soft input mode with the resize flag.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	

}
