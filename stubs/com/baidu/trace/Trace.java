// Stand-in for the Baidu trace SDK's Trace: the entity whose track is recorded.
package com.baidu.trace;

import android.content.Context;

public class Trace {
	final String entityName;

	public Trace(Context context, long serviceId, String entityName, int traceType) {
		this.entityName = entityName;
	}
}
