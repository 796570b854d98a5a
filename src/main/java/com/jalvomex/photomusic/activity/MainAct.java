/*
 * Entry screen. Tapping the pick button checks permissions, then opens the system content picker
 * with multiple selection allowed. Each returned URI is copied into a cache file, and
 * selectedImages is replaced by ImageData entries for those files before PreAct starts.
 */
package com.jalvomex.photomusic.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalvomex.photomusic.MyApplication;
import com.jalvomex.photomusic.data.ImageData;
import com.jalvomex.photomusic.util.AppUtils;
import com.jalvomex.shicago.europa.outside.R;

import java.io.File;
import java.util.ArrayList;

public class MainAct extends AppCompatActivity implements View.OnClickListener {
	public static boolean shouldFinish;
	static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		findViewById(R.id.btn_pick).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Without permissions, the tap only requests them, so the picker opens only on a tap made
		// while they are held.
		if (!AppUtils.checkPermissions(this)) {
			ActivityCompat.requestPermissions(this, AppUtils.PERMISSIONS, REQUEST_PICK);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		startActivityForResult(intent, REQUEST_PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or another request code leaves selectedImages untouched.
		if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
			return;
		}
		ArrayList<Uri> uris = new ArrayList<>();
		ClipData clip = data.getClipData();
		// A multiple selection arrives as ClipData; a single pick may only set getData.
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				uris.add(clip.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		ArrayList images = MyApplication.getInstance().selectedImages;
		// Clearing drops images from any earlier pick.
		images.clear();
		// Each picked image is copied to a file of the app's, so the frame service can read it by path.
		for (int i = 0; i < uris.size(); i++) {
			// Names come from the index, so each pick overwrites picked_0.jpg, picked_1.jpg and so
			// on.
			File file = new File(getCacheDir(), "picked_" + i + ".jpg");
			try {
				ThemeLoaderThread.copy(getContentResolver().openInputStream(uris.get(i)), file);
			} catch (Exception e) {
				// An image that fails to open or copy is skipped, so the list can be shorter than
				// uris; later images keep their own index-based names.
				continue;
			}
			ImageData image = new ImageData();
			image.imagePath = file.getAbsolutePath();
			images.add(image);
		}
		// PreAct starts even when no image was copied.
		startActivity(new Intent(this, PreAct.class));
	}
}
