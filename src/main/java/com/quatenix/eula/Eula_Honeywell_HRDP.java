package com.quatenix.eula;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quatenix.MDVR_HD.R;

/**
 * Licence agreement dialog: Accept closes it, Refuse ends the activity that showed it.
 */
public class Eula_Honeywell_HRDP {
	private Activity mActivity;

	public Eula_Honeywell_HRDP(Activity activity) {
		mActivity = activity;
	}

	public void show() {
		new AlertDialog.Builder(mActivity).setTitle(R.string.eula_hrdp_title).setMessage(R.string.eula_hrdp)
		.setCancelable(false)
		.setPositiveButton("Accept", null)
		.setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mActivity.finish();
			}
		}).show();
	}
}
