package com.sylera.activity;

import android.app.Activity;

/**
 * Kept for UserAlterActivity, which closes it after a password change; nothing starts it.
 */
public class GradeActivity extends Activity {
	public static GradeActivity instance = null;
	public static boolean isInstance = false;

	public static boolean isInstance() {
		return isInstance;
	}

	public static void setInstance(boolean instance) {
		isInstance = instance;
	}
}
