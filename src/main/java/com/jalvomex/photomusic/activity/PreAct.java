/*
 * Runs the preview screen of a photo-to-video maker. On creation it clears app.videoImages and
 * starts SerCreatorIma with the selected theme. Each call to advancePreview is one preview tick:
 * it shows a rendered frame through Glide and steps the counters. The seek bar's secondary
 * progress marks how many ticks are already rendered, so neither ticking nor dragging goes past
 * frames that exist. Tabs switch between four panels, and the chosen frame overlay, music track
 * and image duration are kept in the shared MyApplication instance. Saving asks for a name;
 * startVideoCreation then writes the overlay as a PNG, starts SerVideoCre and hands over to
 * ProAct.
 */
package com.jalvomex.photomusic.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.videolib.libffmpeg.FileUtils;
import com.jalvomex.photomusic.MyApplication;
import com.jalvomex.photomusic.adapter.FrameAdapter;
import com.jalvomex.photomusic.adapter.MusicAdapter;
import com.jalvomex.photomusic.adapter.ThemeAdapter;
import com.jalvomex.photomusic.data.ImageData;
import com.jalvomex.photomusic.data.MusicData;
import com.jalvomex.photomusic.service.SerCreatorIma;
import com.jalvomex.photomusic.service.SerVideoCre;
import com.jalvomex.photomusic.util.AdsUtils;
import com.jalvomex.photomusic.util.AppHelper;
import com.jalvomex.photomusic.util.AppPreferences;
import com.jalvomex.photomusic.util.AppUtils;
import com.jalvomex.photomusic.util.BitmapScaler;
import com.jalvomex.photomusic.view.ScaleCardLayout;
import com.jalvomex.shicago.europa.outside.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PreAct extends AppCompatActivity
		implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Output file name, the trimmed dialog text plus ".mp4", stored statically by
	 * startVideoCreation.
	 */
	public static String outputName;
	/**
	 * True from onCreate until the end of onDestroy, and readable without a reference to the
	 * activity.
	 */
	public static boolean isActive = false;
	/**
	 * Assigned in onCreate only when the permission check passes; getInstance returns it.
	 */
	public static PreAct instance;
	/**
	 * Loading overlay. While it is visible resumeMusic does not start the track, and
	 * advancePreview hides it on the first tick after progress passes zero.
	 */
	public View loaderView;
	/**
	 * Points at app.selectedImages; its size sets the seek bar length and the end-time label.
	 */
	ArrayList imagePaths;
	ImageView previewImage;
	SeekBar playSeekBar;
	TextView timeText, endTimeText;
	View playPauseView;
	/**
	 * Looping track that follows preview playback, separate from musicPlayer, which releaseMusic
	 * handles.
	 */
	MediaPlayer player;
	InterstitialAd interstitialAd, fullGiftAd;
	ScaleCardLayout scaleCard;
	AppHelper helper;
	/**
	 * imageResId is the drawable id of the chosen frame overlay as set by setFrameResource, where
	 * -1 means none.
	 */
	int spareCount, imageResId;
	ImageView adsImage;
	LayoutInflater inflater;
	public RequestManager glideRequests;
	private ImageView frameImage;
	private RecyclerView themeList;
	private RecyclerView durationList;
	private RecyclerView frameList;
	private CardView frameCard, effectCard;
	private ImageView effectIcon, imageEditIcon, timeIcon, frameIcon;
	private LinearLayout imageMusicLayout;
	private ImageView editImageButton, editMusicButton;
	private LinearLayout setTimeLayout;
	private View lineView1, lineView2, lineView3, lineView4;
	private LinearLayout effectLayout, imageMusicTabLayout, timeLayout, frameLayout;
	private LinearLayout textEffectLayout, textEditLayout, textTimeLayout, textFrameLayout;
	private Toolbar toolbar;
	private TextView imageCountText;
	private Context context;
	/**
	 * requestEditVideo marks the image-editing result that onActivityResult handles.
	 */
	private final int requestEditVideo = 103;
	private final int requestEditMusic = 102;
	private final int requestEditTheme = 104;
	private FrameAdapter frameAdapter;
	private AdsUtils adsUtils;
	private AdView adView;
	private MusicAdapter musicAdapter;
	private ThemeAdapter themeAdapter;
	/**
	 * Image duration choices in seconds, one to eight.
	 */
	Float[] durations = {1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f};
	/**
	 * Main-thread handler on which playbackTask is posted; startVideoCreation removes its pending
	 * callbacks before leaving.
	 */
	public Handler handler = new Handler();
	/**
	 * Current tick on the seek bar. advancePreview raises it by one per shown frame, and
	 * onProgressChanged overwrites it with the bar's value.
	 */
	int progress = 0;
	TextView musicNameText;
	/**
	 * True while the user drags the seek bar; advancePreview then leaves the bar's position to the
	 * user.
	 */
	boolean isTracking = false;
	public MyApplication app;
	ArrayList pendingItems = new ArrayList();
	/**
	 * Preview ticking task. Its play, pause and stop are used across the activity, and its paused
	 * flag decides the toggle in onClick.
	 */
	public PlaybackRunnable playbackTask = new PlaybackRunnable(this);
	int pendingOffset = 0;
	/**
	 * Seconds each photo lasts, 2 by default and replaced by app.imageDuration in onCreate; it
	 * feeds the end-time label.
	 */
	float secondsPerImage = 2;
	public boolean isPaused = false;
	String currentImagePath = null;
	boolean isReady = false;
	/**
	 * Index into app.videoImages of the frame to show on the next tick.
	 */
	int imageIndex = 0;
	/**
	 * Counts the ticks a held frame has already been shown; see advancePreview.
	 */
	int frameIndex = 0;
	public MediaPlayer musicPlayer = null;
	String videoName;

	/**
	 * The PNG is written only when imageResId is not -1: the old frame file is deleted, then the
	 * overlay is decoded, scaled to the video size and saved at full quality. Any failure there is
	 * swallowed, and the hand-over to ProAct still happens.
	 */
	static void startVideoCreation(PreAct act, EditText text) {
		// write the chosen frame as a PNG for the video creation service
		if (act.imageResId != -1) {
			Log.d("wtfff", "ssss");
			FileUtils.deleteFile(FileUtils.frameFile);
			try {
				Bitmap bitmap = BitmapScaler.scale(BitmapFactory.decodeResource(act.getResources(),
						act.imageResId), MyApplication.videoWidth, MyApplication.videoHeight);
				FileOutputStream stream = new FileOutputStream(FileUtils.frameFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				stream.flush();
				stream.close();
				bitmap.recycle();
				System.gc();
			} catch (Exception e) {
			}
		}
		// The "update_delete" broadcast is sent and the STOP preference cleared before the service
		// starts.
		act.sendBroadcast(new Intent("update_delete"));
		AppPreferences.getInstance().put("STOP", false);
		// Dropping queued ticks keeps advancePreview from running on an activity that is about to
		// finish.
		act.handler.removeCallbacks(act.playbackTask);
		// For example, "  holiday " becomes "holiday.mp4"; ProAct receives the same trimmed text
		// without the extension.
		outputName = text.getText().toString().trim() + ".mp4";
		act.startService(new Intent(act, SerVideoCre.class));
		Intent intent = new Intent(act.app, ProAct.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_TEXT, text.getText().toString().trim());
		act.startActivity(intent);
		act.finish();
	}

	/**
	 * Pauses the preview track only if it is playing.
	 */
	static void pauseMusic(PreAct act) {
		if (act.player != null && act.player.isPlaying()) {
			act.player.pause();
		}
	}

	/**
	 * Restarts the track only when the loader is hidden and a player exists, so music does not
	 * play over the loading overlay.
	 */
	static void resumeMusic(PreAct act) {
		if (act.loaderView.getVisibility() != View.VISIBLE && act.player != null && !act.player.isPlaying()) {
			act.player.start();
		}
	}

	/**
	 * Requires videoName to be set. ".mp4" is appended when missing, so "trip" becomes "trip.mp4"
	 * and "trip.mp4" stays as is; the name travels as the VideoName extra.
	 */
	static void createVideo(PreAct act) {
		Intent serviceIntent = new Intent(act, SerVideoCre.class);
		if (!act.videoName.endsWith(".mp4")) {
			act.videoName = act.videoName + ".mp4";
		}
		act.app.isFromSdCardAudio = false;
		serviceIntent.putExtra("VideoName", act.videoName);
		act.startService(serviceIntent);
		Intent progressIntent = new Intent(act.app, ProAct.class);
		// NEW_TASK together with CLEAR_TASK clears the task before ProAct starts, so this screen
		// is not left beneath it.
		progressIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		act.startActivity(progressIntent);
		act.finish();
	}

	static void reloadInterstitial(PreAct act) {
		act.interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public static PreAct getInstance() {
		return instance;
	}

	/**
	 * Any exception inside a tick is printed and that tick is lost; Glide's request manager is
	 * fetched afresh on every call.
	 */
	final void advancePreview() {
		try {
			this.glideRequests = Glide.with(this);
			// At or past the bar's maximum, all counters rewind to 00:00 and the task stops
			// instead of looping.
			if (this.progress >= this.playSeekBar.getMax()) {
				this.progress = 0;
				frameIndex = 0;
				imageIndex = 0;
				currentImagePath = null;
				playbackTask.stop();
				this.timeText.setText(String.format("%02d:%02d", 0, 0));
			} else {
				// Music starts together with hiding the loader, once the first frame has been
				// ticked past.
				if (this.progress > 0 && this.loaderView.getVisibility() == View.VISIBLE) {
					this.loaderView.setVisibility(View.GONE);
					if (this.player != null && !this.player.isPlaying()) {
						this.player.start();
					}
				}
				int frameCount = this.app.videoImages.size();
				// Converts rendered frames into ticks. Each full block of 22 frames costs
				// frameRepeat+21 ticks because its first frame is held frameRepeat times; leftover
				// frames cost one tick each, and frameRepeat is added once more. With frameRepeat
				// at 2 and 30 frames: 1×23 + 8 + 2 = 33 ticks ready.
				int readyTicks = (frameCount / 22) * (MyApplication.frameRepeat + 21) + (frameCount % 22) + MyApplication.frameRepeat;
				this.playSeekBar.setSecondaryProgress(readyTicks);
				// When the tick is beyond the rendered range nothing is shown and no counter
				// moves, so playback waits until more frames appear in app.videoImages.
				if (this.playSeekBar.getProgress() < this.playSeekBar.getSecondaryProgress()) {
					// imageIndex can run past the list while frames are still being added, so it
					// is clamped to the last frame.
					if (imageIndex > app.videoImages.size() - 1) {
						this.currentImagePath = (String) app.videoImages.get(app.videoImages.size() - 1);
					} else {
						this.currentImagePath = (String) app.videoImages.get(imageIndex);
					}
					DrawableTypeRequest request = glideRequests.load(currentImagePath);
					request.asBitmap()
							.signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))
							.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new PreviewImageTarget(this));
					// the first and last frame of a transition are held for several ticks
					if (imageIndex % 22 == 0) {
						// frameIndex counts from 0 to frameRepeat−1; with frameRepeat at 2, frame
						// 0 shows on two ticks before imageIndex moves to 1.
						if (frameIndex < MyApplication.frameRepeat - 1) {
							frameIndex++;
						} else {
							frameIndex = 0;
							imageIndex++;
						}
					} else {
						// The last frame of the final transition, index (images−1)×22−1, is also
						// held frameRepeat ticks; with 3 images that is index 43.
						if (imageIndex == (app.selectedImages.size() - 1) * 22 - 1) {
							if (this.frameIndex >= MyApplication.frameRepeat - 1) {
								this.frameIndex = 0;
								++this.imageIndex;
							} else {
								++this.frameIndex;
							}
						} else {
							// Every other frame shows for a single tick.
							frameIndex = 0;
							imageIndex++;
						}
					}
					this.progress++;
					// setProgress also fires onProgressChanged, which rebuilds imageIndex and
					// frameIndex from the new progress, so the bar and the counters stay in
					// agreement.
					if (!isTracking) {
						playSeekBar.setProgress(this.progress);
					}
					// Elapsed seconds are ticks times frameDuration, truncated; with a
					// frameDuration of 0.4, 150 ticks give 60 s, shown as 01:00.
					final int duration = (int) (this.progress * MyApplication.frameDuration);
					final int minutes = duration / 60;
					final int seconds = duration % 60;
					timeText.setText(String.format("%02d:%02d", minutes, seconds));
					// Total length is images times seconds per image minus 21 frames' worth; 5
					// images at 2 s with a frameDuration of 0.1 give 10 − 2.1 = 7.9, truncated to
					// 00:07.
					final int endTime = (int) (imagePaths.size() * secondsPerImage - 21 * MyApplication.frameDuration);
					endTimeText.setText(String.format("%02d:%02d", endTime / 60, endTime % 60));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the looping preview player. With a track in app.musicData it plays that path; with
	 * none it points at temp.mp3 in FileUtils.tempDirectory and records that as the current
	 * MusicData. Any earlier player is released first, and player becomes null if
	 * MediaPlayer.create cannot open the source. Errors from prepare are printed in the first
	 * branch and ignored in the second.
	 */
	final void prepareMusic() {
		MusicData trackData = app.musicData;
		if (trackData != null) {
			app.setMusicData(trackData);
			if (this.player != null) {
				this.player.release();
			}
			this.player = MediaPlayer.create(this, Uri.parse(trackData.trackPath));
			if (this.player != null) {
				try {
					player.setLooping(true);
					this.player.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			MusicData tempTrack = new MusicData();
			final File file = new File(FileUtils.tempDirectory, "temp.mp3");
			final Uri uri = Uri.fromFile(file);
			tempTrack.trackPath = file.getAbsolutePath();
			app.setMusicData(tempTrack);
			if (this.player != null) {
				this.player.release();
			}
			this.player = MediaPlayer.create(this, uri);
			if (this.player != null) {
				try {
					player.setLooping(true);
					this.player.prepare();
				} catch (IllegalStateException e) {
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Like the track branch of prepareMusic but without the temp.mp3 fallback: with no track set,
	 * the current player is left untouched and setMusicData is not called.
	 */
	final void reloadMusic() {
		final MusicData trackData = app.musicData;
		if (trackData != null) {
			if (player != null) {
				player.release();
			}
			player = MediaPlayer.create(this, Uri.parse(trackData.trackPath));
			if (player != null) {
				player.setLooping(true);
				try {
					player.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results change nothing.
		if (resultCode == RESULT_OK) {
			app.isEditing = false;
			if (requestCode == 101) {
				this.progress = 0;
				this.frameIndex = 0;
				this.imageIndex = 0;
				app.isFromSdCardAudio = true;
				reloadMusic();
				MusicData trackData = this.app.musicData;
				if (trackData != null) {
					String musicName = trackData.trackName;
					this.musicNameText.setText(musicName);
				}
				playbackTask.stop();
				playbackTask.play();
			} else if (requestCode == requestEditVideo) {
				this.progress = 0;
				this.frameIndex = 0;
				this.imageIndex = 0;
				MyApplication.isImageEditing = false;
				app.videoImages.clear();
				app.minPosition = Integer.MAX_VALUE;
				AppPreferences.getInstance().put("STOP", false);
				Intent serviceIntent = new Intent(getApplicationContext(), SerCreatorIma.class);
				serviceIntent = serviceIntent.putExtra("selected_theme", this.app.getSelectedTheme());
				this.startService(serviceIntent);
				this.playSeekBar.setProgress(this.progress);
				imagePaths = this.app.selectedImages;
				// The cast truncates toward zero, as in the other end-time labels.
				int sec = (int) ((imagePaths.size() * secondsPerImage - 21 * MyApplication.frameDuration));
				int totalLen = this.app.selectedImages.size() - 1;
				// With 4 images and frameRepeat at 2 the bar gets 3×23 + 2 = 71 ticks.
				playSeekBar.setMax(totalLen * (MyApplication.frameRepeat + 21) + MyApplication.frameRepeat);
				endTimeText.setText(String.format("%02d:%02d", sec / 60, sec % 60));
			}
		}
	}

	@Override
	public void onBackPressed() {
		String yes = getString(R.string.confirm);
		new android.support.v7.app.AlertDialog.Builder(this, R.style.Theme_MovieMaker_AlertDialog)
				.setTitle(R.string.app_name)
				.setMessage(R.string.are_you_sure_your_video_is_not_prepared_yet_)
				.setPositiveButton(yes, new BackConfirmListener(this))
				.setNegativeButton(R.string.stay_here, null)
				.create()
				.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.imgEditAddImage:
				if (this.effectCard.getVisibility() != View.VISIBLE) {
					this.effectCard.setVisibility(View.VISIBLE);
					this.frameCard.setVisibility(View.GONE);
					this.imageMusicLayout.setVisibility(View.GONE);
					this.setTimeLayout.setVisibility(View.GONE);
					this.effectIcon.setImageResource(R.drawable.icon_edit_effect);
					this.imageEditIcon.setImageResource(R.drawable.icon_edit_frame_music_nomal);
					this.timeIcon.setImageResource(R.drawable.icon_time_nomal);
					this.frameIcon.setImageResource(R.drawable.icon_edit_frame_nomal);
					this.lineView1.setVisibility(View.VISIBLE);
					this.lineView2.setVisibility(View.GONE);
					this.lineView3.setVisibility(View.GONE);
					this.lineView4.setVisibility(View.GONE);
					this.textEffectLayout.setVisibility(View.VISIBLE);
					this.textEditLayout.setVisibility(View.GONE);
					this.textTimeLayout.setVisibility(View.GONE);
					this.textFrameLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.imgEditImage:
				if (this.imageMusicLayout.getVisibility() != View.VISIBLE) {
					if (this.app.musicData != null) {
						this.musicNameText.setText(this.app.musicData.trackName);
					}
					this.imageMusicLayout.setVisibility(View.VISIBLE);
					this.effectCard.setVisibility(View.GONE);
					this.frameCard.setVisibility(View.GONE);
					this.setTimeLayout.setVisibility(View.GONE);
					this.effectIcon.setImageResource(R.drawable.icon_edit_effect_nomal);
					this.imageEditIcon.setImageResource(R.drawable.icon_edit_frame_music);
					this.timeIcon.setImageResource(R.drawable.icon_time_nomal);
					this.frameIcon.setImageResource(R.drawable.icon_edit_frame_nomal);
					this.lineView2.setVisibility(View.VISIBLE);
					this.lineView1.setVisibility(View.GONE);
					this.lineView3.setVisibility(View.GONE);
					this.lineView4.setVisibility(View.GONE);
					this.textEffectLayout.setVisibility(View.GONE);
					this.textEditLayout.setVisibility(View.VISIBLE);
					this.textTimeLayout.setVisibility(View.GONE);
					this.textFrameLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.imgEditSetTime:
				if (this.setTimeLayout.getVisibility() != View.VISIBLE) {
					this.setTimeLayout.setVisibility(View.VISIBLE);
					this.frameCard.setVisibility(View.GONE);
					this.effectCard.setVisibility(View.GONE);
					this.imageMusicLayout.setVisibility(View.GONE);
					this.effectIcon.setImageResource(R.drawable.icon_edit_effect_nomal);
					this.imageEditIcon.setImageResource(R.drawable.icon_edit_frame_music_nomal);
					this.timeIcon.setImageResource(R.drawable.icon_time);
					this.frameIcon.setImageResource(R.drawable.icon_edit_frame_nomal);
					this.lineView2.setVisibility(View.GONE);
					this.lineView1.setVisibility(View.GONE);
					this.lineView3.setVisibility(View.VISIBLE);
					this.lineView4.setVisibility(View.GONE);
					this.textEffectLayout.setVisibility(View.GONE);
					this.textEditLayout.setVisibility(View.GONE);
					this.textTimeLayout.setVisibility(View.VISIBLE);
					this.textFrameLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.imgSetFrame:
				if (this.frameCard.getVisibility() != View.VISIBLE) {
					this.frameCard.setVisibility(View.VISIBLE);
					this.effectCard.setVisibility(View.GONE);
					this.imageMusicLayout.setVisibility(View.GONE);
					this.setTimeLayout.setVisibility(View.GONE);
					this.effectIcon.setImageResource(R.drawable.icon_edit_effect_nomal);
					this.imageEditIcon.setImageResource(R.drawable.icon_edit_frame_music_nomal);
					this.timeIcon.setImageResource(R.drawable.icon_time_nomal);
					this.frameIcon.setImageResource(R.drawable.icon_edit_frame);
					this.lineView2.setVisibility(View.GONE);
					this.lineView1.setVisibility(View.GONE);
					this.lineView3.setVisibility(View.GONE);
					this.lineView4.setVisibility(View.VISIBLE);
					this.textEffectLayout.setVisibility(View.GONE);
					this.textEditLayout.setVisibility(View.GONE);
					this.textTimeLayout.setVisibility(View.GONE);
					this.textFrameLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.img_edit_image:
				// Rendered frames are dropped and isImageEditing is set before the activity
				// finishes.
				this.app.videoImages.clear();
				MyApplication.isImageEditing = true;
				NotificationManager notm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notm.cancel(1001);
				finish();
				break;
			case R.id.img_edit_music:
				// Playback stops and app.selectedMusic is cleared while the picker is open; the
				// ok, cancel, cut and dismiss listeners each receive this dialog.
				this.playbackTask.stop();
				final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
				View musicListView = this.getLayoutInflater().inflate(R.layout.list_music, null);
				this.app.selectedMusic = null;
				builder.setView(musicListView);
				this.musicAdapter = new MusicAdapter(this);
				LinearLayoutManager manager = new LinearLayoutManager(this);
				manager.setOrientation(LinearLayoutManager.VERTICAL);
				RecyclerView musicRecyclerView = (RecyclerView) musicListView.findViewById(R.id.rcv_music_default);
				musicRecyclerView.setLayoutManager(manager);
				musicRecyclerView.setHasFixedSize(true);
				musicRecyclerView.setAdapter(this.musicAdapter);
				final TextView btnOk = (TextView) musicListView.findViewById(R.id.btn_ok);
				final TextView btnCancel = (TextView) musicListView.findViewById(R.id.btn_cancel);
				final CardView caCutMusic = (CardView) musicListView.findViewById(R.id.ca_cut_music);
				final android.support.v7.app.AlertDialog musicDialog = builder.create();
				btnOk.setOnClickListener(new MusicOkClickListener(this, musicDialog));
				btnCancel.setOnClickListener(new MusicCancelClickListener(this, musicDialog));
				caCutMusic.setOnClickListener(new CutMusicClickListener(this, musicDialog, this));
				musicDialog.setOnDismissListener(new MusicDialogDismissListener(this));
				musicDialog.show();
				musicRecyclerView.addItemDecoration(new MusicItemDecoration(this, ContextCompat.getDrawable(getApplicationContext(),
						R.drawable.item_decorator)));
				break;
			default:
				// Play when paused, pause otherwise.
				if (this.playbackTask.paused) {
					this.playbackTask.play();
				} else {
					this.playbackTask.pause();
				}
				break;
		}
	}

	/**
	 * Stops, resets and releases musicPlayer, then nulls it so a second call does nothing; player
	 * is not touched here.
	 */
	public final void releaseMusic() {
		if (this.musicPlayer != null) {
			this.musicPlayer.stop();
			this.musicPlayer.reset();
			this.musicPlayer.release();
			this.musicPlayer = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreAct.isActive = true;
		context = this;
		setContentView(R.layout.act_pre);
		adView = (AdView) findViewById(R.id.adView);
		adsUtils = new AdsUtils(this);
		adsUtils.loadBanner(adView);
		app = MyApplication.getInstance();
		// setDuration receives the default of 2 s here, before secondsPerImage is read back from
		// app.imageDuration further down.
		app.setDuration(secondsPerImage);
		app.videoImages.clear();
		MyApplication.isImageEditing = false;
		AppPreferences.getInstance().put("STOP", false);
		Intent serviceIntent = new Intent(getApplicationContext(), SerCreatorIma.class);
		serviceIntent = serviceIntent.putExtra("selected_theme", this.app.getSelectedTheme());
		this.startService(serviceIntent);
		AppPreferences.getInstance().put("MUSIC", 0);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (AppUtils.checkPermissions(this)) {
			this.scaleCard = (ScaleCardLayout) findViewById(R.id.scaleCard);
			this.loaderView = findViewById(R.id.flLoader);
			this.previewImage = (ImageView) findViewById(R.id.previewImageView1);
			this.frameImage = (ImageView) findViewById(R.id.ivFrame);
			this.playSeekBar = (SeekBar) findViewById(R.id.sbPlayTime);
			this.endTimeText = (TextView) findViewById(R.id.tvEndTime);
			this.timeText = (TextView) findViewById(R.id.tvTime);
			this.playPauseView = findViewById(R.id.ivPlayPause);
			this.toolbar = (Toolbar) findViewById(R.id.toolbar);
			this.themeList = (RecyclerView) findViewById(R.id.rvThemes);
			this.durationList = (RecyclerView) findViewById(R.id.rvDuration);
			this.frameList = (RecyclerView) findViewById(R.id.rvFrame);
			this.frameCard = (CardView) findViewById(R.id.cardViewFrame);
			this.effectCard = (CardView) findViewById(R.id.cardEffect);
			this.effectIcon = (ImageView) findViewById(R.id.imgEditAddImage);
			this.imageEditIcon = (ImageView) findViewById(R.id.imgEditImage);
			this.timeIcon = (ImageView) findViewById(R.id.imgEditSetTime);
			this.frameIcon = (ImageView) findViewById(R.id.imgSetFrame);
			this.imageMusicLayout = (LinearLayout) findViewById(R.id.li_image_music);
			this.editImageButton = (ImageView) findViewById(R.id.img_edit_image);
			this.editMusicButton = (ImageView) findViewById(R.id.img_edit_music);
			this.setTimeLayout = (LinearLayout) findViewById(R.id.li_set_time);
			this.lineView1 = findViewById(R.id.vi_line1);
			this.lineView2 = findViewById(R.id.vi_line2);
			this.lineView3 = findViewById(R.id.vi_line3);
			this.lineView4 = findViewById(R.id.vi_line4);
			this.effectLayout = (LinearLayout) findViewById(R.id.li_Effect);
			this.imageMusicTabLayout = (LinearLayout) findViewById(R.id.li_ImageMusic);
			this.timeLayout = (LinearLayout) findViewById(R.id.li_Time);
			this.frameLayout = (LinearLayout) findViewById(R.id.li_Frame);
			this.textEffectLayout = (LinearLayout) findViewById(R.id.li_texteffect);
			this.textEditLayout = (LinearLayout) findViewById(R.id.li_textedit);
			this.textTimeLayout = (LinearLayout) findViewById(R.id.li_texttime);
			this.textFrameLayout = (LinearLayout) findViewById(R.id.li_textframe);
			this.imageCountText = (TextView) findViewById(R.id.txt_image);
			final String imageCount = String.valueOf(this.app.selectedImages.size());
			this.imageCountText.setText("( " + imageCount + " )");
			this.musicNameText = (TextView) findViewById(R.id.txt_music);
			this.lineView1.setVisibility(View.VISIBLE);
			this.textEffectLayout.setVisibility(View.VISIBLE);
			this.effectIcon.setImageResource(R.drawable.icon_edit_effect);
			this.setSupportActionBar(this.toolbar);
			final TextView title = (TextView) this.toolbar.findViewById(R.id.toolbar_title);
			this.getSupportActionBar().setDisplayShowTitleEnabled(false);
			title.setText(this.getString(R.string.st_preview));
			helper = AppHelper.getInstance(this);
			PreAct.instance = this;
			secondsPerImage = app.imageDuration;
			this.inflater = LayoutInflater.from(this);
			this.glideRequests = Glide.with(this);
			this.app = MyApplication.getInstance();
			this.imagePaths = this.app.selectedImages;
			// With 3 images and frameRepeat at 2 the bar has 2×23 + 2 = 48 ticks, matching the
			// stepping in advancePreview.
			this.playSeekBar.setMax((this.imagePaths.size() - 1) * (MyApplication.frameRepeat + 21) + MyApplication.frameRepeat);
			final int endTime = (int) (imagePaths.size() * secondsPerImage - 21 * MyApplication.frameDuration);
			this.endTimeText.setText(String.format("%02d:%02d", endTime / 60, endTime % 60));
			this.themeAdapter = new ThemeAdapter(this);
			final GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);
			final GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);
			this.themeList.setLayoutManager(gridLayoutManager1);
			this.themeList.setItemAnimator(new DefaultItemAnimator());
			this.themeList.setAdapter(this.themeAdapter);
			this.frameAdapter = new FrameAdapter(this);
			this.frameList.setLayoutManager(gridLayoutManager2);
			this.frameList.setItemAnimator(new DefaultItemAnimator());
			this.frameList.setAdapter(this.frameAdapter);
			this.durationList.setHasFixedSize(true);
			this.durationList.setLayoutManager(new LinearLayoutManager(this));
			this.durationList.setAdapter(new DurationAdapter(this));


			// With no images selected MainAct is opened with CLEAR_TOP, but the method carries on
			// and the rest of setup still runs.
			if (this.app.selectedImages.size() == 0) {
				final Intent data = new Intent(this, MainAct.class);
				data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(data);
			}
			if (this.app.selectedImages.size() > 0) {
				// The first selected image is shown before any frame has been rendered.
				this.glideRequests
						.load(((ImageData) app.selectedImages.get(0)).imagePath)
						.into(this.previewImage);
			}

			// loadTheme runs before the click and seek listeners are attached.
			loadTheme();
			this.findViewById(R.id.video_clicker).setOnClickListener(this);
			this.playSeekBar.setOnSeekBarChangeListener(this);
			this.effectIcon.setOnClickListener(this);
			this.imageEditIcon.setOnClickListener(this);
			this.timeIcon.setOnClickListener(this);
			this.frameIcon.setOnClickListener(this);
			this.imageMusicLayout.setOnClickListener(this);
			this.editImageButton.setOnClickListener(this);
			this.editMusicButton.setOnClickListener(this);
			this.setTimeLayout.setOnClickListener(this);
			this.effectLayout.setOnClickListener(this);
			this.imageMusicTabLayout.setOnClickListener(this);
			this.timeLayout.setOnClickListener(this);
			this.frameLayout.setOnClickListener(this);

			adsImage = (ImageView) findViewById(R.id.img_ads);
			adsImage.setOnClickListener(new AdsImageClickListener(this));

			this.interstitialAd = new InterstitialAd(this);
			this.interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
			this.interstitialAd.loadAd(new AdRequest.Builder().build());
			this.interstitialAd.setAdListener(new FullAdListener(this));

			// The ad image stays hidden, even though its click listener is set.
			this.adsImage.setVisibility(View.GONE);
			this.fullGiftAd = AdsUtils.createInterstitial(this.context, getString(R.string.full_gift_preview));

			this.fullGiftAd.setAdListener(new GiftAdListener(this));
			// adCounter is set to 5 here and again on every onResume.
			MyApplication.adCounter = 5;
		} else {
			final Intent data = new Intent(this, MainAct.class);
			data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(data);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_save, menu);
		final MenuItem saveItem = menu.findItem(R.id.item_save);
		saveItem.setTitle("NEXT");
		for (int i = 0; i < menu.size(); ++i) {
			MenuItem item = menu.getItem(i);
			final SubMenu submenu = item.getSubMenu();
			if (submenu != null && submenu.size() > 0) {
				for (int j = 0; j < submenu.size(); ++j) {
					AppUtils.styleMenuItem();
				}
			}
			AppUtils.styleMenuItem();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		} else if (id == R.id.item_save) {
			final File dataDir = Environment.getDataDirectory();
			final StatFs stat = new StatFs(dataDir.getPath());
			final long availableBlocks = stat.getAvailableBlocks();
			// Free megabytes; the alert appears when 100 MB or fewer are free.
			final long megabytesFree = (availableBlocks * stat.getBlockSize()) / (1024 * 1024);
			if (megabytesFree <= 100) {
				final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AppAlertDialog);
				builder.setTitle(getString(R.string.low_storage_alert));
				builder.setMessage(getString(R.string.low_storage_alert_disc));
				builder.setPositiveButton(R.string.go_to_settings, new GoToSettingsListener(this));
				builder.setNegativeButton(R.string.st_cancel, new LowStorageCancelListener(this));
				builder.show();
			} else {
				// Preview is paused while the user names the video.
				playbackTask.pause();
				final String yes = getString(android.R.string.yes);
				final String no = getString(android.R.string.cancel);
				final android.support.v7.app.AlertDialog.Builder builder1 = new android.support.v7.app.AlertDialog.Builder(this, R.style.Theme_MovieMaker_AlertDialog);
				final EditText view = new EditText(this);
				view.setHint(R.string.enter_video_name);
				view.setTextColor(ContextCompat.getColor(this, R.color.black));
				builder1.setTitle(R.string.enter_video_name);
				builder1.setView(view);
				builder1.setPositiveButton(yes, new VideoNameConfirmListener(this, view));
				builder1.setNegativeButton(no, new VideoNameCancelListener(this));
				final android.support.v7.app.AlertDialog dialog = builder1.create();
				WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
				// The window attributes come from the created dialog, so the animation is in place
				// before show.
				wl.windowAnimations = R.style.PauseDialogAnimationForVideoTitleDailog;
				final long now = System.currentTimeMillis();
				final Calendar c = Calendar.getInstance();
				c.setTimeInMillis(now);
				final SimpleDateFormat df = new SimpleDateFormat("MM_dd_yyyy_HH_mm", Locale.getDefault());
				final String tsString = df.format(c.getTime());
				// The default name is "Video_name_" plus month, day, year, hour and minute in
				// MM_dd_yyyy_HH_mm form; it is selected so that typing replaces it.
				view.setText("Video_name_" + tsString);
				view.selectAll();
				view.requestFocus();

				// The keyboard opens together with the name dialog.
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				dialog.show();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		playbackTask.pause();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
		this.progress = value;
		imageIndex = this.progress / (MyApplication.frameRepeat + 21) * 22;
		int index = this.progress % (MyApplication.frameRepeat + 21);
		if (index < MyApplication.frameRepeat) {
			frameIndex = index;
		} else {
			++imageIndex;
			imageIndex += index - MyApplication.frameRepeat;
			frameIndex = 0;
		}
		if (isTracking) {
			// Dragging is clamped to the rendered range and the tick is shown at once. Music seeks
			// to the matching time, wrapped by the track length: with a frameDuration of 0.1,
			// progress 100 is 10,000 ms, which lands at 2,000 ms on an 8,000 ms track.
			seekBar.setProgress(Math.min(value, seekBar.getSecondaryProgress()));
			advancePreview();
			if (player != null) {
				try {
					int t = (int) (this.progress * 1000 * MyApplication.frameDuration);
					player.seekTo(t % player.getDuration());
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MainAct.shouldFinish) {
			finish();
		} else {
			if (adView != null) {
				adView.resume();
			}
			if (SongActEdit.isFromSdCard) {
				app.isFromSdCardAudio = true;
				progress = 0;
				frameIndex = 0;
				imageIndex = 0;
				prepareMusic();
				playbackTask.play();
				SongActEdit.isFromSdCard = false;
			}
			MyApplication.adCounter = 5;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		this.isTracking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		this.isTracking = false;
	}

	/**
	 * -1 clears the overlay; any other id is decoded and scaled to the video size without
	 * filtering. The id goes both into imageResId, which startVideoCreation checks, and into
	 * app.frameResId.
	 */
	public final void setFrameResource(int resourceId) {
		this.imageResId = resourceId;
		if (resourceId == -1) {
			this.frameImage.setImageDrawable(null);
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), resourceId);
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, MyApplication.videoWidth, MyApplication.videoHeight, false);
			this.frameImage.setImageBitmap(scaledBitmap);
		}
		this.app.frameResId = resourceId;
	}

	/**
	 * When the current music comes from storage, musicPlayer is released and a new player is
	 * prepared from the track path. Any failure, including a null musicData, is swallowed, and
	 * ThemeUiRunnable is still posted on the UI thread. Otherwise ThemeLoaderThread is started
	 * instead.
	 */
	public final void loadTheme() {
		if (this.app.isFromSdCardAudio) {
			try {
				final MusicData trackData = app.musicData;
				releaseMusic();
				final MediaPlayer player = new MediaPlayer();
				player.setDataSource(trackData.trackPath);
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.prepare();
				player.setOnPreparedListener(new MusicPreparedListener(this, trackData));
				this.app.setMusicData(trackData);
			} catch (Exception e) {
			}
			this.runOnUiThread(new ThemeUiRunnable(this));
		} else {
			new ThemeLoaderThread(this).start();
		}
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		releaseMusic();
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
		PreAct.isActive = false;
	}

}
