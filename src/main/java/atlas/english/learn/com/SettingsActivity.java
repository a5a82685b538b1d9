/*
 * Serves as a base screen that menu clicks, dialogs, sound playback, storage paths and analytics
 * all go through, and it also opens the screens for shop, login, dictionary and placement test. A
 * single shared MediaPlayer field is reused by every play method: each call releases the previous
 * player first, and completion callbacks release it again and clear the field. Storage paths take
 * one of two forms. On Android 11+ with a target SDK above 29 they come from G's directory
 * helpers, otherwise from a LearnEnglish folder on external storage. The stored purchase state is
 * decrypted into storedValue before onMenuClick compares it with G.levelColors.
 */
package atlas.english.learn.com;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;

import custom_clsses.MyTextView;

import app.data.AppDatabase;
import app.data.ExamResult;
import app.quiz.ResultListener;
import app.quiz.TextSelectionListener;
import app.quiz.WordItem;

import helpers.ContentUploadTask;
import helpers.DateUtils;
import helpers.TooltipDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import alviro.SecondPageActivity;

import level_test.LevelTestActivity;

import login.ActivityLoginPhone;

import velnezo.ShopActivityGP;

import actions.Action;

import storage.FileUtils;

import animation.AnimationBuilder;
import tools.CipherHelper;
import download.FileDownloader;
import tools.PermissionRequester;
import tasks.ZipExtractTask;

import utility.ActivitySaveInformation;
import utility.DictionaryActivity;
import utility.G;
import utility.WebViewActivity;

public class SettingsActivity extends AppCompatActivity
{
	/**
	 * The one player shared by playRawSound, playFileSound, playSoundFile and playFileSoundThen,
	 * so only one of their sounds is active at a time; null when nothing is loaded.
	 */
	private MediaPlayer mediaPlayer;
	private String lastSoundPath;
	public FirebaseAnalytics analytics;
	/**
	 * Written by loadStoredState and read right afterwards in the save-info branch of onMenuClick,
	 * so its value reflects only the most recent load.
	 */
	public int storedValue;
	public boolean enabled;
	/**
	 * Six level titles; the indexes here line up with levelIndex.
	 */
	public static final String[] LEVEL_TITLES = {"مقدماتی یک", "مقدماتی دو", "متوسط یک", "متوسط دو", "پیشرفته", "اصطلاحات و ضرب المثل ها"};
	public static int levelIndex = 0;
	public long startTime = 0L;
	/**
	 * Filled through addItem; getItemCount reports one less than its size.
	 */
	public ArrayList<WordItem> items = new ArrayList<>();
	/**
	 * Routes every view this listener is attached to into onMenuClick, which then picks an action
	 * by view id.
	 */
	@SuppressLint("NonConstantResourceId")
	public View.OnClickListener clickListener = this::onMenuClick;

	/**
	 * Returns a started-less player that resets and releases itself when playback completes, so
	 * the caller must not touch it after completion; resId must name a playable raw resource.
	 */
	public MediaPlayer createSound(int resId)
	{
		MediaPlayer mp = MediaPlayer.create(G.context, resId);
		mp.setOnCompletionListener(mediaPlayer -> {
			mediaPlayer.reset();
			mediaPlayer.release();
		});
		return mp;
	}

	public void setImageFromResource(SimpleDraweeView imageView, int index)
	{
		// Builds a res: scheme URI whose path is the numeric drawable id, which the drawee view
		// resolves as a local resource; index must lie within SecondPageActivity.drawableIds.
		Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(SecondPageActivity.drawableIds[index])).build();
		imageView.setImageURI(uri);
	}

	/**
	 * The tooltip is configured at once but built and shown only after delay milliseconds on the
	 * current thread's looper. A tap on it calls callback.onConfirm when callback is non-null, and
	 * widthRes is a dimension resource turned into pixels.
	 */
	public void showTutorialDialog(int titleRes, int contentRes, int widthRes, View anchor, ConfirmCallback callback, int delay)
	{
		TooltipDialog.TooltipBuilder builder = new TooltipDialog.TooltipBuilder(this);
		builder.setTitle(getString(titleRes));
		builder.setMessage(getString(contentRes));
		builder.setWidth(this.getResources().getDimensionPixelSize(widthRes));
		builder.attachTo(anchor);
		builder.setTarget(TooltipDialog.TooltipTarget.targetView);
		builder.setOnTapListener(view -> {
			if (callback != null) callback.onConfirm();
		});
		new Handler().postDelayed(() -> {
			TooltipDialog tooltipDialog = builder.build();
			tooltipDialog.show();
		}, delay);
	}

	/**
	 * Dispatches on the clicked view's id. The store-specific cases compare getStoreName against
	 * each store name, so the rate, privacy and shop actions follow whichever store that method
	 * reports.
	 */
	@SuppressLint("NonConstantResourceId")
	private void onMenuClick(View view) {
		Intent intent;
		Dialog dialog;
		int requestCode;
		switch (view.getId())
		{
			case R.id.btn_tel:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/sample_channel"));
				startActivity(intent);
				break;
			case R.id.btn_insta:
				// Instagram
				Uri uri = Uri.parse("https://www.instagram.com/sample_app_page");
				Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

				// Pinning the package tries the installed app first, and the catch reopens the
				// same page without a package, so any browser can handle it when the app is
				// missing.
				likeIng.setPackage("com.instagram.android");
				try {
					startActivity(likeIng);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://www.instagram.com/sample_app_page")));
				}
				break;
			case R.id.btn_rate:
				Intent rate = new Intent();
				// Each store uses its own URI scheme and intent action. The two app-store branches
				// show an error toast if the store app cannot be started, while the last branch
				// opens the store web page and retries it without the multiple-task flag.
				if (getStoreName().equals("cafebazaar"))
				{
					try {
						// Start Bazaar App for this package name
						rate = new Intent(Intent.ACTION_EDIT);
						rate.setData(Uri.parse("bazaar://details?id=" + "atlas.english.learn.com"));
						rate.setPackage("com.farsitel.bazaar");
						startActivity(rate);
					} catch (Exception e) {
						showToast2("خطا در اتصال به کافه بازار", R.drawable.king_white, Toast.LENGTH_SHORT);
					}

				}
				else if (getStoreName().equals("myket"))
				{
					try {
						// Start Myket App for this package name
						rate.setAction(Intent.ACTION_VIEW);
						rate.setData(Uri.parse("myket://comment?id=" + "atlas.english.learn.com"));
						startActivity(rate);
					} catch (Exception e) {
						showToast2("خطا در اتصال به مایکت", R.drawable.king_white, Toast.LENGTH_SHORT);
					}
				}
				else
				{
					Intent rateIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=atlas.english.learn.com"));
					rateIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					try {
						startActivity(rateIntent);
					} catch (ActivityNotFoundException ex) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=atlas.english.learn.com")));
					}
				}
				break;
			case R.id.btn_shop:
				if (getStoreName().equals("google"))
				{
					intent = new Intent(SettingsActivity.this, ShopActivityGP.class);
					requestCode = 2020;
					// Request code 2020 marks this shop launch when its result comes back.
					startActivityForResult(intent, requestCode);
				}
				else
				{
					intent = new Intent(SettingsActivity.this, ShopActivityGP.class);
					requestCode = 2020;
					startActivityForResult(intent, requestCode);
				}
				break;
			case R.id.btn_support:
				dialog = showDialog(R.layout.dialog_support, true, null);
				setHtmlText(dialog.findViewById(R.id.tv_content), getString(R.string.support_content));
				dialog.findViewById(R.id.btn_send_support).setOnClickListener(this::sendFeedbackEmail);
				dialog.show();
				break;
			case R.id.btn_save_info:
				// Index 0 is checked first. Indexes 1 to 6 are checked only if it does not match,
				// and any match among them sets the flag. The bound 7 assumes skuCodes, levelColors
				// and keys all hold at least 7 entries.
				loadStoredState(ShopActivityGP.skuCodes[0], 0);
				boolean flag = false;
				if (storedValue == G.levelColors[ 0 ]) {
					flag = true;
				}
				else
				{
					for (int i = 1; i < 7; i++) {
						loadStoredState(ShopActivityGP.skuCodes[i], i);
						if (storedValue == G.levelColors[ i ]) {
							flag = true;
						}
					}
				}
				// The login screen is opened only while the stored name still equals the default
				// guest value; once a name is stored, the save-information screen opens instead.
				// Each one uses its own request code.
				if (flag)
				{
					SharedPreferences prefs = getSharedPreferences("ajsdklaksldk", MODE_PRIVATE);
					String name = prefs.getString("wersdfvxvvvxsad", "کاربر مهمان");
					if (name.equals("کاربر مهمان")) {
						intent = new Intent(SettingsActivity.this, ActivityLoginPhone.class);
						intent.putExtra("DASDKMNMMZNNSD", true);
						requestCode = 56546;
						startActivityForResult(intent, requestCode);
					} else {
						intent = new Intent(G.context, ActivitySaveInformation.class);
						requestCode = 3001;
						startActivityForResult(intent, requestCode);
					}
				}
				else
				{
					dialog = showDialog(R.layout.dialog_download_alert, true, null);
					MyTextView tvBody = dialog.findViewById(R.id.tv_content);
					setHtmlText(tvBody, getString(R.string.dialog_settings_download_alert));
				}
				break;
			case R.id.btn_privacy:
				intent = new Intent(SettingsActivity.this, WebViewActivity.class);
				String privacy = G.SERVER_URL + "rules/privacy";
				// Picks a store-specific privacy page under G.SERVER_URL; every other store gets
				// the general rules page.
				if(getStoreName().equals("cafebazaar"))
				{
					privacy = G.SERVER_URL + "rules/cafe_privacy";
				}
				intent.putExtra("url", privacy);
				startActivity(intent);
				break;
			case R.id.btn_dictionary:
				intent = new Intent(G.context, DictionaryActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_placement_test:
				showPlacementDialog();
				break;
		}
	}

	/**
	 * Called only from the granted callback set up in checkStoragePermission, and it always
	 * reports true.
	 */
	private static void onPermissionGranted(ResultListener listener) {
		Log.i("TAG_P","run ");
		listener.onResult(true);
	}

	public void checkStoragePermission(ResultListener listener) {
		// Because && binds tighter than ||, this reads as (Android 11+ and target SDK above 29) or
		// write permission already granted. In either case the listener gets true at once;
		// otherwise it is reached only through the granted callback handed to PermissionRequester.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && G.getTargetSdk() > 29 || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			listener.onResult(true);
		} else {
			PermissionRequester requester = new PermissionRequester(this);
			String message = getString(R.string.permission_content_write);
			String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			requester.request(message, permission, () -> onPermissionGranted(listener), null);
		}
	}

	/**
	 * Reads the stored name and decrypts it with CipherHelper; any exception during decryption
	 * makes the method return the default guest name instead.
	 */
	public String getUserName()
	{
		SharedPreferences prefs = getPrefs("ajsdklaksldk");
		String name = prefs.getString("wersdfvxvvvxsad", "کاربر مهمان");
		try {
			CipherHelper cipherHelper = new CipherHelper();
			name = new String(cipherHelper.decryptToBytes(name));
		} catch (Exception e) {
			e.printStackTrace();
			name = "کاربر مهمان";
		}
		return name;
	}

	/**
	 * Returns true whenever the flag has never been written, so a fresh install counts as a first
	 * launch.
	 */
	public boolean isFirstLaunch() {
		SharedPreferences prefs = getPrefs("VXKCNAELLNAE");
		return prefs.getBoolean("qweweppolidls", true);
	}

	public SharedPreferences getPrefs(String name) {
		return getSharedPreferences(name, MODE_PRIVATE);
	}

	/**
	 * Bolds the text between the first two '#' characters and then strips every '#'. For "a #b# c"
	 * the positions are 2 and 4, chunk is "b", and the result is "a <b>b</b> c".
	 */
	public static String boldBetweenHashes(String str) {
		String rs = str;
		if (str.contains("#"))
		{
			int index = 0;
			int[] indexes = new int[2];
			// indexes holds only two slots, so the input must contain exactly two '#'; with just
			// one, indexes[1] stays 0 and the substring call below throws.
			for (int i = 0; i < str.length(); i++) {
				if (str.charAt(i) == '#') {
					indexes[index] = i;
					index++;
				}
			}

			String chunk = str.substring(indexes[0] + 1, indexes[1]);
			String boldChunk = "<b>" + chunk + "</b>";
			// replace swaps every occurrence of the chunk, so the same text elsewhere in the
			// string is bolded as well.
			rs = rs.replace(chunk, boldChunk);
			rs = rs.replace("#", "");
		}
		return rs;
	}

	public void addItem(WordItem item) {
		items.add(item);
	}

	// Store this build is published on
	public static String getStoreName() {
		return "myket";
	}

	/**
	 * Ignores its argument and releases the shared field; it is set as the completion listener in
	 * playFileSound.
	 */
	private void onSoundCompleted(MediaPlayer player)
	{
		mediaPlayer.reset();
		mediaPlayer.release();
		mediaPlayer = null;
	}

	/**
	 * Both branches return a level folder path; the legacy form for level 3 ends in
	 * "/LearnEnglish/level_3/". getLessonPath and getAudioPath below extend the same layout with
	 * "l_<lesson>/" and "<index>.mp3".
	 */
	public String getLevelPath(int level)
	{
		String basePath;
		boolean dirReady = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && G.getTargetSdk() > 29);
		if (dirReady)
		{
			// use api storage
			basePath = G.levelDirectory(level);
		}
		else
		{
			// use old method
			G.levelDirectory(11);
			basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LearnEnglish/level_" + level + "/";
		}
		return basePath;
	}

	public String getLessonPath(int level, int lesson)
	{
		String path;
		boolean dirReady = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && G.getTargetSdk() > 29);
		if (dirReady)
		{
			// use api storage
			path = G.levelDirectory(level) + "l_" + lesson + "/";
		}
		else
		{
			// use old method
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LearnEnglish/level_" + level + "/l_" + lesson + "/";
		}
		return path;
	}

	public String getAudioPath(int level, int lesson, int index)
	{
		String path;
		boolean dirReady = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && G.getTargetSdk() > 29);
		if (dirReady)
		{
			// use api storage
			path = G.levelDirectory(level) + "l_" + lesson + "/" + index + ".mp3";
		}
		else
		{
			// use old method
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LearnEnglish/level_" + level + "/l_" + lesson + "/" + index + ".mp3";
		}
		return path;
	}
	/**
	 * Plays a win sound, shows imageView2 and waits for its first layout pass, so the animations
	 * run with measured sizes. After that it zooms in over 300 ms, waits 100 ms and moves the view
	 * onto imageView1 over 800 ms. It then swaps imageView1 to the blue star, hides imageView2 and
	 * runs onEnd 300 ms later.
	 */
	public void animateStar(AppCompatImageView imageView1, AppCompatImageView imageView2, Action onEnd) {
		G.playResource(R.raw.win_8);
		imageView2.setVisibility(View.VISIBLE);
		imageView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed on the first call so the animation chain starts only once, even though
				// layout passes repeat.
				imageView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				YoYo.with(Techniques.ZoomIn)
						.duration(300)
						.onEnd(animator -> new Handler().postDelayed(
								() -> new AnimationBuilder(imageView2)
										.target(imageView1)
										.duration(800).
										onEnd(animationEndListener -> {
											if (imageView1 != null) {
												imageView1.setImageResource(R.drawable.star_blue);
												imageView2.setVisibility(View.GONE);
											}
											new Handler().postDelayed(() -> runAction(onEnd), 300);
										}).start(), 100))
						.playOn(imageView2);
			}

			private static void runAction(Action onEnd) {
				if (onEnd != null) {
					onEnd.run();
				}
			}
		});
	}

	public String getAndroidId()
	{
		@SuppressLint("HardwareIds") String android_id = Settings.Secure.getString(G.context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Falls back to a fixed string when the system returns no id, so the cipher key built from
		// it is never null.
		if (android_id == null) {
			android_id = "alsdlk";
		}
		return android_id;
	}

	// Reads and decrypts the stored value for the given item index
	public int getStoredInt(String priStr, String pubStr, int itemIndex) {
		SharedPreferences prefs = getSharedPreferences("asdnwzxcjkwLkw,nasdlk", MODE_PRIVATE);
		// The stored string sits under G.keys[itemIndex] in a private preferences file and is
		// decrypted with a cipher built from priStr and pubStr. A missing entry passes the default
		// "0" to decrypt.
		String valueStr = G.makeCipher(priStr, pubStr).decrypt(prefs.getString(G.keys[itemIndex], "0"));
		if (valueStr == null)
			return 0;
		// A decrypted value that is not a decimal integer makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(valueStr);
	}

	public int getItemCount() {
		// Returns size minus one: a list of 5 items gives 4, and an empty list gives -1.
		return items.size()-1;
	}

	/**
	 * Uses the device's Android id as the public part of the cipher key, so the stored values
	 * decrypt only on the device that wrote them.
	 */
	public void loadStoredState(String priStr, int itemIndex) {
		this.storedValue = getStoredInt(priStr, getAndroidId(), itemIndex);
	}

	public Class getShopClass()
	{
		if (getStoreName().equals("google"))
		{
			return ShopActivityGP.class;
		}
		else
		{
			return ShopActivityGP.class;
		}
	}

	/**
	 * The dialog is already showing when it is returned. When title is non-null, the layout must
	 * hold an R.id.tv_title view, and isCancelable controls both back-button and outside-touch
	 * dismissal.
	 */
	public Dialog showDialog(int dialogLayout, boolean isCancelable, String title)
	{
		Dialog dialog = new Dialog(this, R.style.NewDialog);
		dialog.setContentView(dialogLayout);

		if (title != null)
		{
			MyTextView tvTitle = dialog.findViewById(R.id.tv_title);
			tvTitle.setText(title);
		}

		dialog.setCancelable(isCancelable);
		dialog.setCanceledOnTouchOutside(isCancelable);

		//noinspection ConstantConditions
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before logContentSelected, which uses this instance without a null check.
		this.analytics = FirebaseAnalytics.getInstance(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is stopped and released here.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-registers this screen as G's current activity on every resume, so global helpers act
		// on whichever screen came to the foreground last.
		G.activity = this;
	}

	/**
	 * Releases whatever player sits in the given slot, loads resId there and starts it, then
	 * returns the sound's duration in milliseconds. index must lie within the array.
	 */
	public int playRawSoundAt(MediaPlayer[] players, int resId, int index)
	{
		MediaPlayer player = players[index];
		if (player != null) {
			player.reset();
			players[index].release();
			players[index] = null;
		}
		players[index] = new MediaPlayer();
		players[index] = MediaPlayer.create(getApplicationContext(), resId);
		players[index].start();
		return players[index].getDuration();
	}

	public void playRawSound(int resId)
	{
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer = MediaPlayer.create(G.context, resId);
		mediaPlayer.start();
		// The completion listener releases the shared player and clears the field, so a later play
		// call starts from null.
		mediaPlayer.setOnCompletionListener(this::onSoundCompletedReset);
	}

	public void logContentSelected(String id, String type) {
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "");
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
		analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
	}

	/**
	 * Each play first releases the shared player, so only one sound plays at a time. A failing
	 * setDataSource or prepare is logged and nothing plays.
	 */
	public void playFileSound(String filePath) {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(filePath);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		try {
			mediaPlayer.prepare();
		} catch (IOException | IllegalStateException e) {
			e.printStackTrace();
			return;
		}
		mediaPlayer.seekTo(0);
		mediaPlayer.start();
		// After completion onSoundCompleted releases the player and sets the field back to null.
		mediaPlayer.setOnCompletionListener(this::onSoundCompleted);
	}

	/**
	 * Releases the shared player and then reports success to the optional listener; the player
	 * argument is not used.
	 */
	private void onSoundCompletedWithCallback(ResultListener listener, MediaPlayer player)
	{
		mediaPlayer.reset();
		mediaPlayer.release();
		mediaPlayer = null;
		if (listener != null)
		{
			listener.onResult(true);
		}
	}

	/**
	 * Called by showTutorialDialog when the user taps the tooltip.
	 */
	public interface ConfirmCallback
	{
		void onConfirm();
	}

	public void setFormattedText(String text, MyTextView textView)
	{
		if (text.contains("#"))
		{
			// '#' must be replaced first, because the color codes inserted for '@' and '%' contain
			// '#' and would otherwise be turned into closing tags.
			text = text.replaceAll("#","</font>");
			if (text.contains("@"))
			{
				text = text.replaceAll("@", "<font color='#339999'>");
			}
			if (text.contains("%"))
				text = text.replaceAll("%","<font color='#f44336'>");
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
		} else textView.setText(Html.fromHtml(text));
		YoYo.with(Techniques.Flash).duration(1000).playOn(textView);
	}

	/**
	 * Unlike playFileSound, this reports the outcome: false when the source cannot be set or
	 * prepared, true when playback completes. listener must be non-null, since it is called
	 * without a check.
	 */
	public void playSoundFile(String filePath, ResultListener listener) {
		this.lastSoundPath = filePath;
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(filePath);
		} catch (IOException e) {
			e.printStackTrace();
			listener.onResult(false);
			return;
		}
		try {
			mediaPlayer.prepare();
		} catch (IOException | IllegalStateException e) {
			e.printStackTrace();
			listener.onResult(false);
			return;
		}
		mediaPlayer.start();
		mediaPlayer.setOnCompletionListener(player -> {
			mediaPlayer.reset();
			mediaPlayer.release();
			SettingsActivity.this.mediaPlayer = null;
			listener.onResult(true);
		});

	}


	private void onSoundCompletedReset(MediaPlayer mp) {
		mediaPlayer.reset();
		mediaPlayer.release();
		mediaPlayer = null;
	}

	/**
	 * Picks the package of the store named by getStoreName, and any name other than "myket" maps
	 * to the other store's package. It returns false and shows a warning toast when that package
	 * is not installed.
	 */
	public boolean isStoreInstalled() {
		boolean rt = true;
		String packageName;
		if (getStoreName().equals("myket")) {
			packageName = "ir.mservices.market";
		} else
			packageName = "com.farsitel.bazaar";
		PackageManager pm = this.getPackageManager();

		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			rt = false;
			int resId = 0;
			if (getStoreName().equals("myket")) {
				resId = R.string.myket_not_installed;
			} else
				resId = R.string.cafebazar_not_installed;
			showToast2(getString(resId), R.drawable.warning, Toast.LENGTH_SHORT);
		}
		return rt;
	}

	/**
	 * The message is rendered as HTML, and the toast sits 150 pixels above the bottom edge.
	 */
	public void showToast2(String message, int resImage, int length)
	{
		LayoutInflater inflater = getLayoutInflater();
		View toastLayout = inflater.inflate(R.layout.toast_layout,
				null);

		AppCompatImageView imgView = toastLayout.findViewById(R.id.image);
		imgView.setImageResource(resImage);
		MyTextView text = toastLayout.findViewById(R.id.text);
		setHtmlText(text, message);

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.BOTTOM, 0, 150);
		toast.setDuration(length);
		toast.setView(toastLayout);

		toast.show();
	}

	/**
	 * The email body names the store and the version code, for example "myket - version: 42". When
	 * no app can send mail, the exception is swallowed and nothing happens.
	 */
	private void sendFeedbackEmail(View view) {
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
		String body = "google - version: ";
		if (getStoreName().equals("cafebazaar")) {
			body = "cafebazaar - version: ";
		} else if (getStoreName().equals("myket")){
			body = "myket - version: ";
		}
		body += getAppVersionCode();
		email.putExtra(Intent.EXTRA_TEXT, body);

		try {
			startActivity(Intent.createChooser(email, "Send email..."));
		} catch (android.content.ActivityNotFoundException ex) {
		}
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public int getAppVersionCode() {
		int vn = 0;
		try {
			vn = getPackageManager().getPackageInfo(G.context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vn;
	}

	public void downloadLevel(int level, int which)
	{
		// Runs when write permission is granted or the device is on Android 11+, with no target
		// SDK check here. The path it builds is the lesson folder without a trailing slash, and
		// that folder is passed to ContentUploadTask.
		if (ContextCompat.checkSelfPermission(SettingsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
			String path;
			boolean dirReady = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && G.getTargetSdk() > 29);
			if (dirReady)
			{
				// use api storage
				path = G.levelDirectory(level) + "l_" + which;
			}
			else
			{
				// use old method
				path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LearnEnglish/level_" + level + "/l_" + which;
			}
			File filePath = new File(path);
			new ContentUploadTask(filePath).execute();
		}
	}

	public void playFileSoundThen(String audioUrl, int pos, ResultListener listener)
	{
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();

			mediaPlayer = null;
		}

		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(audioUrl);
		} catch (IOException e) {
			e.printStackTrace();
			if (listener != null) listener.onResult(false);
			return;
		}
		try {
			mediaPlayer.prepare();
		} catch (IOException | IllegalStateException e) {
			e.printStackTrace();
			if (listener != null) listener.onResult(false);
			return;
		}
		if (pos != 0) {
			mediaPlayer.seekTo(pos);
		}
		mediaPlayer.start();
		mediaPlayer.setOnCompletionListener(player -> onSoundCompletedWithCallback(listener, player));
	}

	/**
	 * When the cached file exists, the listener gets its path synchronously. Otherwise
	 * FileDownloader runs, and only a successful completion passes the same cache path on, so a
	 * failed download never calls the listener.
	 */
	public void downloadWordSound(int wordId, ProgressBar progress, TextSelectionListener listener)
	{
		String path = G.context.getCacheDir().getPath() + "/LearnEnglish/words/" + wordId + ".mp3";
		File repFile = new File(path);
		if (repFile.exists()) {
			if (listener != null)
			{
				listener.onTextSelected(path);
			}
			Log.i("wwwwww", "file is exist");
		} else {
			FileDownloader downloader = new FileDownloader(this, false);
			downloader.setListener(new FileDownloader.DownloadListener() {
				@Override
				public void onComplete(boolean success) {
					if (success) {
						if (listener != null) {
							listener.onTextSelected(path);
						}
					}
				}

				@Override
				public void onProgress(int progress) {
				}
			});
			String root = "/LearnEnglish/words/";
			String zip = "words/" + wordId + ".mp3";
			downloader.download(root, zip, wordId, progress, 1);
		}
	}

	public void showPlacementDialog()
	{
		Dialog dialog = showDialog(R.layout.dialog_ensure_level, true, null);
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
			dialog.dismiss();
		});
		dialog.findViewById(R.id.btn_start).setOnClickListener(v -> confirmPlacementStart(dialog, v));
	}

	private void startLevelTest(Dialog filesDialog, boolean extracted)
	{
		filesDialog.dismiss();
		AppDatabase db = AppDatabase.getInstance(G.context);

		// Reads the stored progress for the fixed keys 10 and 1, then forwards its fields to
		// LevelTestActivity.
		ExamResult res = db.getLessonProgress(10, 1);
		Intent intent = new Intent(SettingsActivity.this, LevelTestActivity.class);

		intent.putExtra("LLSDFEIFPA", res.getId());
		intent.putExtra("KJKDALSKD", res.getLevel());
		intent.putExtra("WUIQEWEUIQ", res.getLesson());
		intent.putExtra("zxcdsdsdsd", res.getContent());
		intent.putExtra("iiowqeiozzc", res.getStatus());
		intent.putExtra("wqewqezczxczx", res.getType());

		startActivityForResult(intent, 1);
	}

	/**
	 * Type 1 shows an idiom with no image, where levels[0] is the category and levels[1] the item
	 * number, so levels needs at least two entries. Any other type shows a proverb with its image
	 * loaded from the server by randomNum.
	 */
	public void showProverbDialog(int type, int randomNum, String textEnglish, String textPersian, int[] levels)
	{
		Dialog dialog = showDialog(R.layout.dialog_proverb, true, null);
		SimpleDraweeView draweeView = dialog.findViewById(R.id.img);
		MyTextView tvTitle = dialog.findViewById(R.id.tv_title);
		String soundFilePath, pathLocal;
		if (type == 1)
		{
			draweeView.setVisibility(View.GONE);
			String title = "اصطلاح امروز";
			tvTitle.setText(title);
			soundFilePath = "/LearnEnglish/cat_" + levels[0] + "/num_" + levels[1] + ".mp3";
			pathLocal = "/LearnEnglish/cat_" + levels[0] + "/";
		}
		else
		{
			String proverb = "ضرب المثل امروز";
			tvTitle.setText(proverb);
			Uri imgUri = Uri.parse(G.SERVER_URL + "english_app_dl/proverbs_images/i_" + randomNum + ".jpg");
			draweeView.setImageURI(imgUri);
			soundFilePath = "/LearnEnglish/proverbs/num_" + randomNum + ".mp3";
			pathLocal = "/LearnEnglish/proverbs/";
		}
		MyTextView tvEn = dialog.findViewById(R.id.tv_en);
		MyTextView tvFa = dialog.findViewById(R.id.tv_fa);
		ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
		tvEn.setText(textEnglish);
		tvFa.setText(textPersian);
		dialog.findViewById(R.id.btn_sound).setOnClickListener(view ->
		{
			playProverbSound(soundFilePath, type, pathLocal, randomNum, progressBar, levels, view);
		});
		dialog.findViewById(R.id.btn_close).setOnClickListener(view -> dialog.dismiss());
	}

	/**
	 * Plays the cached copy when it exists, otherwise downloads it and plays it on success. Type 2
	 * downloads the proverb file by randomNum; any other type downloads the idiom file by category
	 * and number.
	 */
	private void playProverbSound(String soundFilePath, int type, String pathLocal, int randomNum, ProgressBar progressBar, int[] levels, View view)
	{
		String url = G.context.getCacheDir().getPath() + soundFilePath;
		File soundFile = new File(url);
		if (soundFile.exists())
		{
			G.playFile(url);
		}
		else
		{
			FileDownloader fileDownloader = new FileDownloader(SettingsActivity.this, false);
			fileDownloader.setListener(new FileDownloader.DownloadListener()
			{
				@Override
				public void onComplete(boolean success)
				{
					if (success)
					{
						G.playFile(url);
					}
				}

				@Override
				public void onProgress(int progress)
				{

				}
			});
			String zip;
			int which;
			if (type == 2)
			{
				zip = "proverbs/num_" + randomNum + ".mp3";
				which = randomNum;
			}
			else
			{
				zip = "idioms/cat_" + levels[0] + "/num_" + levels[1] + ".mp3";
				which = levels[1];
			}
			fileDownloader.download(pathLocal, zip, which, progressBar, 0);
		}
	}

	public void shareImage(String text, String fileName)
	{
		// The file lives in the app's external "content" directory. The FileProvider authority is
		// the package name plus ".provider", so it must match the provider declared in the
		// manifest.
		String filePath = G.context.getExternalFilesDir("content") + "/" + fileName;
		FileUtils.prepareFile(this, new File(filePath));
		File shareFile = new File(filePath);
		Uri uri = FileProvider.getUriForFile(this, G.context.getPackageName() + ".provider", shareFile);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpg");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "EnglishApplication");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text); 
		shareIntent.putExtra("android.intent.extra.STREAM", uri);
		startActivity(Intent.createChooser(shareIntent, "share content"));
	}

	// Entries are stored as "count_date#"; increments today's count or appends a new day
	public void updateDailyCounter() {
		SharedPreferences prefs = getSharedPreferences("INCASLDXCVNQWKADSL", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		String strSavedDate = prefs.getString("ASDLLEEEOCOSD12", "");
		StringBuilder builder = new StringBuilder();
		Log.i("vvvve", strSavedDate);
		// An empty or '#'-free stored value leaves the preference unchanged, so the first entry
		// has to come from elsewhere.
		if (!strSavedDate.contains("#")) return;
		Log.i("vvvve", strSavedDate);
		String[] acts = strSavedDate.split("#");
		if (acts.length > 1)
		{
			String last = acts[acts.length - 1];
			String today = DateUtils.getCurrentDate();
			String[] dates = last.split("_");
			// With stored "2_d1#5_d2#" and today d2, the last count goes up and the string becomes
			// "2_d1#6_d2#"; on a new day "1_<today>#" is appended instead.
			if (dates[1].equals(today))
			{
				int counter = (Integer.parseInt(dates[0]) + 1);
				acts[acts.length - 1] = counter + "_" + DateUtils.getCurrentDate();
				for (String value : acts) {
					builder.append(value);
					builder.append("#");
					Log.i("vvvve", "value : " + value);
				}
			}
			else
			{
				builder.append(strSavedDate).append("1_").append(DateUtils.getCurrentDate()).append("#");
			}
		}
		else
		{
			// With a single stored entry, a new day entry is appended without comparing its date
			// with today.
			builder.append(strSavedDate).append("1_").append(DateUtils.getCurrentDate()).append("#");
		}
		editor.putString("ASDLLEEEOCOSD12", builder.toString());
		Log.i("vvvve", "builder " + builder.toString());
		editor.apply();
	}

	public void setHtmlText(MyTextView textView, String content)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			textView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
		} else {
			textView.setText(Html.fromHtml(content));
		}
	}

	/**
	 * Closes the confirmation dialog first, then lets checkStoragePermission decide when
	 * preparePlacementTest runs.
	 */
	private void confirmPlacementStart(Dialog dialog, View view) {
		dialog.dismiss();
		checkStoragePermission(result -> preparePlacementTest(result));
	}

	/**
	 * Shows a non-cancelable progress dialog, which startLevelTest dismisses. An existing zip is
	 * extracted with the fixed key string straight away. Otherwise the folder is created, the zip
	 * is downloaded with a progress dialog, and extraction happens only after a successful
	 * download.
	 */
	private void preparePlacementTest(boolean granted) {
		String dir;
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && G.getTargetSdk() > 29)) {
			dir = G.contentDirectory("placement_test");
		} else {
			dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LearnEnglish/placement_test/";
		}
		File zipFile = new File(dir + "file.zip");
		Dialog dialogFiles = showDialog(R.layout.dialog_placement_progress_files, false, null);
		if (zipFile.exists()) {
			new ZipExtractTask(zipFile, dir, "10asd6574579", onComplete -> startLevelTest(dialogFiles, onComplete)).execute();
		} else {
			File folder = new File(dir);
			if (!folder.isDirectory()) {
				folder.mkdirs();
			}
			// Checked again after mkdirs, so the download starts only when the folder really
			// exists.
			if (folder.isDirectory()) {
				Dialog dialogDownload = new Dialog(this, R.style.NewDialog);
				dialogDownload.setContentView(R.layout.dialog_download);
				dialogDownload.show();
				ProgressBar progressBar = dialogDownload.findViewById(R.id.progressbar);
				progressBar.setProgress(0);
				TextView textView = dialogDownload.findViewById(R.id.tv_download);
				MyTextView tvContent = dialogDownload.findViewById(R.id.tv_content);
				setHtmlText(tvContent, getString(R.string.download_dialog_content));
				textView.setText("آزمون تعیین سطح");
				FileDownloader downloader = new FileDownloader(this, false);
				downloader.setListener(new FileDownloader.DownloadListener() {
					@Override
					public void onComplete(boolean success) {
						if (success) {
							// The same extraction and hand-off as the existing-zip branch, run
							// once the downloaded zip is in place.
							new ZipExtractTask(zipFile, dir, "10asd6574579", onComplete -> startLevelTest(dialogFiles, onComplete)).execute();
						}
					}

					@Override
					public void onProgress(int progress) {}
				});
				downloader.downloadWithProgress(dialogDownload, progressBar, dir);
			}
		}
	}
}
