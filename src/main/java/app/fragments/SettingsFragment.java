/*
 * Builds the settings screen for a SettingsActivity host. onCreateView inflates the layout and
 * wires the buttons. It also loads four on/off settings from one preference file into fields and
 * shows them on switches. An update row appears only when a second preference file approves a
 * newer version code. The download button gathers purchased item indices through the host's
 * stored-state lookup, then either opens DownLoadActivity with them or shows an alert. onCreate
 * must run before any handler, since each handler uses the activity field it sets.
 */
package app.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zcw.togglebutton.ToggleButton;

import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import java.util.ArrayList;
import java.util.Objects;

import velnezo.ShopActivityGP;

import settings.DownLoadActivity;

import utility.G;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

public class SettingsFragment extends Fragment {

    private SettingsActivity activity;
    /**
     * Cached switch states, loaded in onCreateView. Each toggle handler writes the inverse of its
     * field to preferences and then inverts the field.
     */
    private boolean meanOn, soundOn, notificationOn, soundEffectOn;
    private SharedPreferences preferences;

    /**
     * Collects the indices 1 to 6 whose stored state equals G.levelColors at the same index. Each
     * check reads activity.storedValue right after loadStoredState, so that call must come first.
     */
    private void onDownloadClick(View view) {
        ArrayList<Integer> list = new ArrayList<>();
        activity.loadStoredState(ShopActivityGP.skuCodes[0], 0);
        // If the first item (all levels) is bought, all six indices 1 to 6 are listed without
        // checking their own keys.
        boolean isExtraPurchased = G.levelColors[0] == activity.storedValue;
        for (int i = 1; i < 7; i++) {
            if (!isExtraPurchased) {
                activity.loadStoredState(ShopActivityGP.skuCodes[i], i);
                if (G.levelColors[i] != activity.storedValue) continue;
            }
            list.add(i);
        }
        // With no matching index, an alert dialog is shown instead of the download screen.
        if(list.size()==0) {
            Dialog dialog = activity.showDialog(atlas.english.learn.com.R.layout.dialog_download_alert, true, null);
            MyTextView tvContent = dialog.findViewById(atlas.english.learn.com.R.id.tv_content);
            activity.setHtmlText(tvContent, activity.getString(atlas.english.learn.com.R.string.dialog_settings_download_alert));
        } else {
            Intent intent = new Intent(getActivity(), DownLoadActivity.class);
            intent.putIntegerArrayListExtra("NUMBER_LIST", list);
            // The request is started on the host activity, so request code 1332 returns to that
            // activity's onActivityResult rather than to this fragment.
            requireActivity().startActivityForResult(intent, 1332);
        }
    }


    private void onRateClick(View v) {

        // The store name picks the link, and any name other than cafebazaar or myket gets the
        // Google Play page. A failed launch, such as no app handling the myket scheme, is caught
        // and shown as a warning toast.
        String url = "";
        if (SettingsActivity.getStoreName().equals("cafebazaar"))
            url = "https://cafebazaar.ir/app/atlas.english.learn.com/";
        else if (SettingsActivity.getStoreName().equals("myket"))
            url = "myket://details?id=atlas.english.learn.com";
        else
            url = "https://play.google.com/store/apps/details?id=atlas.english.learn.com";

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            activity.showToast2("خطا در اتصال به اینترنت!", R.drawable.warning, 0);
        }

    }


    /**
     * Writes the inverse of soundOn and then inverts soundOn, so the field and the key agree after
     * every call. The next three handlers repeat this with their own fields and keys.
     */
    private void toggleSound(boolean on) {
        SharedPreferences.Editor editor = preferences.edit();
        if (soundOn) editor.putBoolean("CZKXCLKWE", false);
        else editor.putBoolean("CZKXCLKWE", true);
        editor.apply();
        soundOn = !soundOn;
    }


    private void toggleMean(boolean on) {
        SharedPreferences.Editor editor = preferences.edit();
        if (meanOn) editor.putBoolean("CLKLMADAMSDAKJ", false);
        else editor.putBoolean("CLKLMADAMSDAKJ", true);
        editor.apply();
        meanOn = !meanOn;
    }


    private void toggleNotification(boolean on) {
        SharedPreferences.Editor editor = preferences.edit();
        if (notificationOn) editor.putBoolean("aksjnkasdk", false);
        else editor.putBoolean("aksjnkasdk", true);
        editor.apply();
        notificationOn = !notificationOn;
    }


    private void toggleSoundEffect(boolean on) {
        SharedPreferences.Editor editor = preferences.edit();
        if (soundEffectOn) editor.putBoolean("qweweppolidls", false);
        else editor.putBoolean("qweweppolidls", true);
        editor.apply();
        soundEffectOn = !soundEffectOn;
    }


    private void onUpdateClick(View view) {

        // Unlike onRateClick, an unknown store name here gets the myket link, and only google
        // selects Google Play.
        String url = "";
        if (SettingsActivity.getStoreName().equals("cafebazaar"))
            url = "https://cafebazaar.ir/app/atlas.english.learn.com/";
        else if (SettingsActivity.getStoreName().equals("google"))
            url = "https://play.google.com/store/apps/details?id=atlas.english.learn.com";
        else
            url = "myket://details?id=atlas.english.learn.com";

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            activity.showToast2("خطا در اتصال به اینترنت", atlas.english.learn.com.R.drawable.warning, 0);
        }

    }


    private void showChangelog(SharedPreferences settings, View view) {
        Dialog dialog = activity.showDialog(R.layout.dialog_about, true, "جزئیات بروزرسانی");
        MyTextView tvContent = dialog.findViewById(R.id.tv_content);

        // Uses the preferences object that onCreateView read the update flags from. When the key
        // is absent, the literal default text is shown.
        String s = settings.getString("EWEQQAADSDSF", "noting");
        activity.setHtmlText(tvContent, s);
    }



    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host is not a SettingsActivity.
        activity = (SettingsActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        view.findViewById(R.id.btn_download).setOnClickListener(v -> onDownloadClick(v));

        MyTextViewClickable appNameTv = view.findViewById(R.id.btn_app);
        String versionCode = "";
        // If the package lookup fails, versionCode stays empty and the label shows only the store
        // prefix.
        try {
            versionCode = "version : " + requireActivity().getPackageManager().getPackageInfo(G.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String s = SettingsActivity.getStoreName().equals("myket") ? "Myket " :
                SettingsActivity.getStoreName().equals("cafebazaar") ? "Cafebazaar " : "GooglePlay ";
        // The prefix plus version replaces the # in the app-name string, e.g. Myket version : 2.1
        // for store myket and version name 2.1.
        s += versionCode;

        ((SettingsActivity) requireActivity()).setHtmlText(appNameTv, requireActivity().getString(R.string.app_name_settings).replace("#", s));
        view.findViewById(R.id.btn_app).setOnClickListener(v -> onRateClick(v));

        preferences = G.context.getSharedPreferences("VXKCNAELLNAE", 0);
        // Every setting defaults to true when its key is absent, so a fresh install shows all four
        // switches on.
        meanOn = preferences.getBoolean("CLKLMADAMSDAKJ", true);
        soundOn = preferences.getBoolean("CZKXCLKWE", true);
        notificationOn = preferences.getBoolean("aksjnkasdk", true);
        soundEffectOn = preferences.getBoolean("qweweppolidls", true);
        ToggleButton soundSwitch = view.findViewById(R.id.btn_switch_sound);
        ToggleButton meanSwitch = view.findViewById(R.id.btn_switch_mean);
        ToggleButton notificationSwitch = view.findViewById(R.id.btn_switch_not);
        ToggleButton soundEffectSwitch = view.findViewById(R.id.btn_switch_sound_effect);
        if (soundOn) soundSwitch.setToggleOn(true);
        else soundSwitch.setToggleOff(true);
        if (meanOn) meanSwitch.setToggleOn(true);
        else meanSwitch.setToggleOff(false);
        if (notificationOn) notificationSwitch.setToggleOn(true);
        else notificationSwitch.setToggleOff(false);
        if (soundEffectOn) soundEffectSwitch.setToggleOn(true);
        else soundEffectSwitch.setToggleOff(false);
        // Listeners are attached only after the switches show the stored state, so those initial
        // calls run no toggle handler.
        soundSwitch.setOnToggleChanged(on -> toggleSound(on));
        meanSwitch.setOnToggleChanged(on -> toggleMean(on));
        notificationSwitch.setOnToggleChanged(on -> toggleNotification(on));
        soundEffectSwitch.setOnToggleChanged(on -> toggleSoundEffect(on));

        SharedPreferences settings = this.activity.getSharedPreferences("asdnwzxcjkwLkw,nasdlk", 0);
        LinearLayout layoutUpdate = view.findViewById(R.id.update_parent);
        boolean isApprove = settings.getBoolean("QWEPOOEUYYYY", false);
        String codeString = settings.getString("QWEQWEWEE", "0");
        Objects.requireNonNull(codeString);
        // parseInt throws NumberFormatException when the stored text is not a whole number, which
        // fails view creation. An absent key parses as 0.
        int code = Integer.parseInt(codeString);
        Log.i("dddd", isApprove + " " + code);
        // The row and its listeners appear only when the flag is approved and the app's version
        // code is below the stored one, e.g. 40 against 42.
        if (isApprove && this.activity.getAppVersionCode() < code) {
            layoutUpdate.setVisibility(View.VISIBLE);
            MyTextViewClickable btn_update = view.findViewById(R.id.btn_update);
            MyTextViewClickable btn_changelog = view.findViewById(R.id.btn_info);
            btn_update.setOnClickListener(v -> onUpdateClick(v));
            btn_changelog.setOnClickListener(v -> showChangelog(settings, v));
        }
        return view;
    }

}
