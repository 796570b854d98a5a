/*
 * Closes SongActEdit from a dialog button without setting a result, so its caller sees
 * RESULT_CANCELED.
 */
package com.jalvomex.photomusic.activity;

import android.content.DialogInterface;

public class AlertOkListener implements DialogInterface.OnClickListener {
    final SongActEdit act;

    public AlertOkListener(SongActEdit act) {
        this.act = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        act.finish();
    }
}
