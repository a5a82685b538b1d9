/*
 * Shows the paid-content shop: seven purchasable items, indexed 0 to 6 across parallel arrays,
 * where index 0 unlocks all of them. onCreate binds the views and reads the stored purchase state.
 * Unless item 0 is already owned, it fetches prices from the content/ endpoint, falls back to
 * routing/, and shows either plain prices or an offer. Purchases arrive through PaymentActivity's
 * result, the purchase-history dialog or a pending SSKEY preference read in onResume, and each one
 * goes through grantItem, which stores the item and updates its row. Granted indices are collected
 * and handed back to the caller as the LEVEL extra when the user goes back.
 */
package velnezo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import custom_clsses.MyImageViewClickable;
import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import api.ApiService;

import atlas.english.learn.com.PaymentActivity;
import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import helpers.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import login.ActivityLoginPhone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utility.G;
import utility.WebViewActivity;

/**
 * Relies on members inherited from SettingsActivity for dialogs, toasts, preference access,
 * stored-value lookups and the click timer.
 */
public class ShopActivityGP extends SettingsActivity {

    /**
     * Both are set in onCreate. The single editor is shared by every saveItemPurchase call, so
     * grants and onResume depend on onCreate having run first.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Caller-supplied TYPE_SHOP extra. Only note, game and grammar change the analytics event name
     * built in grantItem.
     */
    private String Type;


    private MyTextView grayPriceTv, contentTv, offTv, offPriceTv, mainPriceDescTv;
    private SimpleDraweeView imageView;


    /**
     * Product codes by item index. Index 0 is the bundle that grantItem expands to every index.
     * Each code also keys that item's stored state through getStoredInt and G.makeCipher.
     */
    public static final String[] skuCodes = {
            "FULL_PREMIUM",
            "LEVEL_1",
            "LEVEL_2",
            "LEVEL_3",
            "LEVEL_4",
            "LEVEL_5",
            "IDIOM_PROVERB",
    };

    /**
     * Display titles, parallel to skuCodes, used in the grant toast and the details dialog title.
     */
    public static final String skuTitles[] = {
            "تمام سطوح",
            "سطح مقدماتی یک",
            "سطح مقدماتی دو",
            "سطح متوسط یک",
            "سطح متوسط دو",
            "سطح پیشرفته",
            "اصطلاحات و ضرب المثل ها"
    };

    public final List<String> skuList = new ArrayList<>();
    /**
     * Row views bound in onCreate, one slot per skuCodes index, so these arrays must keep the same
     * length of 7 as skuCodes.
     */
    private final MyLinearLayout layouts[] = new MyLinearLayout[7];
    private final MyTextView centerTexts[] = new MyTextView[7];
    private final MyImageViewClickable detailsButtons[] = new MyImageViewClickable[7];
    private final MyTextView priceTexts[] = new MyTextView[7];

    /**
     * Parsed server prices by index; applyPrices writes as many entries as the '#'-separated reply
     * holds.
     */
    private final int prices[] = new int[7];

    /**
     * Indices granted during this visit, in grant order; 0 stands for the whole bundle.
     */
    private final ArrayList<Integer> purchasedLevels = new ArrayList<>();


    public ShopActivityGP() {
        super();

    }

    /**
     * Copies purchasedLevels into an int array under the LEVEL extra with RESULT_OK. With no
     * grants it sets no result, so the caller gets Android's default cancelled outcome.
     */
    private void returnSelectedLevels() {
        if (purchasedLevels.size() == 0)
            return;

        Intent intent = new Intent();
        int levels[] = new int[purchasedLevels.size()];
        for (int i = 0; i < purchasedLevels.size(); i++) {
            levels[i] = purchasedLevels.get(i);
        }
        intent.putExtra("LEVEL", levels);

        setResult(RESULT_OK, intent);
    }

    /**
     * Requests get_price_list_new asynchronously. A body containing '@' is an offer reply for
     * applyOffer, and anything else is a plain price list; either way the page_top loading overlay
     * is hidden. A null body only resets the image. On network failure the same request is
     * repeated once against routing/. Only if that also fails are the error text, wifi icon and
     * retry button shown.
     */
    private void loadPriceList(final MyTextView textView, final ProgressBar progressBar) {
        ApiService service = G.buildApiClient(G.SERVER_URL + "content/").create(ApiService.class);
        Call<Object> call2 = service.getPrice("get_price_list_new");
        call2.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.i("ddda", String.valueOf(response.body()));
                if (response.body() != null) {
                    if (response.body().toString().contains("@")) {
                        applyOffer(response.body().toString());
                    } else {
                        applyPrices(response.body().toString());
                        setHtmlText(contentTv, getString(R.string.shop_top_content_new));
                    }
                    findViewById(R.id.page_top).setVisibility(View.INVISIBLE);
                } else {
                    setOfferImage(false, 0);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // fall back to the second server
                ApiService service = G.buildApiClient(G.SERVER_URL + "routing/").create(ApiService.class);
                Call<Object> call2 = service.getPrice("get_price_list_new");
                call2.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        Log.i("ddda", "call2: " + response.body());
                        if (response.body() != null) {
                            if (response.body().toString().contains("@")) {
                                applyOffer(response.body().toString());
                            } else {
                                applyPrices(response.body().toString());
                            }
                            findViewById(R.id.page_top).setVisibility(View.INVISIBLE);
                        } else {
                            setOfferImage(false, 0);
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        textView.setText("خطا در اتصال به سرور!");
                        progressBar.setVisibility(View.INVISIBLE);
                        ShopActivityGP.this.findViewById(R.id.img_wifi).setVisibility(View.VISIBLE);
                        ShopActivityGP.this.findViewById(R.id.btn_again).setVisibility(View.VISIBLE);
                        setOfferImage(false, 0);
                    }
                });
            }
        });
    }

    /**
     * Back button in the layout: reports grants to the caller before closing, the same as
     * onBackPressed.
     */
    private void onBackClicked(View v) {
        returnSelectedLevels();
        finish();
    }

    private void onInfoClicked(View v) {
        openRules("before_shop_google");
    }


    /**
     * Row click handler; the row's tag, set in onCreate, is its item index. A click within 1000 ms
     * of the last accepted one is ignored by comparing against startTime. Owned items only show a
     * toast and guests are sent to login. Everyone else goes to PaymentActivity with SKU_KEY, and
     * the answer comes back through onActivityResult under request code 1200.
     */
    private void onItemClicked(View v) {
        if (SystemClock.elapsedRealtime() - startTime < 1000)
            return;

        startTime = SystemClock.elapsedRealtime();

        int position = (int) v.getTag();
        int levelValue = getStoredInt(skuCodes[position], getAndroidId(), position);

        // An item counts as owned when its stored value equals the G.levelColors entry at the same
        // index, which is the value saveItemPurchase encodes.
        if (levelValue == G.levelColors[position]) {
            showToast2("این بخش فعال است.", R.drawable.king_white, Toast.LENGTH_LONG);
            return;
        }

        if (!ensureLoggedIn())
            return;

        int posi = (int) v.getTag();

        SharedPreferences preferences = getPrefs("ajsdklaksldk");
        String UserName = preferences.getString("wersdfvxvvvxsad", "کاربر مهمان");

        // the payment page returns the bought index as "position" (see onActivityResult)
        startActivityForResult(new Intent(this, PaymentActivity.class).putExtra("SKU_KEY", posi), 1200);
    }


    /**
     * Asks routing/ for the purchases of the stored user name. The reply is either notfound or
     * item indices joined by '@'. For example, 2@5 grants items 2 and 5, while a 0 anywhere in the
     * list grants only the bundle, which already covers every item. The dialog closes after any
     * response; on failure it stays open with its button re-enabled so the user can retry.
     */
    private void verifyPurchase(final Dialog dialog, MyTextViewClickable btn_check, final ProgressBar progressBar, final View view) {
        if (!ensureLoggedIn()) {
            dialog.dismiss();
            return;
        }

        // Blanks the button and shows the spinner while the request runs; disabling the button
        // stops a second check from starting meanwhile.
        btn_check.setText("");
        progressBar.setVisibility(View.VISIBLE);
        btn_check.setEnabled(false);

        G.buildApiClient(G.SERVER_URL + "routing/").create(ApiService.class).getUserInfo("get_user_atlas",

                getPrefs("ajsdklaksldk")
                        .getString("wersdfvxvvvxsad", "کاربر مهمان"))


                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        Log.i("cccc", "responce " + response.body());

                        if (!response.body().equals("notfound")) {
                            String mUserLevel[] = response.body().split("@");
                            if (mUserLevel.length != 0) {

                                ArrayList<String> user_levels = new ArrayList<String>(Arrays.asList(mUserLevel));

                                if (user_levels.contains("0")) {
                                    grantItem(0);
                                } else {
                                    for (String level : user_levels) {
                                        int position = Integer.parseInt(level);
                                        grantItem(position);
                                    }
                                }


                            }
                        } else {
                            showToast2("خریدی برای شما ثبت نشده است!", R.drawable.warning, Toast.LENGTH_LONG);
                        }
                        dialog.dismiss();

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                        showToast2(getString(R.string.warning_internet), R.drawable.warning, Toast.LENGTH_LONG);

                        progressBar.setVisibility(View.GONE);
                        btn_check.setEnabled(true);

                    }
                });
    }


    /**
     * Opens the purchase-history dialog; the check button passes the dialog's own views to
     * verifyPurchase so it can drive the spinner and dismiss the dialog.
     */
    private void showCheckBuyDialog(final View view) {
        final Dialog dialog = showDialog(R.layout.dialog_check_buy, true, null);

        final MyTextViewClickable btn_check = dialog.findViewById(R.id.btn_check);
        final TextView tv_content = dialog.findViewById(R.id.tv_content);
        final ProgressBar progressBar = dialog.findViewById(R.id.progressbar);
        tv_content.setText(R.string.shop_check_last_buy);


        btn_check.setOnClickListener((final View v) -> {

            verifyPurchase(dialog, btn_check, progressBar, v);
        });
    }


    private void onTrustClicked(View view) {
        openRules("atlas_trust");
    }


    /**
     * detailTexts is indexed by the same item position, so its order must follow skuCodes.
     */
    private void showDetailsDialog(int position, int[] detailTexts, View view) {
        MyTextView tv_content = (MyTextView)showDialog(R.layout.dialog_about, true, "جزئیات خرید " + skuTitles[position]).findViewById(R.id.tv_content);

        setHtmlText(tv_content, getString(detailTexts[position]));
    }

    /**
     * Hides the retry button and wifi icon, shows the spinner again and repeats the whole
     * two-server price fetch.
     */
    private void onRetryClicked(ProgressBar progressBar, MyTextView textView, View v) {
        v.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        ShopActivityGP.this.findViewById(R.id.img_wifi).setVisibility(View.INVISIBLE);
        loadPriceList(textView, progressBar);
    }

    /**
     * Parses an offer reply shaped as prices@description#offerPrice#imageNumber. For instance,
     * 30#20#20#20#20#20#15@Spring sale#45#3 fills the seven prices, puts Spring sale in
     * mainPriceDescTv, shows 45 with the thousand-toman suffix as the struck-through price and
     * loads shop_off/3.jpg. applyPrices resets the image to the default, so the offer image has to
     * be set after it, as the last step does.
     */
    @SuppressLint("SetTextI18n")
    private void applyOffer(String response) {

        findViewById(R.id.btn_off).setVisibility(View.GONE);

        String[] split = response.split("@");
        applyPrices(split[0]);
        String[] offer = split[1].split("#");

        findViewById(R.id.p_off).setVisibility(View.VISIBLE);

        offPriceTv.setPaintFlags(grayPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        offTv.setTextColor(getResources().getColor(R.color.light_gray_3));
        offPriceTv.setTextColor(getResources().getColor(R.color.light_gray_3));

        // The second '/'-separated field of the current date is a 1-based month, so a month field
        // of 7 picks monthNames[6].
        offTv.setText("قیمت با تخفیف " + monthNames[Integer.parseInt(DateUtils.getCurrentDate().split("/")[1])-1] + ":");

        offPriceTv.setText(offer[1] + " هزار تومان");
        mainPriceDescTv.setText(offer[0]);

        setOfferImage(true, Integer.parseInt(offer[2]));
    }

    /**
     * Splits a '#'-separated list into prices and price labels by index. The struck-through
     * reference price is six times prices[6], the idiom slot: with seven prices ending in 15 it
     * shows 90.
     */
    @SuppressLint("SetTextI18n")
    private void applyPrices(String response) {
        String[] split = response.split("#");
        for (int i = 0; i < split.length; i++) {
            prices[i] = Integer.parseInt(split[i]);
            priceTexts[i].setText(split[i] + " هزار تومان");
        }
        grayPriceTv.setText(prices[prices.length - 1] * 6 + " هزار تومان");
        setOfferImage(false,0);
    }

    /**
     * Offer mode loads the numbered image from the server's shop_off folder. Otherwise it builds a
     * res: URI from the level_img_4 drawable id, which the Fresco drawee view loads as a local
     * resource.
     */
    private void setOfferImage(boolean isOff, int imageNumber) {
        Uri uri;
        if (isOff) {
            uri = Uri.parse(G.SERVER_URL + "english_app_dl/shop_off/" + imageNumber + ".jpg");

        } else {
            uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.level_img_4))
                    .build();
        }
        Log.i("bbbb",""+uri);
        imageView.setImageURI(uri);
    }



    /**
     * Indexed by month number minus one in onCreate and applyOffer, so it must keep twelve entries
     * in calendar order.
     */
    private final String[] monthNames = new String[]{"فروردین ماه", "اردیبهشت ماه", "خرداد ماه", "تیر ماه", "مرداد ماه", "شهریور ماه", "مهر ماه", "آبان ما", "آذر ماه", "دی ماه", "بهمن ماه", "اسفند ماه"};


    /**
     * Only the purchased case changes anything: the row replaces its price and details button with
     * a purchased label. Passing false leaves the row as laid out, so an owned row is never
     * reverted. Owning item 0 also replaces the top text and hides the ppp and btn_off views.
     */
    private void updateItemUi(int position, boolean purchased) {
        if (purchased) {
            Log.i("fffd","setUi :" + position);

            priceTexts[position].setVisibility(View.GONE);
            detailsButtons[position].setVisibility(View.GONE);
            centerTexts[position].setVisibility(View.VISIBLE);
            centerTexts[position].setText("وضعیت : خریداری شده");

            if (position==0){
                setHtmlText(contentTv,getString(R.string.shop_top_content));
                contentTv.setTextColor(getResources().getColor(R.color.black));
                findViewById(R.id.ppp).setVisibility(View.GONE);
                findViewById(R.id.btn_off).setVisibility(View.GONE);

            }
        }
    }

    /**
     * Opens the rule page named by rule, under app_rules/, in WebViewActivity.
     */
    private void openRules(String rule) {
        Intent intent = new Intent(ShopActivityGP.this, WebViewActivity.class);
        intent.putExtra("url", G.SERVER_URL + "app_rules/" + rule);
        startActivity(intent);
    }

    /**
     * Stores, under G.keys[position], the encoded G.levelColors entry produced by G.makeCipher
     * from this item's code and the Android id. It then resets SSKEY to -1 so onResume does not
     * grant the same pending item again. apply() writes in the background while the row updates at
     * once.
     */
    private void saveItemPurchase(SharedPreferences.Editor editor, int position) {

        String encrypted = G.makeCipher(skuCodes[position], getAndroidId()).encode(G.levelColors[position]+"");

        editor.putString(G.keys[position], encrypted);
        editor.putString("SSKEY", "-1");
        editor.apply();

        Log.i("fffd", "updateui :" + encrypted + " " +position);

        updateItemUi(position, true);
    }

    /**
     * Records a purchase for one index, and indices above 6 are treated as the bundle. The bundle
     * writes all seven entries, so item 0 and every level show as owned. It then shows a toast
     * with the title, adds the index to purchasedLevels, plays a sound and logs an event. For Type
     * game and index 2 the event is SHOP_DIALOG_GAME=LEVEL_2; a null or other Type keeps
     * SHOP_DIALOG_SECOND_PAGE.
     */
    private void grantItem(int sku) {
        if (sku > 6)
            sku = 0;

        if (sku == 0) {
            Log.i("fffd", "sku size :"+skuCodes.length);

            for (int j = 0; j < skuCodes.length; j++) {
                saveItemPurchase(editor, j);
            }
        }
        else
            saveItemPurchase(editor, sku);

        showToast2(getString(R.string.shop_sku).replace("@", sku == 0 ? "تمام سطوح" : skuTitles[sku]), R.drawable.king_white, Toast.LENGTH_LONG);
        purchasedLevels.add(sku);

        playRawSound(R.raw.win_8);

        String eventType = "SHOP_DIALOG_SECOND_PAGE";
        if (Type != null)
            switch (Type) {
                case "note":
                    eventType = "SHOP_DIALOG_NOTE";
                    break;
                case "game":
                    eventType = "SHOP_DIALOG_GAME";
                    break;
                case "grammar":
                    eventType = "SHOP_D_GRAMMAR";
                    break;
            }

        logContentSelected(eventType + "=" + skuCodes[sku], "SHOP_GOOGLE");
    }

    /**
     * A stored name equal to the guest default counts as logged out. Login then opens for a result
     * and false comes back at once, so the caller must stop instead of waiting for the login.
     */
    private boolean ensureLoggedIn() {
        if (getUserName().equals("کاربر مهمان")) {
            Intent intent = new Intent(this, ActivityLoginPhone.class);
            intent.putExtra("DASDKMNMMZNNSD", true);
            startActivityForResult(intent, 56546);
            return false;
        }
        return true;
    }

    /**
     * Only a successful 1200 result from PaymentActivity is acted on, reading the bought index
     * from the position extra. The 56546 login result is only passed to the superclass.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("XXXD", "result" + resultCode + " " + requestCode);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1200) {
                int position = data.getIntExtra("position", -1);
                Log.i("XXXD", "finish " +  position);

                grantItem(position);
            }
        }
    }

    /**
     * The result is set before super finishes the activity, because a result set after finishing
     * would not reach the caller.
     */
    @Override
    public void onBackPressed() {
        returnSelectedLevels();
        super.onBackPressed();
    }

    /**
     * Order matters: every view the price callbacks and setOfferImage touch is looked up before
     * loadPriceList starts, and prefs and editor exist before onResume can read SSKEY.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_new);
        Log.i("bbbb",""+Integer.parseInt(DateUtils.getCurrentDate().split("/")[1]));

        offPriceTv = findViewById(R.id.tv_off_price);
        offTv = findViewById(R.id.tv_off);
        mainPriceDescTv = findViewById(R.id.tv_main_price_desc);

        // Default label for the discounted price, built from the current month the same way
        // applyOffer does.
        mainPriceDescTv.setText("قیمت با تخفیف " + monthNames[Integer.parseInt(DateUtils.getCurrentDate().split("/")[1]) - 1] + ":");

        imageView = findViewById(R.id.img);

        priceTexts[0] = findViewById(R.id.tv_0);
        priceTexts[1] = findViewById(R.id.tv_1);
        priceTexts[2] = findViewById(R.id.tv_2);
        priceTexts[3] = findViewById(R.id.tv_3);
        priceTexts[4] = findViewById(R.id.tv_4);
        priceTexts[5] = findViewById(R.id.tv_5);
        priceTexts[6] = findViewById(R.id.tv_idiom);



        findViewById(R.id.btn_back).setOnClickListener(this::onBackClicked);

        grayPriceTv = findViewById(R.id.tv_gray_price);
        grayPriceTv.setPaintFlags(grayPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        HorizontalScrollView scrollView = findViewById(R.id.horizontal_scrollview);

        // Runs once after the first layout pass, removing itself, and scrolls the strip of rows to
        // its right end.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });

        findViewById(R.id.btn_info).setOnClickListener(this::onInfoClicked);
        findViewById(R.id.btn_support).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_support).setOnClickListener(clickListener);

        // Reuses the btn_info_error view as the purchase-history button.
        MyTextViewClickable checkPurchasesButton = findViewById(R.id.btn_info_error);
        checkPurchasesButton.setText("بررسی سوابق خرید"); checkPurchasesButton.setBackgroundResource(R.drawable.bg_circle_blue);
        checkPurchasesButton.setTextColor(getResources().getColor(R.color.extra_white));
        checkPurchasesButton.setFont("bold");
        checkPurchasesButton.setOnClickListener((final View view) -> {
            showCheckBuyDialog(view);
        });

        findViewById(R.id.btn_trust).setOnClickListener(this::onTrustClicked);

        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_shop_wait);
        dialog.setCancelable(false);

        skuList.addAll(Arrays.asList(skuCodes));

        Type = getIntent().getStringExtra("TYPE_SHOP");

        layouts[0] = findViewById(R.id.btn_0);
        layouts[1] = findViewById(R.id.btn_1);
        layouts[2] = findViewById(R.id.btn_2);
        layouts[3] = findViewById(R.id.btn_3);
        layouts[4] = findViewById(R.id.btn_4);
        layouts[5] = findViewById(R.id.btn_5);
        layouts[6] = findViewById(R.id.btn_idiom);

        detailsButtons[0] = findViewById(R.id.btn_details_0);
        detailsButtons[1] = findViewById(R.id.btn_details_1);
        detailsButtons[2] = findViewById(R.id.btn_details_2);
        detailsButtons[3] = findViewById(R.id.btn_details_3);
        detailsButtons[4] = findViewById(R.id.btn_details_4);
        detailsButtons[5] = findViewById(R.id.btn_details_5);
        detailsButtons[6] = findViewById(R.id.btn_details_idiom);

        final int[] detailTexts = new int[]{
                R.string.dialog_shop_details_0,
                R.string.dialog_shop_details_1,
                R.string.dialog_shop_details_2,
                R.string.dialog_shop_details_3,
                R.string.dialog_shop_details_4,
                R.string.dialog_shop_details_5,
                R.string.dialog_shop_details_idiom,
        };

        // Each listener captures its own final copy of the index, since a lambda cannot capture
        // the changing loop variable.
        for (int i = 0; i < detailsButtons.length; i++) {
            final int position = i;
            detailsButtons[i].setOnClickListener((final View view) -> showDetailsDialog(position, detailTexts, view));
        }

        centerTexts[0] = findViewById(R.id.tv_center_0);
        centerTexts[1] = findViewById(R.id.tv_center_1);
        centerTexts[2] = findViewById(R.id.tv_center_2);
        centerTexts[3] = findViewById(R.id.tv_center_3);
        centerTexts[4] = findViewById(R.id.tv_center_4);
        centerTexts[5] = findViewById(R.id.tv_center_5);
        centerTexts[6] = findViewById(R.id.tv_center_idiom);

        setHtmlText((MyTextView) findViewById(R.id.tv_content), getString(R.string.shop_top_content_new));
        contentTv = findViewById(R.id.tv_content);

        // Purchase state, the pending SSKEY grant and the offer flags all live in this preference
        // file, opened through G.context.
        prefs = G.context.getSharedPreferences("asdnwzxcjkwLkw,nasdlk", MODE_PRIVATE);
        editor = prefs.edit();

        boolean isOffActive = prefs.getBoolean("OFF_KEY", false);

        loadStoredState(skuCodes[0], 0);


        // Decides from storedValue, read after loadStoredState for item 0, whether the bundle is
        // owned. Bundle owners skip the price fetch and the offer block. Everyone else sees the
        // page_top overlay until prices arrive.
        boolean hasPermission = false;
        if (storedValue == G.levelColors[0]) {
            hasPermission = true;
        }else {
            findViewById(R.id.page_top).setVisibility(View.VISIBLE);
            final MyTextView serverTextView = findViewById(R.id.tv_server);
            final ProgressBar progressBar = findViewById(R.id.progress_bar);

            loadPriceList(serverTextView, progressBar);

            findViewById(R.id.btn_again).setOnClickListener((final View v) -> onRetryClicked(progressBar, serverTextView, v));

        }

        // A saved offer applies only to non-owners and only until OFF_TIME_KEY has passed. Its
        // image number is the last four digits of that time: 987654321 gives 4321, which loads
        // shop_off/4321.jpg.
        if (isOffActive&&!hasPermission) {
            long currentTime = System.currentTimeMillis();
            long offTime = prefs.getLong("OFF_TIME_KEY", 0);


            if (currentTime < offTime) {
                String t = String.valueOf(offTime);
                int code = Integer.parseInt(t.length() > 4 ? t.substring(t.length() - 4) : t);
                setOfferImage(true, code);
                String off_content = prefs.getString("OFF_CONTENT_KEY", getString(R.string.shop_top_content_new));
                findViewById(R.id.img_gift).setVisibility(View.VISIBLE);
            } else {
                setOfferImage(false,0);
                setHtmlText(contentTv, getString(R.string.shop_top_content_new));
            }

        } else {
            setHtmlText(contentTv, getString(R.string.shop_top_content_new));
            contentTv.setTextColor(getResources().getColor(R.color.dark_gray));
            setOfferImage(false,0);


        }


        // Each row gets the shared click listener and its index as its tag. It is then marked
        // owned if its stored value matches the G.levelColors entry at that index.
        for (int k = 0; k < layouts.length; k++) {
            layouts[k].setOnClickListener(itemClickListener);
            layouts[k].setTag(k);

            int userLevel = getStoredInt(skuCodes[k], getAndroidId(), k);
            boolean purchased = userLevel == G.levelColors[k];


            updateItemUi(k, purchased);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private final View.OnClickListener itemClickListener = this::onItemClicked;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A pending grant may be left in SSKEY as index#androidId. For example, 3 followed by '#' and
     * this device's id grants item 3, while an id from another device is ignored. saveItemPurchase
     * then clears the key back to -1.
     */
    @Override
    protected void onResume() {
        super.onResume();

        String mSharSKEY = prefs.getString("SSKEY", "-1");
        if (!mSharSKEY.equals("-1")) {
            String part[] = mSharSKEY.split("#");

            if (part[1].equals(getAndroidId())) {
                grantItem(Integer.parseInt(part[0]));
            }
        }
    }

}
