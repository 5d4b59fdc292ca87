// Stand-in for the Tingyun APM agent's NBSJSONArrayInstrumentation: toString(a) is a.toString().
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;

public class NBSJSONArrayInstrumentation {
	public static String toString(JSONArray array) {
		return array.toString();
	}
}
