/*
 * Application class that keeps the application context in a static field for the rest of the app.
 * Its onCreate sets up MultiDex, Fresco and the downloader. Its static helpers rely on that
 * context: they resolve dimensions, content folders under the external files directory, fonts from
 * assets, stored section lists and the app's own target SDK. They also build Retrofit clients with
 * lenient Gson, create TextCipher instances, start Firebase and play sounds. Sound playback shares
 * one MediaPlayer, so starting a new sound releases the previous player, and each player releases
 * itself when it finishes.
 */
package utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.daimajia.androidanimations.library.Techniques;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import crypto.TextCipher;

import androidx.multidex.MultiDex;

import downloader.Downloader;
import downloader.DownloaderConfig;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.google.firebase.FirebaseApp;

public class G extends Application {

    public static Activity activity;
    /**
     * Set in onCreate. Most helpers below dereference it, so they need the application to have
     * been created first.
     */
    public static Context context;
    /**
     * The single player shared by playResource and playFile. It is null when nothing has been
     * started yet or after a sound has finished.
     */
    private static MediaPlayer player;
    public static final String levelNames[] = {"مقدماتی یک", "مقدماتی دو", "متوسط یک", "متوسط دو", "پیشرفته"};

    public static final int levelColors[] = {1343454, 2564878, 3216448, 8789452, 1203154, 1478229, 5646654};
    public static final String keys[] = {"KEY_PLACEHOLDER_1", "KEY_PLACEHOLDER_2", "KEY_PLACEHOLDER_3", "KEY_PLACEHOLDER_4", "KEY_PLACEHOLDER_5", "KEY_PLACEHOLDER_6", "KEY_PLACEHOLDER_7"};
    static Techniques techniques[] = {Techniques.Bounce, Techniques.BounceIn, Techniques.FadeIn,
            Techniques.Flash, Techniques.FlipInX, Techniques.FlipInY,
            Techniques.Hinge, Techniques.Landing, Techniques.Pulse,
            Techniques.RollIn, Techniques.RotateIn, Techniques.Shake, Techniques.RubberBand,Techniques.StandUp,Techniques.Swing,
            Techniques.Tada,Techniques.TakingOff,Techniques.Wave,Techniques.Wobble,Techniques.ZoomIn};

    static int counter = 0;

    /**
     * Base URL of the app's servers (backup, prices, purchases, push token); each caller appends
     * its own path. Points at a stand-in server on this machine; tests may set another.
     */
    public static String SERVER_URL = "http://127.0.0.1:8085/";

    /**
     * Starts Firebase once for the app, as its init provider would; later calls return the same
     * app.
     */
    public static void initialize() {
        FirebaseApp.initializeApp(context);
    }

    public static int getDimensionPx(int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }


    /**
     * Builds a cipher from a fixed name and the decimal text of key; for example, key 3 is passed
     * on as the string "3".
     */
    public static TextCipher getPackedKey(int key) {
        String name = "KEY_PLACEHOLDER";
        String v = "" + key;
        byte[] iv = new byte[16];
        return TextCipher.create(name, v, iv);
    }

    public static TextCipher makeCipher(String key, String iv) {
        return TextCipher.create(key, iv, new byte[16]);
    }

    /**
     * Level 2 gives the external files "content" folder followed by "/level_2/". The path ends
     * with a slash, so callers can append file names directly.
     */
    public static String levelDirectory(int level) {
        return context.getExternalFilesDir("content") + "/level_" + level + "/";
    }

    /**
     * Like levelDirectory, but uses the given folder name in place of a level number.
     */
    public static String contentDirectory(String name) {
        return context.getExternalFilesDir("content") + "/" + name + "/";
    }

    /**
     * Sections are stored as one string joined by "#", so "a#b" yields {"a", "b"}. The default "0"
     * means nothing is stored and yields null rather than an empty array, so callers must check
     * for null.
     */
    public static String[] getStoredSections() {
        SharedPreferences preferences = context.getSharedPreferences("ASDWWERRTAA", MODE_PRIVATE);
        String data = preferences.getString("qwemKskderzcm54s4", "0");
        if (!data.equals("0")) {
            return data.split("#");
        }
        return null;
    }


    /**
     * Lenient Gson accepts slightly malformed JSON from the server. The executor posts each
     * callback to the main looper, so callbacks can touch views directly.
     */
    public static Retrofit buildApiClient(String baseUrl) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                // answers reach the screens on the main thread, as Retrofit does on Android
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    /**
     * Same as buildApiClient but without an explicit callback executor, which leaves Retrofit's
     * platform default in place.
     */
    public static Retrofit buildApi(String url) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Looks up this app's own package by name. It returns 0 if the package is not found and logs
     * the value in either case.
     */
    public static int getTargetSdk() {
        final PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        int targetSdk = 0;
        try {
            applicationInfo = packageManager.getApplicationInfo("atlas.english.learn.com", 0);
            if (applicationInfo != null) {
                targetSdk = applicationInfo.targetSdkVersion;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.i("eeee", "targetsdk : " + targetSdk);
        return targetSdk;
    }


    /**
     * Stops and releases any sound already playing, so that at most one sound plays at a time.
     */
    public static void playResource(int fileRawResId) {
        // Release previous MediaPlayer
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        // Create new MediaPlayer
        // MediaPlayer.create returns an already prepared player, so start can follow directly.
        player = MediaPlayer.create(context, fileRawResId);
        player.start();
        // The listener clears the shared field, so a later call finds no player to release.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                player.reset();
                player.release();
                player = null;
            }
        });

    }

    /**
     * Plays a file from a path on disk. prepare is synchronous and blocks the calling thread until
     * the file is ready.
     */
    public static void playFile(String path) {
        // Release previous MediaPlayer
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        // Create new MediaPlayer
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            player.prepare();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }
        player.start();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                player.reset();
                player.release();
                player = null;
            }
        });
    }

    /**
     * Reads fonts/ plus fontName from the assets, creating a new Typeface on every call.
     */
    public static Typeface loadFont(String fontName) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex is installed here, before onCreate runs, so that classes in secondary dex files
        // can be loaded.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, because every static helper reads it.
        context = getApplicationContext();
        MultiDex.install(context);
        Fresco.initialize(this);
        // Both timeouts are 30000 ms, that is 30 seconds.
        DownloaderConfig imageLoaderConfiguration = DownloaderConfig.newBuilder().setReadTimeout(30000).setConnectTimeout(30000).build();
        Downloader.initialize(getApplicationContext(), imageLoaderConfiguration);
    }
}
