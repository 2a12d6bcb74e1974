/*
 * Shows a dialog titled with the trigger name, with an Ignore button and a Redeem button. Redeem
 * passes the name and message to the listener. All the work happens in onPreExecute, which runs on
 * the thread that calls execute, before the empty background step.
 */
package com.brivadex.uc2013.triggers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

public class RedeemAlertAsyncTask extends AsyncTask<String, Void, Void> {

	private Context context;
	private String message;
	private String triggerName;
	private AlertDialog dialog;
	private IRedeemListener redeemListener;
	
	
	public RedeemAlertAsyncTask(Context context, String triggerName, String message, IRedeemListener redeemListener) {
		this.context = context;
		this.message = message;
		this.triggerName = triggerName;	
		this.redeemListener = redeemListener;
	}


	@Override
	protected Void doInBackground(String... params) {
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
	    builder.setMessage(message)
	           .setTitle(triggerName)
	           .setNegativeButton("Ignore", null)
	           .setPositiveButton("Redeem", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	            	   // With a null listener, Redeem only closes the dialog.
	            	   if(redeemListener != null) {
		                   redeemListener.redeemTrigger(triggerName, message);
	            	   }
	               }
	    });

	    dialog = builder.create();
	    dialog.show();
		
		super.onPreExecute();
	}

}
