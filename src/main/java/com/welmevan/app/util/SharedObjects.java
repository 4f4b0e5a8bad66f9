/*
 * Holds one process-wide Context in a static field that any code can set or read.
 */
package com.welmevan.app.util;

import android.content.Context;

public class SharedObjects {

	public static Context context;
}
