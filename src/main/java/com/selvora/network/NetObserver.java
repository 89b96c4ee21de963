/*
 * Callbacks NetManager uses to report success, an error code, or that a same-type request is
 * already running.
 */
package com.selvora.network;

public interface NetObserver {


	// 整个任务执行结束后，成功执行会回调此方法
	public void getResult(Request r);
   
	// 通知有错误发生。
	public void notifyError(int type, int code, String msg);


	//通知以前的请求正在进行中。
	public void rePost(Request r);
 

}
