/*
 * Handles uncaught exceptions by building a crash record from app, device, memory and stack data,
 * then either posting it to the report server on a background thread or caching it, based on a
 * stored upload mode. The crashing thread polls a shared volatile flag until the upload or cache
 * path sets it, then passes the exception to the handler that was the default when init ran. init
 * must run before any crash arrives, because it is the only place that sets the context and that
 * handler. A call that arrives after the flag is set kills the process instead.
 */
package com.testin.agent.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.util.Log;

import com.testin.agent.base.AgentContext;
import com.testin.agent.common.HttpSender;
import com.testin.agent.db.CrashRecord;
import com.testin.agent.entry.AppInfo;
import com.testin.agent.entry.DeviceInfo;
import com.testin.agent.utils.ConnectionUtils;
import com.testin.agent.utils.NetworkUtils;
import com.testin.agent.utils.ReportUtils;
import com.testin.agent.utils.SystemUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	Context mContext;
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Written by the background upload thread and read by the crashing thread, so it must be
	 * volatile for the polling loop to see the change.
	 */
	volatile boolean crashHandled = false; 
	private static final String TAG = "CrashHandler";
	HttpSender uploader;
	private static CrashHandler instance = null;
	
	private static final int UPLOAD_ONLINE = 0;
	private static final int UPLOAD_CACHE = 1;
	
	private CrashHandler() {
		if (uploader == null) {
			uploader = new HttpSender();
		}
	}

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls share one
	 * handler.
	 */
	public static synchronized CrashHandler getInstance() {
		if (instance == null)
			instance = new CrashHandler();
		return instance;
	}

	public final void init(Context context) {
		mContext = context;
		// Captures whatever handler is current at this moment, which then receives the exception
		// after reporting.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	
	@SuppressWarnings("static-access")
	public void uncaughtException(final Thread thread, Throwable throwable) {
		if (crashHandled == false ) {
			final CrashRecord crashRecord = buildCrashRecord(throwable);
			SharedPreferences appPreferences = mContext.getSharedPreferences("TestinCrash", Context.MODE_PRIVATE);
			// A missing key falls back to online upload.
			int uploadMethod = appPreferences.getInt("uploadType", UPLOAD_ONLINE);
			switch (uploadMethod) {
			case UPLOAD_ONLINE:
				if (NetworkUtils.isNetworkAvailable(mContext)) {
					// 建立子线程来上传崩溃的错误信息
					final String stackTrace = ReportUtils.toReportString(crashRecord);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								int networkType = ConnectionUtils.getNetworkType(mContext);
								HttpResponse response = uploader.post(buildUrl("/cpi/crash"), stackTrace, "submit", networkType);
								int responseCode = response.getStatusLine().getStatusCode();
								// Only a 200 reply whose JSON "en" value is 0 leaves the record
								// uncached; any other status, any other "en" value, or an
								// exception during the post or parse caches it.
								if (responseCode == HttpStatus.SC_OK) {
									String content = EntityUtils.toString(response.getEntity(), "UTF-8");
									JSONObject json = new JSONObject(content);
									switch (json.getInt("en")) {
									case 0:
										break;

									default:
										// Server rejected the report: keep it for a later upload
										ReportUtils.cacheCrashRecord(mContext, crashRecord);
									}

								} else {
									new StringBuilder("ResponseCode: ").append(response.getStatusLine().getStatusCode());
									ReportUtils.cacheCrashRecord(mContext, crashRecord);
								}
							} catch (Exception e) {
								ReportUtils.cacheCrashRecord(mContext, crashRecord);
								Log.i("TestAgent", "Java code Crash info upload failled");
								new StringBuilder("StackTrace: ").append(e.toString());
							} finally {
								// Runs even if caching in the catch block throws, so the waiting
								// thread is always released once this thread ends.
								crashHandled = true;
							}
						}
					}).start();
				} else {
					// With no network, the record is cached on this thread and nothing is sent.
					crashHandled = true;
					ReportUtils.cacheCrashRecord(mContext, crashRecord);
				}
				break;
			case UPLOAD_CACHE:
				try {
					ReportUtils.cacheCrashRecord(mContext, crashRecord);
				} catch (Exception e) {

					Log.i("TestAgent", "Java code Crash info cache failled");
					new StringBuilder("StackTrace: ").append(e.toString());
				} finally {
					crashHandled = true;
				}
				break;
			default:
				break;
			}
			// Wait until the report has been uploaded or cached
			while( crashHandled == false ) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					new StringBuilder("StackTrace: ").append(e.toString());
				}
			}
			defaultHandler.uncaughtException(thread, throwable);
		}
		else {
            Process.killProcess(Process.myPid());
		}
	}

	@SuppressWarnings("deprecation")
	private synchronized CrashRecord buildCrashRecord(Throwable ex) {
		long start = System.currentTimeMillis();
		AppInfo appInfo = AgentContext.get().getAppInfo();
		DeviceInfo deviceInfo = AgentContext.get().getDeviceInfo();
		
		CrashRecord record = new CrashRecord();
		record.setPlatform("1");
		// Converts milliseconds to whole seconds, e.g. 1700000000123 becomes "1700000000".
		record.setTime(String.valueOf(System.currentTimeMillis()/1000));
		record.setAction("submit");
		record.setSdkVersion("3.0");
		record.setAppInfo(appInfo.toJson().toString());
		record.setDeviceInfo(deviceInfo.toJson().toString());
		record.setDeviceId(SystemUtils.getDeviceId(mContext));
		record.setStackTrace(stackTraceToString(ex));
		record.setMemoryInfo(SystemUtils.getRunningInfo());
		record.setExtra(ReportUtils.getExtraInfo().toString());
		record.setStatus(0);
		// 设置崩溃最大错误数
		SharedPreferences appPreferences = mContext.getSharedPreferences("TestinCrash", Context.MODE_PRIVATE);
		// Defaults to 2 when the key is absent.
		int maxErrorNum = appPreferences.getInt("maxErroNum", 2);
		record.setMaxErrorNum(maxErrorNum);
		long end = System.currentTimeMillis();
		new StringBuilder("数据采集耗时（毫秒）：").append(end - start);
		return record;
	}

	private static String stackTraceToString(Throwable e) {
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		// printStackTrace also writes the chain of causes, so the stored trace holds nested
		// exceptions too.
		e.printStackTrace(printWriter);
		printWriter.close();
		return info.toString();
	}

	
	private static String buildUrl(String path) {
		AgentContext.get();
		StringBuilder sb = new StringBuilder();
		// Host and port are fixed, and the path is appended as given.
		sb.append("http://").append("reports.example");
		sb.append(":80").append(path);
		return sb.toString();
	}	
}
