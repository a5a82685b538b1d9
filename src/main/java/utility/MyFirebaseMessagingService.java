/*
 * Receives Firebase push intents and acts on each by its "type" extra: it stores flags and values
 * in preference files, adds a database row, or posts a system notification. handleIntent reads the
 * raw intent and writes through one preference editor, which it applies once after the switch. It
 * calls showNotification for a custom-layout notification, or showRandomNotification for a
 * standard one built from a random idiom or proverb. getVersionCode feeds the two update checks,
 * and readStoredInt together with getAndroidId feeds the discount check.
 */
package utility;

import app.idioms.ItemRecord;
import app.idioms.ProverbItem;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import atlas.english.learn.com.ParentActivity;
import atlas.english.learn.com.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.data.AppDatabase;

import java.util.Random;

import velnezo.ShopActivityGP;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Left empty: incoming payloads are acted on in handleIntent, which reads the extras straight
     * from the delivered intent.
     */
    @Override
    public void onMessageReceived( RemoteMessage remoteMessage ) {
    }

    @Override
    public void onNewToken( String token ) {
        // The new token is only logged; nothing here stores or sends it.
        Log.i("MyFirebaseIIDService", "message Refreshed token: " + token);
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        // Reads the device's Settings.Secure ANDROID_ID; when the lookup yields null a fixed
        // fallback string is returned, so callers such as the shop_off branch always get a
        // non-null salt.
        String id = Settings.Secure.getString(G.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) id = "alsdlk";
        return id;
    }

    /**
     * Reads an encrypted number from the shared preference file; the key comes from
     * G.keys[key_index] and the cipher from password and salt. An absent entry reads as the
     * string "0" before decryption, and a null decryption result returns 0.
     */
    public int readStoredInt( String password, String salt, int key_index ) {
        SharedPreferences sharedPreferences = G.context.getSharedPreferences("asdnwzxcjkwLkw,nasdlk", Context.MODE_PRIVATE);
        String s_number = G.makeCipher(password, salt).decrypt(sharedPreferences.getString(G.keys[key_index], "0"));
        if (s_number == null) return 0;
        // A decrypted value that is not a decimal integer throws NumberFormatException here, and
        // nothing in this method catches it.
        return Integer.parseInt(s_number);
    }

    /**
     * Posts notification id 1 with a custom RemoteViews layout, which is expected to contain
     * tvTitle, tvContent and img_push; tapping it opens ParentActivity with no extras, and each
     * call replaces the previous id 1 notification.
     */
    private void showNotification(String title, String content, int layoutRes) {
        Intent intent = new Intent(G.context, ParentActivity.class);
        PendingIntent pIntent;
        int version = Build.VERSION.SDK_INT;

        // From Android 12 on, a pending intent must declare its mutability, so the immutable flag
        // is used there; older versions get FLAG_UPDATE_CURRENT, which rewrites the extras of a
        // pending intent already held for this activity with request code 0.
        if (version >= Build.VERSION_CODES.S) {
            pIntent = PendingIntent.getActivity(G.context, 0, intent,
            PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getActivity(G.context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        RemoteViews remoteViews = new RemoteViews(G.context.getPackageName(),
                layoutRes);
        NotificationManager mNotificationManager = (NotificationManager) G.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(G.context);

        remoteViews.setTextViewText(R.id.tvTitle, title);
        remoteViews.setTextViewText(R.id.tvContent, content);
        remoteViews.setImageViewResource(R.id.img_push, R.mipmap.logo_final);

        builder.setSmallIcon(R.drawable.final_256);
        builder.setContentIntent(pIntent);
        builder.setOngoing(false);

        if (version >= Build.VERSION_CODES.O) {
            builder.setChannelId("my_channel_01");
        }

        NotificationManager notificationManager = (NotificationManager)
                G.context.getSystemService( Context.NOTIFICATION_SERVICE );

        // On Android 8 and later a notification needs a channel, so the channel is registered
        // before notify; registering an id that already exists does not create a second channel.
        if (version >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel("my_channel_01", "name",
                            NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Notification notification = builder.build();
        // Setting contentView after build puts the custom layout in place of the builder's
        // standard content.
        notification.contentView = remoteViews;
        // Plain assignment leaves auto-cancel as the only flag, so the notification is dismissed
        // when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(1, notification);
    }

    /**
     * Posts notification id 1000, separate from showNotification's id 1, for a random idiom or
     * proverb; the tap and the action button both open ParentActivity with the item's id and type
     * as extras.
     */
    private void showRandomNotification() {
        Random random = new Random();
        // Weighted pick: nextInt(7) returns 0 to 6, so indices 0 to 3 give type 1 (idiom, 4 in 7)
        // and 4 to 6 give type 2 (proverb, 3 in 7). Both values have a case below, so title and
        // content are always set.
        int[] type_array = new int[] {1, 1, 1, 1, 2, 2, 2};
        int type = type_array[random.nextInt(type_array.length)];
        Log.i("TAG_R", "" + type);
        String title = null, content = null;
        int _id = 0;

        switch (type) {

            case 1:
                // For an idiom the id is its position and the text is its title; for a proverb
                // they are its number and its English text.
                ItemRecord idiom = AppDatabase.getInstance(G.context).getRandomIdiom(0);
                _id = idiom.getPosition();
                content = idiom.getTitle();
                title = "اصطلاح امروز \uD83D\uDCDD";
                break;

            case 2:
                ProverbItem proverb = AppDatabase.getInstance(G.context).
                        getProverb(0);
                _id = proverb.getNumber();
                content = proverb.getEnglish();
                title = "ضرب المثل امروز \uD83D\uDCDD";
                break;

        }

        Intent intent = new Intent(G.context, ParentActivity.class);
        // The same two keys are used for these extras and, below, for the preference entries, so
        // either source carries the chosen item.
        intent.putExtra("kkladlwaew32adw", _id);
        intent.putExtra("asdjkalsdl3434sdf", type);

        SharedPreferences sharedPreferences = getSharedPreferences("asdnwzxcjkwLkw,nasdlk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Mirrors the id and type into the shared preference file along with a true marker,
        // applied asynchronously.
        editor.putInt("kkladlwaew32adw", _id);
        editor.putInt("asdjkalsdl3434sdf", type);
        editor.putBoolean("ausidunnnncdsxzx", true);
        editor.apply();

        Log.i("TAG_D", "" + _id);

        PendingIntent pIntent;
        int version = Build.VERSION.SDK_INT;

        // On Android 12 and later the pending intent is explicitly mutable. On every version,
        // FLAG_UPDATE_CURRENT makes the extras set above replace those of any existing pending
        // intent for ParentActivity with request code 0, which is the same identity
        // showNotification uses.
        if (version >= Build.VERSION_CODES.S) {
            pIntent = PendingIntent.getActivity(G.context, 0, intent,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pIntent = PendingIntent.getActivity(G.context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.final_256);

        // The channel id is passed to the builder here and set again for Android 8 and later
        // below; the action button reuses the content pending intent.
        NotificationCompat.Builder notification_builder = new NotificationCompat.Builder(G.context, "my_channel_01")
                .setSmallIcon(R.drawable.final_256).setBadgeIconType(2).
                        setLargeIcon(icon).setPriority(2).setContentIntent(pIntent).setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true).addAction(R.drawable.btn_play, "نمایش ترجمه!", pIntent);

        NotificationManager notificationManager = (NotificationManager)
                G.context.getSystemService( Context.NOTIFICATION_SERVICE );

        if (version >= Build.VERSION_CODES.O) {
            notification_builder.setChannelId("my_channel_01");
            NotificationChannel notificationChannel =
                    new NotificationChannel( "my_channel_01", "ID",
                            NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Notification notification = notification_builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(1000, notification);
    }

    /**
     * Returns the installed versionCode, or 1000 if the package lookup fails; with that fallback,
     * an update push only takes effect when its value is above 1000.
     */
    private int getVersionCode() {
        int version;

        try {
            version = G.context.getPackageManager().
                    getPackageInfo(G.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = 1000;
        }

        return version;
    }

    @Override
    public void handleIntent( Intent intent ) {
        Log.i("DDDDV", "handle now");
        String type = intent.getStringExtra("type");
        SharedPreferences sharedPreferences = G.context.
                getSharedPreferences("asdnwzxcjkwLkw,nasdlk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String data = intent.getStringExtra("value");
        String url = intent.getStringExtra("content");
        String title, message;

        if (type != null) {
            title = intent.getStringExtra("gcm.notification.title");
            message = intent.getStringExtra("gcm.notification.text");
            if (message == null) message = intent.getStringExtra("gcm.notification.body");

            // Every branch except insta writes through this one editor, which is applied once
            // after the switch; if a parse throws inside a branch, apply is never reached and that
            // branch's writes are dropped.
            switch (type) {

                case "update_normal":
                    int current_version = getVersionCode();
                    // data must be a decimal integer here, otherwise NumberFormatException
                    // escapes. Example: with 57 installed, a pushed "58" stores the flag, version
                    // and url and notifies, while "57" or lower does nothing.
                    int remote_version = Integer.parseInt(data);

                    if (current_version < remote_version) {
                        editor.putBoolean("QWEPOOEUYYYY", true);
                        editor.putString("QWEQWEWEE", data);
                        editor.putString("EWEQQAADSDSF", url);
                        showNotification(title, message, R.layout.push_other);
                    }

                    break;

                case "ads":
                    String link = intent.getStringExtra("link");

                    // Unlike the update cases, the ad is stored and shown without any check, and
                    // its extra link is kept alongside value and content.
                    editor.putBoolean("ZXCZSSDASDQWEQ", true);
                    editor.putString("WIEOSDKCXNZXX", data);
                    editor.putString("weqweqwezxcsdfd", link);
                    editor.putString("QWESDDDASMCJD", url);
                    showNotification(title, message, R.layout.push_other);

                    break;

                case "update_force" :
                    int current_version_1 = getVersionCode();
                    int remote_version_1 = Integer.parseInt(data);

                    // Same rule as update_normal, written to a separate set of keys.
                    if (current_version_1 < remote_version_1) {
                        editor.putBoolean("ASDADKJKJWEWQQ", true);
                        editor.putString("TYUTYUHHGHF", data);
                        editor.putString("SDFSXCXCVXZXC", url);
                        showNotification(title, message, R.layout.push_other);
                    }

                    break;

                case "news" :
                    // Stored and shown unconditionally, like ads.
                    editor.putBoolean("KDLSDFKLMKSDFK", true);
                    editor.putString("XCZXCSDADSWEWE", data);
                    editor.putString("EQWERTRTYUYUGHG", url);
                    showNotification(title, message, R.layout.push_other);

                    break;

                case "idiom" :
                    SharedPreferences idiomSettings = G.context.
                            getSharedPreferences("VXKCNAELLNAE", Context.MODE_PRIVATE);
                    // Shows the random idiom or proverb only while this setting in the other
                    // preference file is true, which is also the result when it was never written.
                    boolean flag = idiomSettings.getBoolean("aksjnkasdk", true);
                    if (flag) showRandomNotification();

                    break;

                case "special_day" :
                    // The quote notification is shown only for a non-empty title, independent of
                    // the time check below.
                    if (title != null && !title.equals("")) {
                        showNotification(title, message, R.layout.push_quote);
                    }

                    // data is an epoch time in milliseconds. The entry and its image extra are
                    // kept only while that time is still ahead: a value one day ahead is stored, a
                    // past value is skipped.
                    if (System.currentTimeMillis() < Long.parseLong(data)) {
                        editor.putBoolean("OPPEKKKKSCSCD", true);
                        editor.putLong("ewewpoltimedsd", Long.parseLong(data));
                        editor.putString("ioellimgaapol", intent.getStringExtra("img"));
                    }

                    break;

                case "shop_off" :
                    long time = Long.parseLong(data);
                    // Reads the encrypted number at key index 0, using the first SKU code as
                    // password and the device id as salt. The offer is stored and shown only when
                    // that number differs from G.levelColors[0] and the end time in data is still
                    // in the future.
                    int state = readStoredInt(ShopActivityGP.skuCodes[0], getAndroidId(), 0);

                    long now = System.currentTimeMillis();

                    Log.i("rrrr", now + " : " + Long.parseLong(data) + " : " + url);

                    if (state != G.levelColors[0]) {
                        if (System.currentTimeMillis() < Long.parseLong(data)) {
                            Log.i("rrrr", data + " : " + message);

                            editor.putBoolean("OFF_KEY", true);
                            editor.putLong("OFF_TIME_KEY", time);
                            editor.putString("OFF_CONTENT_KEY", url);
                            editor.putString("OFF_TITLE_KEY", title);
                            showNotification(title, message, R.layout.push_other);
                        }
                    }

                    break;

                case "new_quote" :
                    // The notification goes out before the img extra is parsed, so a bad img still
                    // notifies but throws before the row and counters are written.
                    showNotification(title, message, R.layout.push_quote);
                    int img = Integer.parseInt(intent.getStringExtra("img"));

                    ContentValues cv = new ContentValues();
                    cv.put("fa", url);
                    cv.put("img", img);

                    SQLiteDatabase database = AppDatabase.getInstance(G.context).getWritableDatabase();
                    // insert returns the new row id, or -1 if the row could not be added; the
                    // result is only logged.
                    long result = database.insert("t_quote", null, cv);
                    Log.i("ggggg", "" + result);

                    editor.putBoolean("ADAWEQWERRTT", true);
                    // count_main_quote is stored as sent, while COUNT_QUOTE is read from the same
                    // file and raised by one for each pushed quote.
                    editor.putInt("MAIN_QUOTES_KEY", Integer.parseInt(intent.getStringExtra("count_main_quote")));
                    editor.putInt("COUNT_QUOTE", sharedPreferences.getInt("COUNT_QUOTE", 0) + 1);

                    break;

                case "insta" :
                    SharedPreferences instaSettings = G.context.
                            getSharedPreferences("VXKCNAELLNAE", Context.MODE_PRIVATE);
                    // insta_img is the pushed image count, compared with the stored count, which
                    // is 33 when never written. Example: stored 33 and pushed 40 store 7 unseen
                    // and raise the count to 40; an equal or lower count changes nothing.
                    int img_count = Integer.parseInt(intent.getStringExtra("insta_img"));
                    int db_img_count = instaSettings.getInt("INSTA_IMG_COUNT", 33);

                    if (img_count > db_img_count) {
                        // This branch writes a different file through its own editor, applied here
                        // rather than after the switch.
                        SharedPreferences.Editor instaEditor = instaSettings.edit();
                        instaEditor.putInt("INSTA_COUNT_NOT_SEEN", (img_count - db_img_count));
                        instaEditor.putInt("INSTA_IMG_COUNT", img_count);
                        instaEditor.apply();
                    }

                    break;

            }

            editor.apply();

        }
    }

}
