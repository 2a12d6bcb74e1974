/*
 * Shows the dialog in onPreExecute, which runs on the thread calling execute, so execute must be
 * called from the UI thread; the arguments to execute are ignored.
 */
package com.brivadex.uc2013.triggers;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

/** Pops up a message with a title and an OK button. */
public class PopupAlertAsyncTask extends AsyncTask<String, Void, Void> {

	private Context context;
	private String title;
	private String message;
	private AlertDialog dialog;
	
	public PopupAlertAsyncTask(Context context, String title, String message) {
		this.context = context;
		this.title = title;
		this.message = message;
	}

	@Override
	protected Void doInBackground(String... params) {
		// No background work; the task only serves to show the dialog.
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
	    builder.setMessage(message)
	           .setTitle(title)
	           .setPositiveButton("OK", null);

	    // The OK button has no listener, so tapping it just closes the dialog.
	    dialog = builder.create();
	    dialog.show();
		
		super.onPreExecute();
	}

}
