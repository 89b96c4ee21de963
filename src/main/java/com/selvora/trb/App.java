/*
 * Application singleton shared by the screens: it exposes itself through instance and mInstance,
 * owns the single toast that showMsg reuses, and holds static state for the whole process. At
 * startup it sets up push and reads the saved account name into CacheData. It creates the
 * lock-pattern helper only when a user name was saved. When the device is online, it fetches the
 * server's version code on one background thread and waits at most three seconds before deciding
 * whether to set shouldNotice.
 */
package com.selvora.trb;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.selvora.network.HttpEngine;
import com.selvora.network.NetManager;
import com.selvora.resource.CacheData;
import com.selvora.resource.Project;
import com.selvora.utils.SharedPreferecesUtils;
import com.selvora.view.LockPatternUtils;
import com.zvezda.data.utils.DataSP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class App extends Application {
	
	/**
	 * Captured once when the class loads, so it holds whatever default handler the process had at
	 * that moment.
	 */
	public static final Thread.UncaughtExceptionHandler sUncaughtExceptionHandler;

	private LockPatternUtils mLockPatternUtils;
	private Toast toast;
	private static App mInstance;

	public static App getInstance() {
		return mInstance;
	}
	
	public static final String downloadDir = "trb";

	static {
		sUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	/* 首页各item数组 */
	public static ArrayList<ArrayList<HashMap<String, Object>>> mmArrayList = new ArrayList<ArrayList<HashMap<String, Object>>>();
	public static List<Project> projectList = new ArrayList<Project>();
	public static int localVersion=0;
	public static int serverVersion=0;
	public static int lastCheckedVersion=0;
	public static boolean shouldNotice=false;
	public void onCreate() {
		super.onCreate();
		instance = this;
		mInstance = this;
		JPushInterface.setDebugMode(false); // 关闭调试日志
		// 极光推送初始化
		JPushInterface.init(this);
		// 初始化用户名
		CacheData.USER_NAME = SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "accountName");
		App.dataSystemDirectory = getApplicationContext().getFilesDir().getAbsolutePath();
		Log.e("dataSystemDirectory----------", App.dataSystemDirectory);
		if (CacheData.USER_NAME != null && !"".equals(CacheData.USER_NAME)){
			Log.e("user_name--------", CacheData.USER_NAME);
			// Created only when an account name was stored, so otherwise getLockPatternUtils
			// returns null until setLockPatternUtils is called.
			this.mLockPatternUtils = new LockPatternUtils(getApplicationContext());
		}else{
			Log.e("user_name--------", "user not initialized");
		}
	
		try {
			PackageInfo packageInfo = getApplicationContext().getPackageManager()
				.getPackageInfo(getPackageName(), 0);
			localVersion=packageInfo.versionCode;
			if(NetManager.getNetWorkStatus(this)){
				Callable<String> call = new Callable<String>(){
					public String call()
					{
						return HttpEngine.doGet(SITE_URL+"/mobile/versionCode");
					}
				};
				Future<String> future=executors.submit(call);
				// 启动不为慢的版本服务器久等：超时则本次不提示升级
				String versionCode=future.get(3, TimeUnit.SECONDS);
				// A non-numeric body makes Integer.valueOf throw NumberFormatException, which the
				// same catch absorbs.
				App.serverVersion=Integer.valueOf(versionCode);
				if(serverVersion > localVersion){
					new DataSP(this, "XML");
					// lastCheckedVersion starts at 0 and is not loaded here, so the first newer
					// version seen in a process sets the flag; for example, local 5 and server 7
					// give shouldNotice true and lastCheckedVersion 7.
					if(serverVersion > lastCheckedVersion){
						App.shouldNotice=true;
						App.lastCheckedVersion=serverVersion;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * 获取LockPatternUtils
	 * 
	 * @return LockPatternUtils
	 */
	public LockPatternUtils getLockPatternUtils() {
		return mLockPatternUtils;
	}

	/**
	 * 设置LockPatternUtils
	 * 
	 * @param mLockPatternUtils
	 */
	public void setLockPatternUtils(LockPatternUtils mLockPatternUtils) {
		this.mLockPatternUtils = mLockPatternUtils;
	}

	/**
	 * Null or empty messages are ignored. The toast and its custom view are built once, with the
	 * first context passed in, and reused after that, so each call only swaps the text on the one
	 * shared view.
	 */
	public void showMsg(String msg, Context context) {
		if (!TextUtils.isEmpty(msg)) {
			if (toast == null) {
				toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
			}
			if (toastView == null) {
				toastView = View.inflate(context, R.layout.view_toast, null);// 使自定义的吐丝布局初始化
			}

			((TextView) toastView).setText(msg);// 此句最重要
			// 使传入的文字生效
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
					toast.getYOffset() / 2);// 强制安放位置
			toast.setView(toastView);// 设置Toast要显示的对象
			toast.show();
		}
	}

	/**
	 * Same as the two-argument form, but the toast and view are built from the application itself.
	 */
	public void showMsg(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toastView == null) {
				toastView = View.inflate(this, R.layout.view_toast, null);
			}

			((TextView) toastView).setText(msg);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
					toast.getYOffset() / 2);
			toast.setView(toastView);
			toast.show();
		}

	}

	private View toastView;

	/**
	 * One worker thread, so only one version fetch runs at a time.
	 */
	private ExecutorService executors=Executors.newFixedThreadPool(1);
	
	public static App instance = null;

	public static final String SITE_URL = System.getProperty("trb.site", "http://www.lender-site.example/");
	
	public static int pos = 0;
	
	public static int pos1 = 0;

	/**
	 * 文件系统的绝对路径 
	 */
	public static String dataSystemDirectory = "";
}
