/*
 * Shows a string in a modal dialog whose one OK button just dismisses it.
 */
package com.minonix.mworks;

import android.app.AlertDialog;
import android.content.Context;

public class DeBug {

	public static void DBug(String str, Context context) {
		new AlertDialog.Builder(context).setMessage(str).setPositiveButton("OK", null).show();
	} // end DBug

}
