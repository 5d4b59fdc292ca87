// Stand-in for the Tingyun APM agent's NBSAsyncTaskInstrumentation: execute(task, params) is task.execute(params).
package com.networkbench.agent.impl.instrumentation;

import android.os.AsyncTask;

public class NBSAsyncTaskInstrumentation {
	@SafeVarargs
	public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> execute(
			AsyncTask<Params, Progress, Result> task, Params... params) {
		return task.execute(params);
	}
}
