package com.brivadex.uc2013;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brivadex.uc2013.models.User;
import com.brivadex.uc2013.triggers.PopupAlertAsyncTask;

//Settings Dialog Window
public class SettingDialog extends DialogFragment
{

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		// Created once per dialog; the checkbox listener writes to it right away, so OK only
		// passes on the value that is already stored.
		final User user = new User(getActivity());
	    
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_settings, null);
		builder.setView(view)
			.setTitle(R.string.dlg_setting_title)		//Set title of Settings Dialog
		
			//Add Button Actions (NEGATIVE: dismiss / POSITIVE: task)
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				// Cancel closes without reverting: a checkbox change has already gone through
				// setShareLocation.
				public void onClick(DialogInterface dialog, int id) {
					// close window
					SettingDialog.this.getDialog().cancel();
				}
			})
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
			
					//Access current activity
					ESRIUC2013Activity callingActivity = (ESRIUC2013Activity) getActivity();
					// Assumes the host activity is ESRIUC2013Activity; any other host throws a
					// ClassCastException here.
					callingActivity.setLocationPreference(user.getShareLocation());
					
					//Close dialog window
					SettingDialog.this.getDialog().cancel();
				}
			});
		
		
		//----Options Fields----//
		//Share Location Checkbox
		CheckBox chk = (CheckBox) view.findViewById(R.id.checkbox_location);
		// Set before the listener is attached so that setting the first value does not trigger a
		// write.
		chk.setChecked(user.getShareLocation());
		
		chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
            	 //If checked, true is returned
            	  user.setShareLocation(isChecked);
            }
        });
    
	
		
		//Button Action to display list of REDEEMED TRIGGER CODES/INFO to alerts
		Button btnRedeemedCodes = (Button) view.findViewById(R.id.btn_redeemedcodes);
		btnRedeemedCodes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//Lists the codes that have already been redeemed
				String message = "";
				for (String code : user.getRedeemedTriggers())
				{
					message+="\n\n  " + code;
				}
				// Removes the leading "\n\n" of the first entry; the two spaces of indent stay,
				// e.g. "\n\n  A\n\n  B" becomes "  A\n\n  B".
				if(message.length() >0) { message = message.substring(2); }
				else { message = "NONE"; }
				
				String title = "Redeemed Codes";
				PopupAlertAsyncTask popup = new PopupAlertAsyncTask (SettingDialog.this.getActivity(), title, message);
				popup.execute();
			}
		});
		
		//Feedback Button >> opens the webpage for 'FEEDBACK'
		Button btnFeedback = (Button) view.findViewById(R.id.btn_feedback);
		btnFeedback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//go to website
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.feedback_url)));
				// Needs an app that can handle ACTION_VIEW for the URL, or startActivity throws.
				startActivity(browserIntent);
			}
		});
		
		//Create the AlertDialog object and return it
		return builder.create();
	}


 }
