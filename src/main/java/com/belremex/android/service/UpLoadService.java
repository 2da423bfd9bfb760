/*
 * Runs uploads for clients bound to it. Each bind returns a new MidddlePerson binder, whose
 * methods store the bean and Context in the service's fields and then call the matching upload
 * method on the calling thread. Each upload method passes the stored bean to AIQIYIHelper, using a
 * Handler taken from a static member of a screen class. It then saves the returned bean, which now
 * holds the file id, through CURDHelper. The upload methods read only the fields, so the binder
 * must store before it calls.
 */
package com.belremex.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.belremex.android.activity.BoyVideoPublishActivity;
import com.belremex.android.bean.ApplyBean;
import com.belremex.android.bean.DraftBean;
import com.belremex.android.fragment.GirlHomepageWaterfallsFragment;
import com.belremex.android.helper.AIQIYIHelper;
import com.belremex.android.helper.CURDHelper;

public class UpLoadService extends  Service {
    DraftBean draft;
    ApplyBean apply;
    Context context;
    @Override
    public IBinder onBind(Intent intent) {
        return new MidddlePerson();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void uploadDraft() {
        // The save runs as soon as startUpload returns, before any callback reports success or
        // failure.
        DraftBean draft = AIQIYIHelper.uploadDraft(this.draft, GirlHomepageWaterfallsFragment.getUploadHandler());
        new CURDHelper<DraftBean>(DraftBean.class,context).saveEntity(draft);
    }
    public void uploadApply(){
        ApplyBean apply = AIQIYIHelper.uploadApply(this.apply,BoyVideoPublishActivity.uploadHandler);
        new CURDHelper<ApplyBean>(ApplyBean.class,context).saveEntity(apply);
    }
    public class MidddlePerson extends Binder implements IMiddlePerson {


        @Override
        public void uploadDraft(DraftBean draft,Context context) {
            UpLoadService.this.draft = draft;
            UpLoadService.this.context=context;
            UpLoadService.this.uploadDraft();
        }

        @Override
        public void uploadApply(ApplyBean apply, Context context) {
            UpLoadService.this.apply=apply;
            UpLoadService.this.context=context;
            UpLoadService.this.uploadApply();
        }
    }
}
