/*
 * Runs a Request on an AsyncTask and reports the outcome to a NetObserver on the main thread.
 * excute first checks connectivity and reports NO_NETWORK after a delay when offline. It then
 * refuses a second request of the same type while one is running and calls rePost instead. The
 * task posts up to POST_TIMES times, parses the reply, fills the Response on success, and delivers
 * a code through onProgressUpdate. getManager returns a new instance on each call and requestHash
 * is per instance, so the same-type check only spans requests on one manager.
 */
package com.selvora.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetManager {
	static final String tag = NetManager.class.getSimpleName();

	/**
	 * Built with the no-argument constructor, so it delivers on the looper of the thread that
	 * creates the manager; it unpacks a NoNetworkNotice and reports NO_NETWORK.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			NoNetworkNotice notice = (NoNetworkNotice) msg.obj;
			notice.ob.notifyError(notice.r.getType(), Const.NO_NETWORK, "无网络连接");
		};

	};

	HashMap<Integer, Request> requestHash = new HashMap<Integer, Request>();

	private NetManager() {

	}

	public static NetManager getManager() {

		return new NetManager();
	}

	Object lock = new Object();

	public static final int POST_TIMES = 5;

	public void excute(final Request r, final NetObserver ob, Context context) {
		if (ob == null) {
			throw new RuntimeException(" ob is null ");
		}
		if (getNetWorkStatus(context) == false) {
			// The offline report waits 2000 ms and then goes back through the handler, so
			// notifyError never runs inside excute itself.
			handler.postDelayed(new Runnable() {
				public void run() {
					android.os.Message message = new android.os.Message();
					NoNetworkNotice notice = new NoNetworkNotice();
					notice.ob = ob;
					notice.r = r;
					message.obj = notice;
					handler.sendMessage(message);
				}
			}, 2000);
			return;
		}
		// The check and the insert happen under one lock, so two callers cannot both start the
		// same type; the entry is removed when the task ends.
		synchronized (lock) {
			if (requestHash.containsKey(r.getType())) {
				ob.rePost(r);
				return;
			} else {
				requestHash.put(r.getType(), r);
			}
		}
		new NetTask(ob, r).execute();
	}

	private class NetTask extends AsyncTask<Void, Integer, Void> {
		NetObserver ob;
		Request r;

		public NetTask(NetObserver ob, Request r) {

			this.ob = ob;
			this.r = r;
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			String result = "";
			// Stops at the first non-empty reply; e.g. if the third attempt returns text, the last
			// two are skipped.
			for (int i = 0; i < POST_TIMES; i++) {

				result = r.getAction().postToService();
				if (result == null || result.equals("")) {
				} else {

					r.getResponse().setResult(result);
					break;
				}
			}
			if (result == null || result.equals("")) {
				publishProgress(Const.NO_NETWORK);
				// The type must be released on every exit path, or later requests of this type
				// would only ever get rePost.
				synchronized (lock) {

					requestHash.remove(r.getType());
				}
				return null;
			}
			try {
				JSONObject reply = new JSONObject(result);

				// The reply's "result" member is read as a string and parsed a second time; its
				// "code" decides success.
				JSONObject resultJson = new JSONObject(reply.getString("result"));
				int code = resultJson.getInt("code");
				if (code == Const.SUCCESS) {
					// jsonToObject runs here on the background thread, before the success code
					// reaches the observer.
					r.getResponse().setOnlyReposon(reply);
				}else if (resultJson.has("message")) {
                     r.setErrorMsg(resultJson.getString("message"));
				}
				// publishProgress hands the code to onProgressUpdate on the main thread, where the
				// observer callbacks run.
				publishProgress(code);

			} catch (JSONException e) {
				publishProgress(Const.SERVER_DATA_FORMAT_ERROR);
			}
			synchronized (lock) {

				requestHash.remove(r.getType());

			}
			return null;

		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			super.onProgressUpdate(values);
			int code = values[0];
			if (code == Const.SUCCESS) {

				ob.getResult(r);

			}else {
				ob.notifyError(r.getType(),code,r.getErrorMsg());
			}
		}  
      
	}

	public class NoNetworkNotice {
		NetObserver ob;
		Request r;
	}

	/**
	 * Returns false when there is no active network, otherwise whether that network is available.
	 */
	public static boolean getNetWorkStatus(Context mContext) {
		ConnectivityManager cManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info == null) {
			return false;
		} else {
			return info.isAvailable();
		}

	}

}
