/*
 * Builds one CheckForUpdateTask from the given context and runs it on each checkUpdate call
 * through the instrumentation wrapper's execute, passing no arguments.
 */
package com.calvinia.updateutil;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;

/***
 * 检查版本更新的调用
***/
public class UpdateManager {
	private Context mContext;
	private CheckForUpdateTask checkForUpdateTask; //检查更新任务

	public UpdateManager(Context context) {
		this.mContext = context;
		checkForUpdateTask= new CheckForUpdateTask(mContext); //传递上下文
	}
	//检查更新版本
	public void checkUpdate(){
		NBSAsyncTaskInstrumentation.execute(checkForUpdateTask, new String[0]);
	}
}
