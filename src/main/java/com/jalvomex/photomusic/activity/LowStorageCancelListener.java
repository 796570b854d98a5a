/*
 * A dialog button that only dismisses its dialog and leaves PreAct's state unchanged.
 */
package com.jalvomex.photomusic.activity;

import android.content.DialogInterface;

public class LowStorageCancelListener implements DialogInterface.OnClickListener {
	public LowStorageCancelListener(PreAct act) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
