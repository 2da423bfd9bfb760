package com.belremex.android.mediachooser;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Base of the thumbnail loaders, with their own thread pool so grid thumbnails do not queue
 * behind the app's other background work.
 */
public abstract class MediaAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

	/** Shared pool for thumbnail loads (pass to executeOnExecutor). */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(POOL_SIZE,
			POOL_SIZE, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
}
