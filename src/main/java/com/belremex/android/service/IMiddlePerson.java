/*
 * Binder contract through which a client hands a draft or apply record, with a Context, for
 * upload.
 */
package com.belremex.android.service;

import android.content.Context;

import com.belremex.android.bean.ApplyBean;
import com.belremex.android.bean.DraftBean;

public interface IMiddlePerson {
	
	public void uploadDraft(DraftBean draft, Context context);
	public void uploadApply(ApplyBean apply,Context context);

}
