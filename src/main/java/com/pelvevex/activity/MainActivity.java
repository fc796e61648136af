/*
 * Main screen of a voice-changing player: it picks an audio file, plays it through native methods
 * with a preset or custom effect, and can capture microphone input through the native
 * FrequencyDomain path while a countdown timer shows elapsed time. The file comes from intent
 * data, a stored preference, or the media picker. Clicks and popup answers arrive in onClick and
 * eventCompleted, which dispatch by view or by string key to play, record, save, share or file
 * actions. The fields isRelease, isPlaying, isMic and mState record whether the native player
 * exists, is running, is recording, and which effect is chosen; releaseMusic must run before a new
 * file is loaded so that initMediaPlayer builds a new native player instead of only changing its
 * parameters. Saving opens a name popup whose answer returns through eventCompleted to
 * SaveFileTask, which calls the native SaveRecord off the UI thread and then shares or registers
 * the result.
 */
package com.pelvevex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.prinonix.voicechanger.R;
import com.prinonix.voicechanger.activity.ProgressActivity;
import com.prinonix.voicechanger.configs.ConfigItems;
import com.prinonix.voicechanger.configs.QuickAction;
import com.prinonix.voicechanger.configs.SponConfigs;
import com.prinonix.voicechanger.popup.ChoicePopup;
import com.prinonix.voicechanger.popup.CustomPopup;
import com.prinonix.voicechanger.popup.MediaFormat;
import com.prinonix.voicechanger.popup.ShareDataIntent;
import com.prinonix.voicechanger.record.RCAdapter;
import com.prinonix.voicechanger.record.RCElements;
import com.prinonix.voicechanger.record.RCItems;
import com.prinonix.voicechanger.utils.FileManage;
import com.prinonix.voicechanger.utils.ListenerUtils;
import com.prinonix.voicechanger.utils.PressColorUtils;
import com.prinonix.voicechanger.utils.VoiceHelper;
import com.prinonix.voicechanger.utils.VoiceUtils;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.UnityAds;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class MainActivity extends FragmentActivity implements View.OnClickListener, ListenerUtils.EventListener,
		View.OnTouchListener {

	static {
		try {
			System.loadLibrary("SuperpoweredExample");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets up the native player for inputFile; the seven effect floats are passed in the same
	 * order as the indexes of getEffect (0 tempo, 1 pitch, 2 echo, 3 reverb, 4 flanger, 5 gate, 6
	 * volume), and voice receives mState.
	 */
	private native void SuperpoweredExample(int sampleRate, int bufferSize, String inputFile, float tempo, float pitch,
			float echo, float reverb, float flanger, float gate, float volume, float voice);

	/**
	 * Starts the microphone path; tag is the mode chosen in clickMIC (1 for live mic, 2 or 4 for
	 * recording), and recordPath arrives with ".wav" stripped by startRecordAndPlay.
	 */
	private native void FrequencyDomain(int sampleRate, int bufferSize, int tag, float reverb, float echo, float volume,
			float eqLow, float eqMid, float eqHigh, String recordPath, String tempPath);

	private native void StopDomain();

	private native short[] GetBuffer();

	public native void SaveRecord(String inputFile, String outputFile);

	/**
	 * Updates the effect of a player that already exists, with the same argument order as the
	 * setup call, so a new effect can be applied without reloading the file.
	 */
	private native void ChangeState(float tempo, float pitch, float echo, float reverb, float flanger, float gate, float volume,
			float voice);

	private native void onPlayPause(boolean playing);

	/**
	 * Seeks the native player; the position is in the same units as sbMain progress, since onTouch
	 * passes getProgress directly.
	 */
	private native void onSeed(int position);

	/**
	 * Polled every 100 ms by the updater thread while playing and not seeking.
	 */
	public native void updateSeed();

	private native void release();

	/**
	 * Path of the current audio file; the player, SaveRecord, saveFile naming and recording all
	 * read it.
	 */
	public String mFileName;
	/**
	 * True from startRecordAndPlay until stopRecordAndPlay, and it decides whether the mic and
	 * record buttons start or stop.
	 */
	private boolean isMic = false;
	private ImageView imgClose, imgPlayPause;
	public ImageView imgOption;
	private RelativeLayout imgThump;
	private TextView tvMic, tvRecord, tvPath;
	private LinearLayout llAMOption;
	private RelativeLayout rlMic, rlRecord, rlFile;
	private QuickAction quick, quickTool;
	private InterstitialAd mInterstitialAd;
	/**
	 * Path remembered by the MediaFormat.RENAME branch and read by the RENAME2 branch to find the
	 * folder of the file being renamed.
	 */
	private String mRenamePath;
	public SeekBar sbMain;
	public RCAdapter mRCAdapter;
	public TextView tvTime;
	LinearLayout lnRecording, lnMyAlbum;
	TextView tvMyAlbum, tvStopRecord, tvSaveRecord;
	public GridViewWithHeaderAndFooter lvAMSearch;
	/**
	 * Rows shown in the grid; ShowListTask rebuilds it each time it runs.
	 */
	public ArrayList<RCElements> mdata;
	public RCItems adapter;
	private TelephonyManager mTelephonyMgr;
	private FrameLayout mFl;
	private CountDownTimer countDownTimer;
	/**
	 * isPlaying follows the play/pause icon; isOnSeek stops the updater thread from calling
	 * updateSeed while onTouch seeks; misRecordPage comes from the "isRecord" extra and picks the
	 * recorded-file list instead of the effect grid.
	 */
	public boolean isPlaying, isOnSeek, misRecordPage;
	/**
	 * mState is an index into MediaFormat.VOICE_NAME that selects the effect, and its last index
	 * means the custom effect; mDuration holds the latest seek bar progress.
	 */
	private int mState, mDuration;
	/**
	 * True while no native player is set up; initMediaPlayer only creates a new player in that
	 * state, and releaseMusic sets it back.
	 */
	private boolean isRelease;

	Thread updateThread;

	/**
	 * Both callbacks are empty, so a bind using this connection has no effect here.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int sdkInt = Build.VERSION.SDK_INT;

		// On API 23 and up, when camera permission is denied, all four permissions are requested
		// together under request code 101; onCreate does not wait for the answer and goes on
		// building the screen.
		if (sdkInt >= Build.VERSION_CODES.M && PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)) {
			this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 101);
		}

		setContentView(R.layout.activity_main);

		if (!getPackageName().equals(getPackageName())) {
			try {
				this.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// From Lollipop on, the window is allowed to draw the status bar background so that
		// VoiceHelper can color it.
		if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				VoiceHelper.setColorStatusBar(this, R.color.status_bar);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		tvMyAlbum = findViewById(R.id.tvMyAlbumMain);
		tvSaveRecord = findViewById(R.id.tvSaveRecordMain);
		tvStopRecord = findViewById(R.id.tvStopRecordMain);
		lnRecording = findViewById(R.id.lnRecordingMain);
		lnMyAlbum = findViewById(R.id.lnMyAlbumMain);

		tvMyAlbum.setOnClickListener(this);
		tvSaveRecord.setOnClickListener(this);
		tvStopRecord.setOnClickListener(this);
		lnMyAlbum.setVisibility(View.VISIBLE);
		lnRecording.setVisibility(View.GONE);

		lvAMSearch = findViewById(R.id.lvAMSearch);
		imgClose = findViewById(R.id.imgAMFav);
		imgThump = findViewById(R.id.imgThump);
		tvMic = findViewById(R.id.tvMic);
		tvRecord = findViewById(R.id.tvRecord);

		tvPath = findViewById(R.id.tvpath);
		imgOption = findViewById(R.id.imgOption);
		imgPlayPause = findViewById(R.id.imgDelete);
		rlMic = findViewById(R.id.rlMic);
		llAMOption = findViewById(R.id.llAMOption);
		rlRecord = findViewById(R.id.rlRecord);
		rlFile = findViewById(R.id.rlFile);
		tvTime = findViewById(R.id.tvTime);
		sbMain = findViewById(R.id.sbMain);

		imgClose.setOnClickListener(this);
		rlMic.setOnClickListener(this);
		rlRecord.setOnClickListener(this);
		rlFile.setOnClickListener(this);
		imgOption.setOnClickListener(this);
		imgPlayPause.setOnClickListener(this);

		// A touch listener rather than a change listener, so seeking reaches the native player
		// through onTouch.
		sbMain.setOnTouchListener(this);

		PressColorUtils.attach(imgClose);
		PressColorUtils.attach(rlMic);
		PressColorUtils.attach(rlRecord);
		PressColorUtils.attach(rlFile);
		PressColorUtils.attach(imgOption);
		PressColorUtils.attach(imgPlayPause);

		// The quick-action menu has to exist before imgOption can be clicked, and initFiles has to
		// create the default wav before initRecord or initMain store its path as a fallback.
		actionTool();
		initFiles();

		try {
			SponConfigs.initBanner(findViewById(R.id.lnNative), this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The "isRecord" extra switches the whole screen between record-list mode and effect-grid
		// mode; ShowListTask and several handlers branch on the same flag.
		misRecordPage = getIntent().getBooleanExtra("isRecord", false);
		if (misRecordPage) {
			try {
				initRecord();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			try {
				initMain();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 1800000 ms with a 1 ms tick, so the timer runs for 1800 seconds; onTick shows elapsed
		// time and onFinish stops recording.
		countDownTimer = new MyCountDownTimer(1800000, 1);// 1000 = 1 second
		isPlaying = false;
		isOnSeek = false;
		// Starts in the released state so that the first playMedia creates the native player.
		isRelease = true;
		mDuration = 0;
		mState = 0;

		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (mTelephonyMgr != null) {
			// Call-state events pause playback during ringing or an active call, and the listener
			// is removed again in onDestroy.
			mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		// Fills the list in the background and starts the thread that moves the seek bar during
		// playback.
		new ShowListTask().execute();
		startPlayProgressUpdater();
	}

	/**
	 * Returns true only when an active network exists and is connected or connecting; with no
	 * active network it returns false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	/**
	 * Makes sure the VoiceChanger folder on external storage exists and holds recorddefault.wav,
	 * copied from assets when missing; initRecord, initMain and clickMIC fall back to this file.
	 */
	private void initFiles() {
		String rootpath, localpath;
		rootpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File root = new File(rootpath + "/VoiceChanger/");
		if (!root.exists()) {
			try {
				root.mkdirs();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		localpath = root.getPath();
		File temp = new File(localpath + "/recorddefault.wav");
		if (!temp.exists()) {
			try {
				FileManage.copyAssetToFolder(getApplicationContext(), "recorddefault.wav", root.getPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		// Registers this activity as the receiver of ListenerUtils events each time it resumes, so
		// popups and list rows report back to eventCompleted.
		ListenerUtils.mListener = this;
		super.onResume();
	}

	/**
	 * Pauses playback when the phone rings or a call is taken; returning to idle does not resume
	 * playback.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				if (isPlaying) {
					try {
						pauseMedia();
					} catch (NoSuchMethodError e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (isPlaying) {
					try {
						pauseMedia();
					} catch (NoSuchMethodError e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			default:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};

	/**
	 * Sets the seek bar range to 100 below the given duration, for example 30000 gives a max of
	 * 29900.
	 */
	public void getDuration(int duration) {
		sbMain.setMax(duration - 100);
	}

	/**
	 * Stores the given progress and moves the seek bar to it.
	 */
	public void javaDefineString(int realProgress) {
		mDuration = realProgress;
		sbMain.setProgress(realProgress);
	}

	/**
	 * Runs a background loop that wakes every 100 ms and posts to the UI thread, where updateSeed
	 * runs only while playing and not seeking; the loop ends when onDestroy interrupts it, either
	 * through the flag check or through the InterruptedException break.
	 */
	public void startPlayProgressUpdater() {
		updateThread = new Thread(new Runnable() {
			public void run() {
				while (!updateThread.isInterrupted()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
					runOnUiThread(new Runnable() {
						public void run() {
							if (!isOnSeek && isPlaying)
								updateSeed();
						}
					});
				}
			}
		});
		updateThread.start();
	}

	/**
	 * Record-list mode: stores the default wav under RECORD_PATH when the preference is empty,
	 * then hides the option row, uses one column and hides both bottom panels.
	 */
	private void initRecord() {
		String p = VoiceUtils.getStringPreferences(getApplicationContext(), "RECORD_PATH");
		if (p.equals("")) {
			try {
				final String mRoot = MediaFormat.SDCARD_PATH;
				final String mPath = mRoot + "/VoiceChanger/recorddefault.wav";
				VoiceUtils.setStringPreferences(getApplicationContext(), "RECORD_PATH", mPath);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		mFileName = VoiceUtils.getStringPreferences(getApplicationContext(), "RECORD_PATH");
		llAMOption.setVisibility(View.GONE);
		lvAMSearch.setNumColumns(1);
		tvPath.setText(mFileName);
		lnMyAlbum.setVisibility(View.GONE);
		lnRecording.setVisibility(View.GONE);
	}

	/**
	 * Effect mode: a file path from the intent data is stored under PATH only if that file exists;
	 * otherwise the stored path, or the default wav when it is empty, is used. The path label is
	 * underlined and opens the audio picker when tapped.
	 */
	private void initMain() {
		Intent mInputIntent = getIntent();
		Uri uri = mInputIntent.getData();
		if (uri != null) {
			try {
				File myFile = new File(uri.getPath());
				if (myFile.exists()) {
					VoiceUtils.setStringPreferences(getApplicationContext(), "PATH", myFile.getPath());
				}
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String p = VoiceUtils.getStringPreferences(getApplicationContext(), "PATH");
		if (p.equals("")) {
			try {
				String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath();
				final String mPath = rootpath + "/VoiceChanger/recorddefault.wav";
				VoiceUtils.setStringPreferences(getApplicationContext(), "PATH", mPath);
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mFileName = VoiceUtils.getStringPreferences(getApplicationContext(), "PATH");
		tvPath.setOnClickListener(this);
		PressColorUtils.attach(tvPath);
		tvPath.setPaintFlags(tvPath.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		showWFMain();
	}

	/**
	 * Releases the old player before playMedia, so the new mFileName is loaded by a fresh native
	 * setup; since releaseMusic resets mState to 0, the new file starts with no effect.
	 */
	private void refreshSong() {
		tvPath.setText(mFileName);
		updateTime(VoiceUtils.getMusicSize(getApplicationContext(), mFileName));
		releaseMusic();
		playMedia();
	}

	/**
	 * Persists mFileName under PATH and shows its name and length.
	 */
	public void updateSong() {
		VoiceUtils.setStringPreferences(getApplicationContext(), "PATH", mFileName);
		tvPath.setText(mFileName);
		updateTime(VoiceUtils.getMusicSize(getApplicationContext(), mFileName));
	}

	/**
	 * Creates the native player with the effect for mState when none exists, and otherwise only
	 * changes its parameters. When setup throws, it falls back to ChangeState and isRelease stays
	 * true, so the next call tries setup again.
	 */
	public void initMediaPlayer() {
		float[] param = getEffect(mState);
		if (isRelease) {
			try {
				int sampleRate = VoiceUtils.getSamplerate(getApplicationContext());
				int bufferSize = VoiceUtils.getBufferSize();
				SuperpoweredExample(sampleRate, bufferSize, mFileName, param[0], param[1], param[2], param[3], param[4],
						param[5], param[6], mState);
				isRelease = false;
			} catch (Exception e) {
				try {
					ChangeState(param[0], param[1], param[2], param[3], param[4], param[5], param[6], mState);
				} catch (Exception e1) {
					ChangeState(param[0], param[1], param[2], param[3], param[4], param[5], param[6], mState);
				}
			}
		} else {
			ChangeState(param[0], param[1], param[2], param[3], param[4], param[5], param[6], mState);
		}
	}

	/**
	 * Formats milliseconds as mm:ss with leading zeros, for example 75500 gives 75 seconds and
	 * "01:15"; 100 minutes or more gives three minute digits.
	 */
	private void updateTime(int time) {
		time = time / 1000;
		String minute = String.valueOf(time / 60);
		String second = String.valueOf(time % 60);
		if (minute.length() == 1) {
			try {
				minute = "0" + minute;
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (second.length() == 1) {
			try {
				second = "0" + second;
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		tvTime.setText(minute + ":" + second);
	}

	/**
	 * In effect mode the grid is first told the current mState, then the player is created or
	 * updated and started; if initMediaPlayer throws, the later lines are skipped and isPlaying
	 * keeps its old value.
	 */
	private void playMedia() {
		try {
			if (!misRecordPage) {
				try {
					adapter.swapData(mdata, mState);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			initMediaPlayer();
			imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_coro_pause));
			isPlaying = true;
			onPlayPause(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the icon and flag first, and signals the native side only when a player exists.
	 */
	public void pauseMedia() {
		imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_coro_play));
		isPlaying = false;
		if (!isRelease)
			onPlayPause(false);
	}

	/**
	 * Builds the list rows off the UI thread while imgOption shows an animated busy drawable and
	 * cannot be clicked.
	 */
	private class ShowListTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			imgOption.setEnabled(false);
			imgOption.setImageResource(R.drawable.dr_process_bg);
			((AnimationDrawable) imgOption.getDrawable()).start();
			// A fresh list on each run; in effect mode doInBackground appends to it, in record
			// mode it is replaced by the scanned folder contents.
			mdata = new ArrayList<RCElements>();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if (misRecordPage) {
				final String path = MediaFormat.SDCARD_PATH + "/VoiceChanger/";
				mdata = VoiceHelper.getMusic(path);
			} else {
				RCElements mItems;
				// One row per entry in VOICE_NAME with the icon at the same index, so VOICE_ICON
				// must be at least as long as VOICE_NAME; the row position is later returned as
				// mState by the ClickItem event.
				for (int a = 0; a < MediaFormat.VOICE_NAME.length; a++) {
					mItems = new RCElements();
					mItems.mIsRecord = false;
					mItems.mDetail = "";
					mItems.mID = MediaFormat.VOICE_ICON[a];
					mItems.mTitle = MediaFormat.VOICE_NAME[a];
					mdata.add(mItems);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			imgOption.setEnabled(true);
			imgOption.setImageResource(R.drawable.ic_coro_option_2);
			// Effect mode makes a new RCItems adapter on each run, while record mode keeps one
			// RCAdapter and swaps its data after the first run.
			if (!misRecordPage) {
				adapter = new RCItems(MainActivity.this, mdata);
				lvAMSearch.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				if (mRCAdapter == null) {
					mRCAdapter = new RCAdapter(MainActivity.this, mdata);
					lvAMSearch.setAdapter(mRCAdapter);
				} else {
					mRCAdapter.swap(mdata);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Tag 0 stops any recording without showing the main view again, then the player is
		// released, call listening removed and the updater thread interrupted.
		stopRecordAndPlay(0);
		releaseMusic();
		if (mTelephonyMgr != null) {
			try {
				mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		updateThread.interrupt();
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Registers the file in MediaStore and makes it the default sound for the type chosen by tag;
	 * the existing row with the same _data path is deleted first so the insert does not add a
	 * second entry.
	 */
	public void setSound(String mPath, int tag) {
		try {
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(mPath);
			getContentResolver().delete(uri, "_data" + "=?", new String[] { mPath });

			ContentValues values = new ContentValues();
			values.put("_data", mPath);
			values.put("title", new File(mPath).getName());
			values.put("mime_type", "audio/*");
			values.put("artist", "456 ");
			values.put("is_ringtone", false);
			values.put("is_notification", false);
			values.put("is_alarm", false);
			values.put("is_music", false);

			int type = RingtoneManager.TYPE_RINGTONE;
			// Tags 3, 4 and 5 pick ringtone, notification and alarm; any other tag leaves all
			// flags false and the type as ringtone.
			switch (tag) {
			case 3:
				values.put("is_ringtone", true);
				type = RingtoneManager.TYPE_RINGTONE;
				break;
			case 4:
				values.put("is_notification", true);
				type = RingtoneManager.TYPE_NOTIFICATION;
				break;
			case 5:
				values.put("is_alarm", true);
				type = RingtoneManager.TYPE_ALARM;
				break;
			}
			Uri newUri = getContentResolver().insert(uri, values);
			// Any failure here, including a null uri from insert, is only printed, and the success
			// toast is skipped.
			RingtoneManager.setActualDefaultRingtoneUri(MainActivity.this, type, newUri);
			Toast.makeText(this, "Set Soung Success", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Menu ids 1 and 2 save and open the album; ids 3 to 6 call saveFile with tags 2 to 5, one
	 * lower than the id, and those tags later decide what SaveFileTask does with the saved file.
	 */
	private void actionTool() {
		quickTool = new QuickAction(this, LinearLayout.VERTICAL);
		quickTool.addActionItem(new ConfigItems(1, "Save Record",
				getResources().getDrawable(R.drawable.ic_coro_dl_voice)));
		quickTool.addActionItem(
				new ConfigItems(2, "My Album", getResources().getDrawable(R.drawable.ic_coro_record_list)));
		quickTool.addActionItem(new ConfigItems(3, "Share", getResources().getDrawable(R.drawable.ic_coro_shareapp)));
		quickTool.addActionItem(
				new ConfigItems(4, "Set as phone ringtone", getResources().getDrawable(R.drawable.ic_coro_phone_ring)));
		quickTool.addActionItem(new ConfigItems(5, "Set as notification ringtone",
				getResources().getDrawable(R.drawable.ic_coro_bell_ring)));
		quickTool.addActionItem(new ConfigItems(6, "Set as alarm ringtone",
				getResources().getDrawable(R.drawable.ic_coro_phone_alarm)));
		quickTool.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				switch (actionId) {
				case 1:
					try {
						saveFile(1, "");
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						openAlbum();
						// When ProgressActivity does not show its interstitial, a Unity ad is
						// shown instead, but only if the SDK is initialized and the placement is
						// ready.
						if (!ProgressActivity.showInterstitial()) {
							if (UnityAds.isInitialized()) {
								if (UnityAds.isReady(getString(R.string.INTER_UNI))) {
									UnityAds.show(MainActivity.this, getString(R.string.INTER_UNI));
								}
							}
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					break;
				case 3:
					try {
						saveFile(2, "");
						// The toast appears as soon as the name dialog opens, before anything has
						// been saved.
						Toast.makeText(getApplicationContext(), "Save file before acting!", Toast.LENGTH_LONG).show();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					break;
				case 4:
					try {
						saveFile(3, "");
						Toast.makeText(getApplicationContext(), "Save file before acting!", Toast.LENGTH_LONG).show();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					break;
				case 5:
					try {
						saveFile(4, "");
						Toast.makeText(getApplicationContext(), "Save file before acting!", Toast.LENGTH_LONG).show();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					break;
				case 6:
					try {
						saveFile(5, "");
						Toast.makeText(getApplicationContext(), "Save file before acting!", Toast.LENGTH_LONG).show();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					break;
				}
			}
		});
	}

	/**
	 * Builds a default name from the current file name without its extension, the effect name and
	 * a month-day_hour-minute stamp; for "voice.wav" with mState 3 that is "voice_" +
	 * VOICE_NAME[3] + "_MM-dd_HH-mm". A name with no dot gets no underscore before the effect
	 * name.
	 */
	public void saveFile(int tag, String sfile) {
		File file = new File(mFileName);
		String start = "";
		if (file.getName().contains(".")) {
			start = file.getName().substring(0, file.getName().lastIndexOf('.'));
			start += "_";
		} else {
			start = file.getName();
		}

		if (mState >= 0) {
			start += MediaFormat.VOICE_NAME[mState];
		}
		start += "_" + new SimpleDateFormat("MM-dd_HH-mm").format(new Date());
		CustomPopup cp = new CustomPopup();
		cp.setListener(this);
		// The dialog key (RENAME to RENAME5, or MediaFormat.RENAME2 for tag 100) comes back as
		// values[0] in eventCompleted and selects the follow-up action; tag 100 pre-fills the
		// existing file name, and any other tag shows nothing.
		if (tag == 1) {
			cp.showEditTextDialog(this, "RENAME", "FILE NAME", "", start);
		} else if (tag == 2) {
			cp.showEditTextDialog(this, "RENAME2", "FILE NAME", "", "share_sound");
		} else if (tag == 3) {
			cp.showEditTextDialog(this, "RENAME3", "FILE NAME", "", "phone_sound");
		} else if (tag == 4) {
			cp.showEditTextDialog(this, "RENAME4", "FILE NAME", "", "noti_sound");
		} else if (tag == 5) {
			cp.showEditTextDialog(this, "RENAME5", "FILE NAME", "", "alarm_sound");
		} else if (tag == 100) {
			cp.showEditTextDialog(this, MediaFormat.RENAME2, "FILE NAME", "", sfile);
		}

	}

	/**
	 * Saves mFileName under the given name in the VoiceChanger folder; state uses the same numbers
	 * as saveFile tags: 1 plain save, 2 share, 3 to 5 set as ringtone, notification or alarm.
	 */
	private class SaveFileTask extends AsyncTask<Void, String, String> {

		String name = "";
		int state = 1;

		public SaveFileTask(String fileName, int t) {
			this.name = fileName;
			state = t;
		}

		@Override
		protected void onPreExecute() {
			imgOption.setEnabled(false);
			imgOption.setImageResource(R.drawable.dr_process_bg);
			((AnimationDrawable) imgOption.getDrawable()).start();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String root = Environment.getExternalStorageDirectory().getAbsolutePath();
			// The name already ends in ".wav" because eventCompleted appends it; the output always
			// goes into the VoiceChanger folder whatever folder the source is in.
			String path = root + "/VoiceChanger/" + name;
			SaveRecord(mFileName, path);
			return path;
		}

		@Override
		protected void onPostExecute(String path) {
			Toast.makeText(getApplication(), "Saved! File in: " + path, Toast.LENGTH_LONG).show();
			imgOption.setEnabled(true);
			imgOption.setImageResource(R.drawable.ic_coro_option_2);

			// After a plain save in record mode, the list is rebuilt so the new file appears.
			if (state == 1 && misRecordPage) {
				try {
					new ShowListTask().execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (state == 2) {
				try {
					Uri uri;
					// From Android N on, a FileProvider content URI with a read grant is used;
					// older versions get a plain file URI.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						uri = androidx.core.content.FileProvider.getUriForFile(MainActivity.this,
								getString(R.string.file_provider), new File(path));
					} else {
						uri = Uri.fromFile(new File(path));
					}
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("audio/*");
					share.putExtra(Intent.EXTRA_STREAM, uri);
					share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(share, "Share Sound File"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (state == 3) {
				// state is passed as the tag, so 3, 4 and 5 match the ringtone, notification and
				// alarm cases in setSound.
				setSound(path, state);
			} else if (state == 4) {
				setSound(path, state);
			} else if (state == 5) {
				setSound(path, state);
			}
		}
	}

	/**
	 * Does nothing when no player exists. pauseMedia runs while isRelease is still false so that
	 * onPlayPause(false) reaches the native player before release; afterwards mState is back at 0
	 * and the next playMedia builds a new player.
	 */
	private void releaseMusic() {
		if (!isRelease) {
			mState = 0;
			pauseMedia();
			release();
			sbMain.setProgress(0);
			isRelease = true;
		}

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// While recording, either button stops it (tag 1 leaves the view alone, tag 2 also calls
		// showWFMain); otherwise a popup opens whose answer returns to eventCompleted with key
		// "MIC".
		if (rlMic == v) {
			try {
				if (isMic) {
					try {
						stopRecordAndPlay(1);
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				CustomPopup cp = new CustomPopup();
				cp.setListener(MainActivity.this);
				cp.alertKaraokeOption(this, "MIC");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (rlRecord == v) {
			try {
				if (isMic) {
					try {
						stopRecordAndPlay(2);
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				CustomPopup cp = new CustomPopup();
				cp.setListener(MainActivity.this);
				cp.alertKaraokeOption(this, "RECORD");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (rlFile == v) {
			// The player is released before picking, so the picked file is loaded by a fresh setup
			// in onActivityResult under request code 1000.
			try {
				if (!isRelease)
					try {
						releaseMusic();
					} catch (Exception e) {
						e.printStackTrace();
					}
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(Intent.createChooser(intent, "Gallery"), 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (imgOption == v) {
			try {
				quickTool.show(v);
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		} else if (imgPlayPause == v) {
			try {
				if (isPlaying) {
					try {
						pauseMedia();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						playMedia();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (imgClose == v) {
			try {
				this.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (tvPath == v) {
			try {
				if (!isRelease)
					releaseMusic();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(Intent.createChooser(intent, "Gallery"), 1000);
		} else if (tvMyAlbum == v) {
			try {
				openAlbum();
				if (!ProgressActivity.showInterstitial()) {
					if (UnityAds.isInitialized()) {
						if (UnityAds.isReady(getString(R.string.INTER_UNI))) {
							UnityAds.show(MainActivity.this, getString(R.string.INTER_UNI));
						}
					}
				}
			} catch (Exception e3) {
				e3.printStackTrace();
			}
		} else if (tvSaveRecord == v) {
			try {
				saveFile(1, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (tvStopRecord == v) {
			// Only acts while recording; tag 2 also brings the main view back.
			if (isMic)
				try {
					stopRecordAndPlay(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Stops and frees the player before ShareDataIntent.MainPage opens the album screen.
	 */
	private void openAlbum() {
		try {
			releaseMusic();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ShareDataIntent.MainPage(MainActivity.this, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picker result: the path comes from the content URI, and when the helper returns an empty
		// string the raw URI path is used instead; the effect is reset to 0 and playback starts at
		// once, while showWFMain saves and shows the path after 500 ms.
		if (requestCode == 1000) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					Uri uri = data.getData();
					mFileName = VoiceUtils.getRealPathFromURI(this, uri);
					if (mFileName.equals("")) {
						try {
							mFileName = uri.getPath();
						} catch (AssertionError e) {
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					mState = 0;
					showWFMain();
					playMedia();
				} catch (AssertionError e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 1001) {
			// Purchase result: getString throws JSONException when "productId" is missing, so the
			// success toast and the switch to the main page only happen when that key is present.
			if (resultCode == Activity.RESULT_OK) {
				try {
					String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
					JSONObject jo = new JSONObject(purchaseData);
					jo.getString("productId");
					Toast.makeText(getApplicationContext(), "done!", Toast.LENGTH_LONG).show();
					ShareDataIntent.MainPage(MainActivity.this, false);
					this.finish();
				} catch (JSONException e) {
					try {
						Toast.makeText(getApplicationContext(), "Failed purchase!", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_LONG).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * In record mode back releases and leaves. In effect mode a first press stops playback or
	 * recording and shows a toast, and only a press with nothing playing and no recording closes
	 * the screen.
	 */
	@Override
	public void onBackPressed() {
		if (misRecordPage) {
			releaseMusic();
			super.onBackPressed();
		} else {
			if (!isRelease) {
				releaseMusic();
				Toast.makeText(this, "Stop voice. Please click button back again to exit", Toast.LENGTH_SHORT).show();
			} else {
				if (!isMic) {
					this.finish();
				} else {
					stopRecordAndPlay(2);
					Toast.makeText(this, "Stop voice. Please click button back again to exit", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	@Override
	public void eventCompleted(Object obj) {
		// values[0] is the popup or row key and values[1] its payload; each branch returns after
		// it handles its key.
		String[] values = (String[]) obj;
		if (values[0].equals("MIC")) {
			try {
				// Live mic mode (tag 1) requires headphones and stops with a toast without them.
				if (values[1].equals("MIC")) {
					if (!VoiceUtils.isHeadPhone(getApplicationContext())) {
						//plug out headphone
						try {
							Toast.makeText(getBaseContext(), "Please, plug the headphones!", Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}
					try {
						clickMIC(1, mFileName);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				// Recording starts the 1800-second timer and uses tag 2 with headphones or tag 4
				// without; both tags record into the default wav.
				if (values[1].equals("RECORD")) {
					try {
						countDownTimer.start();
						if (VoiceUtils.isHeadPhone(getApplicationContext())) {
							try {
								clickMIC(2, mFileName);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							try {
								clickMIC(4, mFileName);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		if (values[0].equals("RENAME")) {
			try {
				// The typed name gets ".wav" appended before SaveFileTask uses it as the file
				// name.
				values[1] += ".wav";
				new SaveFileTask(values[1], 1).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		if (values[0].equals("RENAME2")) {
			try {
				values[1] += ".wav";
				new SaveFileTask(values[1], 2).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		if (values[0].equals("RENAME3")) {
			try {
				values[1] += ".wav";
				new SaveFileTask(values[1], 3).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		if (values[0].equals("RENAME4")) {
			try {
				values[1] += ".wav";
				new SaveFileTask(values[1], 4).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		if (values[0].equals("RENAME5")) {
			try {
				values[1] += ".wav";
				new SaveFileTask(values[1], 5).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		// Replays with the current mState; with a player present this only calls ChangeState, so
		// new custom values take effect without reloading the file.
		if (values[0].equals("VoiceChanger")) {
			try {
				playMedia();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		if (values[0].equals("ClickItem")) {
			try {
				// The row index becomes mState; the last index opens the custom-effect popup, and
				// playback starts right away with the custom values stored so far.
				mState = Integer.parseInt(values[1]);
				if (mState == MediaFormat.VOICE_NAME.length - 1) {// self
					CustomPopup ct = new CustomPopup();
					ct.setListener(MainActivity.this);
					ct.alertVoiceChangerOption(this);
				}
				playMedia();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		if (values[0].equals("ClickRecord")) {
			try {
				// Loads the tapped recording and plays it through refreshSong.
				mFileName = values[1];
				refreshSong(); // auto play
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		//all option
		try {
			// Any key not matched above goes to the file actions.
			customProperties(values);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles list-row file actions keyed by MediaFormat constants; values[1] is the absolute path
	 * of the file, and actions that change files rebuild the list.
	 */
	private void customProperties(String[] values) {

		if (values[0].equals(MediaFormat.DELETE)) {
			try {
				FileManage.deleteFiles(new File(values[1]));
				new ShowListTask().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		if (values[0].equals(MediaFormat.OPEN_WITH)) {
			try {
				VoiceHelper.openWith(MainActivity.this, values[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		if (values[0].equals(MediaFormat.PROPERTIES)) {
			try {
				ChoicePopup.showPropertiesDialog(MainActivity.this,
						VoiceHelper.getMusicItem(new File(values[1])));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		if (values[0].equals(MediaFormat.SHARE)) {
			try {
				Uri uri;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					uri = androidx.core.content.FileProvider.getUriForFile(MainActivity.this,
							getString(R.string.file_provider), new File(values[1]));
				} else {
					uri = Uri.fromFile(new File(values[1]));
				}
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("audio/*");
				share.putExtra(Intent.EXTRA_STREAM, uri);
				share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(share, "Share Sound File"));
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			return;
		}

		if (values[0].equals(MediaFormat.RENAME)) {
			try {
				// The original path is kept in mRenamePath, and saveFile tag 100 opens a dialog
				// whose answer comes back under MediaFormat.RENAME2 to the next branch.
				mRenamePath = values[1];
				File file = new File(values[1]);
				saveFile(100, file.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		if (values[0].equals(MediaFormat.RENAME2)) {
			try {
				// The new name stays in the original folder, and ".wav" is added unless it already
				// ends with it in any case: "/x/VoiceChanger/a.wav" with input "b" becomes
				// "/x/VoiceChanger/b.wav", while input "B.WAV" is kept as typed.
				String folder = mRenamePath.substring(0, mRenamePath.lastIndexOf("/"));
				String target = folder + "/" + values[1];
				if (!target.toLowerCase().endsWith(".wav"))
					target += ".wav";
				File f1 = new File(mRenamePath);
				File f2 = new File(target);
				FileManage.renameFile(f1, f2);
				new ShowListTask().execute();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return;
		}

	}

	/**
	 * Tags 2 and 4 first point mFileName at the default wav and persist it, so the recording
	 * target and later playback use that file; then recording is stopped or started depending on
	 * isMic.
	 */
	private void clickMIC(int tag, String recordPath) {
		if (tag == 2 || tag == 4) {
			try {
				mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VoiceChanger/recorddefault.wav";
				recordPath = mFileName;
				updateSong();
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (isMic) {
			try {
				stopRecordAndPlay(tag);
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				startRecordAndPlay(tag, recordPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void startRecordAndPlay(int tag, String recordPath) {
		// Tags 1 and 2 mark the mic button as active.
		if (tag == 2 || tag == 1) {
			try {
				tvMic.setText("OFF MIC");
				tvMic.setTextColor(getResources().getColor(R.color.yellow));
			} catch (Exception e) {
			}
		}

		// Tags 2 and 4 swap the list for the recording panel with its stop and save buttons.
		if (tag == 2 || tag == 4) {
			try {
				try {
					imgOption.setVisibility(View.INVISIBLE);
					lvAMSearch.setVisibility(View.GONE);
					tvRecord.setText("OFF REC.");
					tvRecord.setTextColor(getResources().getColor(R.color.yellow));
					lnRecording.setVisibility(View.VISIBLE);
					lnMyAlbum.setVisibility(View.GONE);
				} catch (Exception e2) {
				}
			} catch (Exception e) {
				isMic = true;
				float reverb_dry = VoiceUtils.getIntPreferences(getApplicationContext(), "Reverb") / 100f;
				float echo_delay = VoiceUtils.getIntPreferences(getApplicationContext(), "Echo") / 100f;
				float volume = VoiceUtils.getIntPreferences(getApplicationContext(), "Volume");
				float eqLow = VoiceUtils.getIntPreferences(getApplicationContext(), "low") / 10f;
				float eqMid = VoiceUtils.getIntPreferences(getApplicationContext(), "mid") / 10f;
				float eqHigh = VoiceUtils.getIntPreferences(getApplicationContext(), "high") / 10f;

				if (volume <= 50) {
					volume = (volume - 50) / 5f;
				} else {
					volume = ((volume) / 5f) - 10;
				}

				if (eqLow >= 5) {
					eqLow = eqLow / 5f;
				} else {
					eqLow = eqLow - 4;
				}

				if (eqMid >= 5) {
					eqMid = eqMid / 5f;
				} else {
					eqMid = eqMid - 4;
				}

				if (eqHigh >= 5) {
					eqHigh = eqHigh / 5f;
				} else {
					eqHigh = eqHigh - 4;
				}

				int sampleRate = VoiceUtils.getSamplerate(getApplicationContext());
				int bufferSize = VoiceUtils.getBufferSize();
				FrequencyDomain(sampleRate, bufferSize, tag, reverb_dry, echo_delay, volume, eqLow, eqMid, eqHigh, recordPath.replace(".wav", ""),
						Environment.getExternalStorageDirectory().getAbsolutePath() + "/VoiceChanger/tempassa");
			}
		}

		// Marks recording as active before the native call, so a later mic or record click stops
		// it.
		isMic = true;
		// Reverb and echo preferences are divided by 100, and the three EQ bands by 10.
		float reverb_dry = VoiceUtils.getIntPreferences(getApplicationContext(), "Reverb") / 100f;
		float echo_delay = VoiceUtils.getIntPreferences(getApplicationContext(), "Echo") / 100f;
		float volume = VoiceUtils.getIntPreferences(getApplicationContext(), "Volume");
		float eqLow = VoiceUtils.getIntPreferences(getApplicationContext(), "low") / 10f;
		float eqMid = VoiceUtils.getIntPreferences(getApplicationContext(), "mid") / 10f;
		float eqHigh = VoiceUtils.getIntPreferences(getApplicationContext(), "high") / 10f;

		// Maps the volume preference to a signed value: 0 gives -10, 50 gives 0, 60 gives 2 and
		// 100 gives 10.
		if (volume <= 50) {
			volume = (volume - 50) / 5f;
		} else {
			volume = ((volume) / 5f) - 10;
		}

		// An EQ band of 5 or more is divided by 5, anything lower has 4 subtracted: preference 100
		// gives 10 then 2, 50 gives 1, 40 gives 0 and 0 gives -4.
		if (eqLow >= 5) {
			eqLow = eqLow / 5f;
		} else {
			eqLow = eqLow - 4;
		}

		if (eqMid >= 5) {
			eqMid = eqMid / 5f;
		} else {
			eqMid = eqMid - 4;
		}

		if (eqHigh >= 5) {
			eqHigh = eqHigh / 5f;
		} else {
			eqHigh = eqHigh - 4;
		}
		int sampleRate = VoiceUtils.getSamplerate(getApplicationContext());
		int bufferSize = VoiceUtils.getBufferSize();

		String rootpath;
		rootpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The record path is passed with ".wav" removed, together with a temp path in the same
		// folder.
		FrequencyDomain(sampleRate, bufferSize, tag, reverb_dry, echo_delay, volume, eqLow, eqMid, eqHigh, recordPath.replace(".wav", ""), rootpath + "/VoiceChanger/tempassa");
	}


	/**
	 * Does nothing unless recording. Otherwise the player is released, the normal controls and
	 * labels are restored, the timer is cancelled and the native recording is stopped; tag 2 also
	 * calls showWFMain, which persists and shows the recorded file after 500 ms.
	 */
	public void stopRecordAndPlay(int tag) {
		if (isMic) {
			try {
				releaseMusic();
				sbMain.setProgress(0);
				lvAMSearch.setVisibility(View.VISIBLE);
				imgThump.setVisibility(View.VISIBLE);
				sbMain.setVisibility(View.VISIBLE);
				imgOption.setVisibility(View.VISIBLE);
				countDownTimer.cancel();
				Toast.makeText(getBaseContext(), "TURN OFF", Toast.LENGTH_LONG).show();
				tvMic.setText("MIC");
				tvMic.setTextColor(getResources().getColor(R.color.white));
				tvRecord.setText("RECORD");
				tvRecord.setTextColor(getResources().getColor(R.color.white));
				isMic = false;
				tvTime.setText("00:00");
				lnRecording.setVisibility(View.GONE);
				lnMyAlbum.setVisibility(View.VISIBLE);
				StopDomain();

				if (tag == 2)
					showWFMain();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows elapsed recording time and stops recording when its time runs out.
	 */
	public class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			// stop record
			stopRecordAndPlay(0);
		}

		@SuppressLint("DefaultLocale")
		@Override
		public void onTick(long millisUntilFinished) {
			// Elapsed seconds are the total minus what remains, for example 1734500 ms remaining
			// gives 65500 ms, 65 seconds and "01:05".
			long seconds = (1800000 - millisUntilFinished) / 1000;
			String minute = String.valueOf(seconds / 60);
			String second = String.valueOf(seconds % 60);
			String time = "";
			if (minute.length() == 1) {
				try {
					minute = "0" + minute;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (second.length() == 1) {
				try {
					second = "0" + second;

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			time = minute + ":" + second;
			// With a 1 ms interval ticks come very often, so the text is only set when the shown
			// second changes.
			if (!time.equals(tvTime.getText().toString())) {
				try {
					tvTime.setText(time);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each touch event on the seek bar, while a player exists, seeks the native player to the
		// current progress, with isOnSeek set around the call; returning false lets the seek bar
		// still handle the drag itself.
		if (v == sbMain) {
			if (!isRelease)
				try {
					isOnSeek = true;
					mDuration = sbMain.getProgress();
					onSeed(sbMain.getProgress());
					isOnSeek = false;
				} catch (NoSuchMethodError e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return false;
	}

	/**
	 * Returns seven floats in the order of the native setup call; the defaults {1, 0, 1, 0, 1, 1,
	 * 1} are used for state 0 and for any state without a case, such as 15.
	 */
	public float[] getEffect(int state) {
		float[] mEffect = new float[7];
		mEffect[6] = 1;
		mEffect[5] = 1;
		mEffect[4] = 1;
		mEffect[2] = 1;
		mEffect[0] = 1;
		mEffect[3] = 0;
		mEffect[1] = 0;
		// The last VOICE_NAME index is checked before the switch, so the custom effect wins even
		// if that index also has a case.
		if (state == MediaFormat.VOICE_NAME.length - 1) {// self
			mEffect = getCustomEffect();
		} else {
			switch (state) {
			case 1:
				//tune tang
				mEffect[1] = 10;
				break;
			case 2:
				//tune giam
				mEffect[1] = -8;
				break;
			case 3:
				//speed tang
				mEffect[0] = 1.5f;
				break;
			case 4:
				//speed giam
				mEffect[0] = 0.5f;
				break;
			case 5:
				//robot
				mEffect[0] = 1.01f;
				mEffect[1] = 0.01f;
				mEffect[3] = 0.85f;
				break;
			case 6:
				//creak
				mEffect[1] = 12;
				mEffect[0] = 1.5f;
				break;
			case 7:
				//mummy
				mEffect[1] = -10;
				mEffect[0] = 0.5f;
				break;
			case 8:
				//devil
				mEffect[0] = 0.75f;
				mEffect[1] = 6;
				mEffect[3] = 0.75f;
				break;
			case 9:
				// to
				mEffect[1] = 7f;
				break;
			case 10:
				//loa
				mEffect[6] = 2f;
				break;
			case 11:
				//noi nho
				mEffect[6] = 0.3f;
				break;
			case 12:
				// Chuot dai
				mEffect[0] = 2.5f;
				mEffect[1] = 10f;
				break;
			case 13:
				// gau
				mEffect[0] = 0.7f;
				mEffect[1] = -12f;
				mEffect[3] = 0.75f;
				mEffect[6] = 1.3f;
				break;

			case 14://hot giong
				mEffect[6] = 1.3f;
				break;
			case 16://flanger/ tremolo
				mEffect[2] = 1.3f;
				mEffect[4] = 0f;
				mEffect[5] = 0f;
				break;
			case 17://echo
				mEffect[2] = 0f;
				mEffect[4] = 1f;
				mEffect[5] = 0f;
				break;
			case 18://stereo
				mEffect[2] = 0f;
				mEffect[4] = 0f;
				mEffect[5] = 1.3f;
				break;

			}

		}
		return mEffect;
	}

	/**
	 * Reads the custom slider preferences and converts them to effect values; sbTempo/5 and
	 * sbPitch/4 use integer division, so pitch 50 gives 12 - 12.5 = -0.5.
	 */
	public float[] getCustomEffect() {
		float[] mEffect = { VoiceUtils.getIntPreferences(getApplicationContext(), "sbTempo") / 5,
				(VoiceUtils.getIntPreferences(getApplicationContext(), "sbPitch") / 4) - 12.5f,
				VoiceUtils.getIntPreferences(getApplicationContext(), "sbEcho") / 10f,
				VoiceUtils.getIntPreferences(getApplicationContext(), "sbReverb") / 100f,
				VoiceUtils.getIntPreferences(getApplicationContext(), "sbFlanger") / 10f,
				VoiceUtils.getIntPreferences(getApplicationContext(), "sbGate") / 10f,
				VoiceUtils.getIntPreferences(getApplicationContext(), "sbVolume") / 10f };
		// Volume: sbVolume 50 gives 5 and then 1.0; 60 gives 6 and then 2.
		if (mEffect[6] > 5) {
			mEffect[6] = mEffect[6] - 4f;
		} else {
			mEffect[6] = mEffect[6] / 5f;
		}
		// Tempo: sbTempo 50 gives 10 and then 1.0, while 57 gives 11 and then 1.0 by subtraction.
		if (mEffect[0] > 10) {
			mEffect[0] = mEffect[0] - 10f;
		} else {
			mEffect[0] = mEffect[0] / 10f;
		}
		// echo flann gate
		if (mEffect[2] < 5) {
			mEffect[2] = mEffect[2] / 5f;
		} else {
			mEffect[2] = mEffect[2] - 4f;
		}

		if (mEffect[4] < 5) {
			mEffect[4] = mEffect[4] / 5f;
		} else {
			mEffect[4] = mEffect[4] - 4f;
		}

		if (mEffect[5] < 5) {
			mEffect[5] = mEffect[5] / 5f;
		} else {
			mEffect[5] = mEffect[5] - 4f;
		}

		return mEffect;
	}

	/**
	 * Posts to this thread's looper and runs after 500 ms: commits a fragment transaction onto the
	 * back stack, setting the seek bar max to 3 if that throws, then persists and shows mFileName
	 * through updateSong.
	 */
	private void showWFMain() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
					ft1.addToBackStack(null);
					ft1.commitAllowingStateLoss();
				} catch (Exception e) {
					sbMain.setMax(3);
					sbMain.setMinimumHeight(3);
				}

				updateSong();
			}
		}, 500);
	}
}
