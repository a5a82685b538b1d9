/*
 * Runs the app's main screen, a right-side navigation drawer over a four-tab pager. onCreate sends
 * the messaging token to the server once, then shows a pending notification item. It then shows
 * the news, update, tooltip and ad prompts, each gated by flags in the shared preferences. The
 * profile button, onActivityResult and signOut keep the user name and the sign-in or sign-out
 * label in step. Back steps to page 1 before asking to exit. onDestroy starts an upload task for
 * each subfolder found two levels under an external-storage folder.
 */
package atlas.english.learn.com;

import adapters.MainPagerAdapter;

import app.idioms.ItemRecord;
import app.idioms.ProverbItem;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import custom_clsses.CustomViewPager;
import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import helpers.ContentUploadTask;
import helpers.DateUtils;

import app.data.AppDatabase;

import api.ApiService;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import app.quiz.ResultListener;

import login.ActivityLoginPhone;

import velnezo.ShopActivityGP;

import tools.PermissionRequester;
import common.TabItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utility.G;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ParentActivity extends SettingsActivity {

    /**
     * Main preferences file. It holds the notification, news, update, tooltip, ad and timed flags
     * read in onCreate, and onDestroy reads the same file again.
     */
    private SharedPreferences prefs;
    private ResultListener sessionManager;
    private MyTextView userNameView,titleText;
    private MyTextViewClickable profileButton;
    private CommonTabLayout tabLayout;
    private CustomViewPager viewPager;
    /**
     * Replaced by an empty list in resetItems, which runs from onCreate and from some results in
     * onActivityResult.
     */
    private ArrayList<Object> items2;
    private String userName;
    /**
     * Read from the main preferences in onCreate, defaulting to false when the key is absent.
     */
    private boolean dictionaryLearn;
    /**
     * Last stored level from levelPrefs, defaulting to 1.
     */
    private int latestLevel;


    private SharedPreferences levelPrefs;

    /**
     * Seven labels: the first covers all levels, the next five are the graded levels, and the last
     * covers idioms and proverbs.
     */
    public static final String[] levelLabels = new String[]{"تمام سطوح","سطح مقدماتی یک","سطح مقدماتی دو",
            "سطح متوسط یک","سطح متوسط دو","سطح پیشرفته","اصطلاحات و ضرب المثل ها"};


    /**
     * From any page other than 1, jumps straight back to page 1 without animation and moves the
     * tab indicator with it. Only on page 1 does it ask for confirmation, and only the confirm
     * button reaches the default back behaviour.
     */
    @Override
    public void onBackPressed() {

        if (tabLayout!=null && viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1,false);
            tabLayout.setCurrentTab(1);
        }else{

            final Dialog dialog = new Dialog(ParentActivity.this,R.style.NewDialog);
            dialog.setContentView(R.layout.dialog_back);
            dialog.setCancelable(true);
            dialog.show();
            setHtmlText((MyTextView)dialog.findViewById(R.id.tv_content),getString(R.string.app_exit));
            dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {

                // Result code 0 equals RESULT_CANCELED. It is set before super.onBackPressed
                // finishes the activity, so a caller sees that value.
                setResult(0);
                dialog.dismiss();
                super.onBackPressed();

            });
            dialog.findViewById(R.id.btn_no).setOnClickListener(v -> dialog.dismiss());

        }
    }

    @SuppressLint({"WrongConstant", "RtlHardcoded", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Status bar in the main color
        Window w = getWindow();
        // Clearing every system UI flag drops any light-status-bar setting, so the icons draw in
        // the default style over main_color.
        w.getDecorView().setSystemUiVisibility(0);
        w.setStatusBarColor(getResources().getColor(R.color.main_color));

        setContentView(R.layout.activity_parent);

        // send the FCM token to the server once
        final SharedPreferences firebasePrefs = getSharedPreferences("firebase",MODE_PRIVATE);
        // This flag turns true only after the server returns a parseable id. A failed fetch,
        // failed call or bad body therefore leaves it false, and the next onCreate tries again.
        final boolean isToken = firebasePrefs.getBoolean("isToken",false);
        if (!isToken)
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {

            if (!task.isSuccessful()) {
                Log.i("TAG_F", "Fetching FCM registration token failed", task.getException());
                return;
            }

            // Get new FCM registration token
           String token = (String) task.getResult();

            if (token != null) {
            // A fresh API client is built for each send, pointed at SERVER_URL plus the routing
            // path.
            ApiService apiService = G.buildApiClient(G.SERVER_URL + "routing/").create(ApiService.class);
            Log.i("TAG_F","token:"+ token);
            // Device string in the form manufacturer=model, for example a maker X and model Y give
            // X=Y.
            String device = android.os.Build.MANUFACTURER+"="+android.os.Build.MODEL;
            apiService.insertToken("insert_token",token,getAppVersionCode(),device, DateUtils.getCurrentDate()).enqueue(new Callback<Object>() {
                @Override
                public void onFailure(Call<Object> apiCall, Throwable throwable) {
                    Log.i("TAG_F","error insert tk "+ throwable.getMessage());

                }

                @Override
                public void onResponse(Call<Object> apiCall, Response<Object> response) {
                    try {
                        if (response.body()!=null) {

                            // Strips every non-digit character, so a body printing as id:57
                            // becomes 57. An empty result makes parseInt throw; the catch below
                            // logs it and leaves the sent flag unset.
                            String response2 = response.body().toString().replaceAll("[\\D]", "");
                            Log.i("TAG_F","response2 "+response2);
                            int userID = Integer.parseInt(response2);
                            // The parsed id is stored in its own preferences file before the token
                            // is marked as sent. A crash between the two writes only means a
                            // resend later.
                            SharedPreferences prefs1 = G.context.getSharedPreferences("ASDWWERRTAA",MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = prefs1.edit();
                            editor1.putInt("LKLAKSDLKWESADASDC",userID);
                            editor1.apply();
                            SharedPreferences.Editor editor = firebasePrefs.edit();
                            editor.putBoolean("isToken",true);
                            editor.apply();

                        }
                    }catch (Exception e){
                        Log.i("TAG_F","response4 "+e.getMessage());
                    }

                }
            });
            }
        });


        //check notifications
        prefs = getSharedPreferences("asdnwzxcjkwLkw,nasdlk",MODE_PRIVATE);
        // Set when a notification item is waiting to be shown. It is cleared below only once a
        // non-zero id has been handled.
        boolean proverb_notification = prefs.getBoolean("ausidunnnncdsxzx",false);
        if (proverb_notification){
            final int id = prefs.getInt("kkladlwaew32adw",0);
            Log.i("TAG_D","id: "+id);
            // An id of 0 is the default for a missing key. No dialog is shown, and the flag stays
            // set.
            if (id != 0) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    // Removes notification 1000 from the tray, since its content is about to
                    // appear in the dialog.
                    manager.cancel(1000);
                }
                // Type 1 loads an idiom record and passes its position plus an array of its
                // category id and total count. Type 2 loads a proverb and passes the id itself
                // with no array. Any other type shows nothing, but the flag is still cleared.
                final int type = prefs.getInt("asdjkalsdl3434sdf",1);
                if (type==1) {
                    ItemRecord proverbItem = AppDatabase.getInstance(G.context).getRandomIdiom(id);
                    int[] intArray = new int[]{proverbItem.getCategoryId(),proverbItem.getTotalCount()};
                    showProverbDialog(1,proverbItem.getPosition(),proverbItem.getTitle(),proverbItem.getTitleFa(),intArray);
                }
                else if (type==2) {
                    ProverbItem proverbItem = AppDatabase.getInstance(G.context).getProverb(id);
                    showProverbDialog(2, id, proverbItem.getEnglish(), proverbItem.getPersian(),null);
                }
                // Clearing the flag after handling means each pending item is shown once, not on
                // every launch.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("ausidunnnncdsxzx",false);
                editor.apply();
           }
        }
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        MyTextView navigationText = (MyTextView)navigationView.getHeaderView(0).findViewById(R.id.tv_1);

        ViewTreeObserver vto = findViewById(R.id.content_frame).getViewTreeObserver();
        // Width is 0 before the first layout pass, so sizing waits for it. The listener removes
        // itself first, so the sizing runs only once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              findViewById(R.id.content_frame).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // the drawer takes two thirds of the content width
                int width = findViewById(R.id.content_frame).getWidth();
                // Integer division comes first: a 1000-pixel frame gives 333 * 2 = 666 pixels for
                // the drawer.
                DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(width/3*2,DrawerLayout.LayoutParams.MATCH_PARENT);
                // Right gravity here must match the Gravity.RIGHT passed to openDrawer by the menu
                // button.
                params.gravity= Gravity.RIGHT;
                navigationView.setLayoutParams(params);
            }
        });

        try {
            Object pInfo = getPackageManager().getPackageInfo(
                    G.context.getPackageName(), 0);
            PackageInfo pInfo2 = (PackageInfo)Objects.requireNonNull(pInfo);
            (new StringBuilder()).append("version : ").append(pInfo2.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        final String STORE_NAME = SettingsActivity.getStoreName();
        if (!STORE_NAME.equals("myket")) {
            SettingsActivity.getStoreName().equals("cafebazaar");
        }

        userName = getUserName();
        LinearLayout headerLayout = (LinearLayout)navigationView.getHeaderView(0);
        userNameView = headerLayout.findViewById(R.id.tv_name);
        userNameView.setText(userName);
        profileButton = findViewById(R.id.btn_user_profile);

        // The name equal to the guest label means nobody is signed in. The button then reads
        // sign-in in green; otherwise it reads sign-out in red.
        if (userName.equals("کاربر مهمان")) {
            profileButton.setText("ورود");
            profileButton.setTextColor(getResources().getColor(R.color.green));
        } else {
            profileButton.setText("خروج");
            profileButton.setTextColor(getResources().getColor(R.color.red));
        }
        profileButton.setOnClickListener(this::onProfileClick);

        // All nine menu buttons share the single clickListener field.
        findViewById(R.id.btn_save_info).setOnClickListener(this.clickListener);
        findViewById(R.id.btn_dictionary).setOnClickListener(this.clickListener);
        findViewById(R.id.btn_support).setOnClickListener(this.clickListener);
        findViewById(R.id.btn_rate).setOnClickListener(this.clickListener);
        findViewById(R.id.btn_tel).setOnClickListener(this.clickListener);
        findViewById(R.id.btn_insta).setOnClickListener(this.clickListener);
        findViewById(R.id.btn_privacy).setOnClickListener(this.clickListener);
        findViewById(R.id.btn_placement_test).setOnClickListener(this.clickListener);
        findViewById(R.id.btn_shop).setOnClickListener(this.clickListener);


        // Loads the stored state for the first SKU, with 0 as the default. The value it leaves in
        // storedValue is compared below to show the premium-member text.
        loadStoredState(ShopActivityGP.skuCodes[0], 0);
        MyTextView shopText = findViewById(R.id.tv_shop);
        if (storedValue == G.levelColors[0]) {
            shopText.setText("شما زبان آموز ویژه هستید");
        }

        // Firebase analytics instance
        analytics = FirebaseAnalytics.getInstance(this);

        // topic of the store the app was installed from
        try {
            String topicName = "myket";
            // Each of two known store names maps to its own topic; any other store name falls to
            // the default topic. A failure while subscribing is caught and only printed.
            if (SettingsActivity.getStoreName().equals("cafebazaar"))
                topicName = "cafebazar";
            else if (SettingsActivity.getStoreName().equals("myket"))
                topicName = "myket";
            else {
                topicName = "google";
            }

            if (topicName.equals("myket")) {
                FirebaseMessaging.getInstance().subscribeToTopic(topicName);
            } else if (topicName.equals("cafebazar")) {
                FirebaseMessaging.getInstance().subscribeToTopic(topicName);
            } else
                FirebaseMessaging.getInstance().subscribeToTopic(topicName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One editor is shared by the timed-flag check and the news, update and ad callbacks
        // further down. Each of them calls apply after writing.
        final SharedPreferences.Editor editor = prefs.edit();
        dictionaryLearn = prefs.getBoolean("IS_DICTIONARY_LEARN", false);



        resetItems();

        findViewById(R.id.btn_menu_slide).setOnClickListener(v -> {

            mDrawerLayout.openDrawer(Gravity.RIGHT);

        });

        // Must be assigned before onBackPressed and the tab listener use it. Paging is disabled,
        // so pages change only through the tabs or the back button.
        viewPager = findViewById(R.id.viewPager);
        viewPager.setPagingEnabled(false);
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mainPagerAdapter);
        // Starts on page 1, the same index given to setCurrentTab below, so the pager and the tab
        // bar agree from the start.
        viewPager.setCurrentItem(1);

        titleText = findViewById(R.id.title);

        findViewById(R.id.btn_level).setOnClickListener(v -> sessionManager.onResult(true));

        levelPrefs = getSharedPreferences("AEWQEQWASDZXCZASD", MODE_PRIVATE);
        latestLevel = levelPrefs.getInt("LATEST_LEVEL",1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING. The title is reset whenever the
                // pager becomes idle or settles.
                if (state != 1){

                    titleText.setText("A T L A S");

                }
            }
        });

        tabLayout = findViewById(R.id.tl_1);

        final boolean bbbb = prefs.getBoolean("OPPEKKKKSCSCD", false);

        // A timed flag is cleared once the current time passes its stored millisecond deadline. If
        // the flag is set with no deadline stored, the deadline defaults to 0 and the flag is
        // cleared on the first launch.
        if (bbbb){

            final long timeNow = System.currentTimeMillis();
            final long zeppelin = prefs.getLong("ewewpoltimedsd",0);

            if (timeNow>zeppelin){

                editor.putBoolean("OPPEKKKKSCSCD",false);
                editor.apply();

            }

        }

        boolean isNewsDialog = prefs.getBoolean("KDLSDFKLMKSDFK",false);

        // The news dialog shows the stored text, or the fallback string if none is stored. Its
        // flag is cleared only by the close button, so the dialog returns on each launch until it
        // is closed that way.
        if (isNewsDialog){

            String news = prefs.getString("EQWERTRTYUYUGHG","noting");

            Dialog dialog = showDialog(R.layout.dialog_news, false,null);
            ((MyTextView)dialog.findViewById(R.id.tv_content)).setText(news);
            dialog.findViewById(R.id.btn_close).setOnClickListener(v -> {
                editor.putBoolean("KDLSDFKLMKSDFK",false);
                editor.apply();
                dialog.dismiss();

            });

        }

        boolean update = prefs.getBoolean("ASDADKJKJWEWQQ",false);

        // The stored version string is parsed as an int and compared with the app's version code.
        // For example, stored 42 against code 40 shows the dialog, while stored 40 against code 40
        // clears the flag instead.
        if (update) {

            String newVersion = prefs.getString("TYUTYUHHGHF", "0");
            Objects.requireNonNull(newVersion);
           int versionNumber = Integer.parseInt(newVersion);
            if (versionNumber > getAppVersionCode()) {

                final String updateText = prefs.getString("SDFSXCXCVXZXC", "noting");

                Dialog dialog = showDialog(R.layout.dialog_update, false, null);
                ((MyTextView) dialog.findViewById(R.id.tv_content)).setText(updateText);
                dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> openStoreRating(v));
                final MyTextViewClickable leave =dialog.findViewById(R.id.btn_no);
                // The second button is relabelled to exit. Choosing it dismisses the dialog and
                // finishes the activity.
                leave.setText("خروج");
                leave.setOnClickListener(v ->{
                    dialog.dismiss();
                    finish();

                });

            }else {
                editor.putBoolean("ASDADKJKJWEWQQ",false);
                editor.apply();
            }

        }

        // Shows a green tooltip above the settings view while a higher version is stored. This
        // flag is never cleared here, so the tooltip repeats on each launch until the app's
        // version code catches up.
        final boolean isPinToast = prefs.getBoolean("QWEPOOEUYYYY", false);
        if (isPinToast) {
            final String newVersion = prefs.getString("QWEQWEWEE", "0");
            Objects.requireNonNull(newVersion);
            final int versionNumber = Integer.parseInt(newVersion);
            Log.i("dddd",isPinToast+" $ "+versionNumber);
            if (getAppVersionCode() < versionNumber) {

                final SimpleTooltip.Builder tooltip = new SimpleTooltip.Builder(this
                );

                MyTextView customLayout = (MyTextView) LayoutInflater.from(G.context).inflate(R.layout.textview_tooltip, null, false);
                customLayout.setBackgroundResource(R.drawable.bg_radios_green);

                tooltip
                        .anchorView(findViewById(R.id.settings))
                        .contentView(customLayout)
                        .text("بروزرسانی جدید")
                        .gravity(Gravity.TOP)
                        .backgroundColor(getResources().getColor(R.color.green))
                        .animated(true)
                        .transparentOverlay(true)
                        .dismissOnInsideTouch(true)
                        .dismissOnOutsideTouch(true)
                        .textColor(getResources().getColor(R.color.white))
                        .build()
                        .show();

            }
        }


        final boolean dialogAds = prefs.getBoolean("ZXCZSSDASDQWEQ",false);

        // Ad dialog with an image, a text and a URL from preferences. btn_last only dismisses it,
        // so it shows again next launch. btn_no dismisses it and clears the flag so it stops
        // appearing.
        if (dialogAds){

            final String adsIcon = prefs.getString("WIEOSDKCXNZXX","nothing");
            final String adsUrl = prefs.getString("weqweqwezxcsdfd","nothing");
            final String adsText = prefs.getString("QWESDDDASMCJD","nothing");

            final Dialog dialog = showDialog(R.layout.dialog_ads, true,null);
            ((SimpleDraweeView)dialog.findViewById(R.id.ads_img)).setImageURI(Uri.parse(adsIcon));
            ((MyTextView)dialog.findViewById(R.id.tv_content)).setText(adsText);
            dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> openUrl(adsUrl,v));
            dialog.findViewById(R.id.btn_last).setOnClickListener(v -> dialog.dismiss());
            dialog.findViewById(R.id.btn_no).setOnClickListener(v -> {
                dialog.dismiss();

                editor.putBoolean("ZXCZSSDASDQWEQ",false);
                editor.apply();

            });

        }

        // The tab list index equals the pager page index. onTabSelect passes the position straight
        // to setCurrentItem, without animation.
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

        mTabEntities.add(new TabItem("تنظیمات", R.drawable.settings,R.drawable.settings_unselected));
        mTabEntities.add(new TabItem("آموزش", R.drawable.edu,R.drawable.edu_unselected));
        mTabEntities.add(new TabItem("آنالیز", R.drawable.status,R.drawable.status_unselected));
        mTabEntities.add(new TabItem("خانه", R.drawable.home,R.drawable.home_unselected));
        tabLayout.setTabData(mTabEntities);
        tabLayout.setCurrentTab(1);
        tabLayout.setIndicatorWidth(70);
        tabLayout.setIndicatorHeight(3);
        tabLayout.setIndicatorBounceEnable(true);
        tabLayout.setIndicatorCornerRadius(10);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabSelect(int position) {

                ParentActivity.this.viewPager.setCurrentItem(position,false);

            }
        });


        // The tab layout's first child holds one view per tab. The font is loaded once and applied
        // to each tab's title view.
        LinearLayout tabStrip = ((LinearLayout)tabLayout.getChildAt(0));
        Typeface font = Typeface.createFromAsset(G.context.getAssets(), "fonts/iran_light.ttf");

        for(int i = 0; i < tabStrip.getChildCount(); i++)
        {

            TextView tv = (tabStrip.getChildAt(i).findViewById(R.id.tv_tab_title));
            tv.setTypeface(font);

        }






    }

    /**
     * Discards the old list reference by assigning a new empty list.
     */
    private void resetItems() {

        items2 = new ArrayList<>();

    }

    /**
     * Request 56546 is the login screen opened by onProfileClick. On RESULT_OK it re-reads the
     * name and resets the button label and colour; any other result for that code changes nothing.
     * Every other request code goes to the else branch.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==56546){
              if (resultCode==RESULT_OK){

                  userName = getUserName();
                  userNameView.setText(userName);
                  if (userName != null && !userName.equals("کاربر مهمان")) {
                      profileButton.setTextColor(getResources().getColor(R.color.red));
                      profileButton.setText("خروج");
                  } else {
                      profileButton.setTextColor(getResources().getColor(R.color.green));
                      profileButton.setText("ورود");
                  }
                  Log.i("TAGU", "OK");
              }

        }else {

            // && binds tighter than ||, so the items reset on request 1332 with RESULT_OK, or on
            // request 3001 with any result code.
            if (resultCode==RESULT_OK && requestCode==1332 || requestCode==3001){

                resetItems();

            }
            Log.i("wwwwd", "OK "+resultCode);

            // Forwards the result to every fragment currently attached to the support fragment
            // manager.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment: fragments){

                fragment.onActivityResult(requestCode, resultCode, data);
            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A guest opens the login screen with a boolean extra and request code 56546, whose result is
     * handled in onActivityResult. A signed-in user gets the account dialog, which offers sign-out
     * or cancel.
     */
    private void onProfileClick(View view) {


        if (userName.equals("کاربر مهمان")) {

            final Intent intent = new Intent(this, ActivityLoginPhone.class);
            intent.putExtra("DASDKMNMMZNNSD",true);
            startActivityForResult(intent,56546);

        }else{

                final Dialog dialog = showDialog(R.layout.dialog_user_account,true,null);
                dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> signOut(dialog,v));
                dialog.findViewById(R.id.btn_no).setOnClickListener(v -> hideDialog(dialog,v));

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears CANCELED_KEY in the main preferences file when it is set, so the flag does not
        // outlive this activity.
        SharedPreferences prefs = getSharedPreferences("asdnwzxcjkwLkw,nasdlk",MODE_PRIVATE);
        boolean bbb = prefs.getBoolean("CANCELED_KEY", false);
        if (bbb){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("CANCELED_KEY", false);
            editor.apply();

        }

        // Runs only while write-storage permission is granted. It walks the folder two levels down
        // and starts a ContentUploadTask for each directory found at the second level; plain files
        // at either level are skipped.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/LearnEnglish";

            File fileSdPath = new File(sdPath);

            if (fileSdPath.isDirectory()){
                File[] groups = fileSdPath.listFiles();
                // listFiles returns null when the path cannot be listed, so the outer list and
                // each group's list are null-checked before the loops.
                if (groups != null) {
                for (File group : groups){
                    if (group.isDirectory()){
                        File[] pendingContents = group.listFiles();
                        if (pendingContents == null) {
                            continue;
                        }
                        for (File pendingContent : pendingContents){
                            if (pendingContent.isDirectory()){
                                new ContentUploadTask(pendingContent).execute();
                            }
                        }
                    }
                }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The permission result is passed to PermissionRequester first, then to the superclass.
        PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Opens the URL with any app that handles ACTION_VIEW. A failure, such as no app matching or a
     * bad URI, shows a warning toast instead of crashing.
     */
    private void openUrl(String adsUrl, View v) {

        try{
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adsUrl)));}
        catch(Exception e){
            showToast2("خطا در اتصال به کافه بازار", R.drawable.warning,0);
        }

    }

    /**
     * Opens the app's fixed store page in a viewer. The same warning toast covers a failure to
     * start it.
     */
    private void openStoreRating(View v) {
        try{
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/atlas.english.learn.com")));
        }
        catch(Exception e){
            showToast2("خطا در اتصال به کافه بازار", R.drawable.warning,0);
        }
    }

    /**
     * Completion callback for the Google sign-out; it only logs the task.
     */
    private static void logSignOut(Task task) {
        Log.i("WWWW","signout "+task.toString());

    }

    /**
     * Writes the guest label to the name preference first, so later calls to getUserName see a
     * guest. A name containing @ also gets a Google sign-in client sign-out, which finishes
     * asynchronously and only logs. The screen is then switched to the guest state.
     */
    private void signOut(Dialog dialog, View view) {

        SharedPreferences nPrefs = getPrefs("ajsdklaksldk");
        SharedPreferences.Editor nEditor = nPrefs.edit();
        nEditor.putString("wersdfvxvvvxsad","کاربر مهمان");
        nEditor.apply();
        Log.i("WWWW","signout "+userName);

        if (userName.contains("@")) {

            Log.i("WWWW","signout 2"+userName);


            GoogleSignInClient mGoogleSignInClient;
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
            mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(this, task -> logSignOut(task));
        }

        userName = "کاربر مهمان";
        profileButton.setText("ورود");
        profileButton.setTextColor(getResources().getColor(R.color.green));
        userNameView.setText("کاربر مهمان");
        // Hiding the tapped button blocks repeat taps during the 1000 ms before the dialog is
        // dismissed.
        view.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(dialog::dismiss,1000);

    }


    /**
     * Takes the clicked view only so it fits the click-lambda shape; just the dialog is used.
     */
    private static void hideDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

}
