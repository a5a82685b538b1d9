/*
 * Shows a payment web page in a WebView and turns messages from that page into a purchase result
 * for the calling activity. onCreate reads the requested SKU index, enables JavaScript, exposes
 * PaymentJsBridge to the page and loads the payment URL with the product index and the stored user
 * name. When the page sends "Successful" the bridge stores encoded values in preferences and sets
 * purchased; on "finish" or a back press, finishWithResult returns RESULT_OK with the index or
 * RESULT_CANCELED.
 */
package atlas.english.learn.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import velnezo.ShopActivityGP;

import utility.G;

public class PaymentActivity extends SettingsActivity {

    /**
     * Index into ShopActivityGP.skuCodes, G.levelColors and G.keys; 0 makes the bridge store a
     * value for every index.
     */
    private int selectedSku;
    private boolean purchased;

    // called when user completes the action
    private void finishWithResult() {
        if (purchased) {
            Intent data=new Intent();
            // send int as result. which indicates user successfully purchased the package
            data.putExtra("position",selectedSku);
            setResult(Activity.RESULT_OK,data);
        }
        else
            setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        finishWithResult();
        super.onBackPressed();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment_activity);

        // Defaults to 0 when the extra is missing, which the bridge treats as every SKU.
        selectedSku=getIntent().getIntExtra("SKU_KEY",0);

        final WebView wv=findViewById(R.id.webview);
        wv.clearCache(true);
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The page reaches the bridge under the name MyJavascriptInterface; only methods marked
        // @JavascriptInterface are callable from it.
        wv.addJavascriptInterface(new PaymentJsBridge(this), "MyJavascriptInterface");
        wv.setWebViewClient(new WebViewClient());
        final SharedPreferences prefs=getPrefs("ajsdklaksldk");
        final String userName=prefs.getString("wersdfvxvvvxsad","کاربر مهمان");
        // Uri.encode escapes the user name for the query string; the default name string is sent
        // when none is stored.
        wv.loadUrl(G.SERVER_URL+"payment?product="+selectedSku+"&num="+Uri.encode(userName));
    }

    public class PaymentJsBridge {
        Context context;

        public PaymentJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showToast(String text) {
            if (text.equals("Successful")) {

                final SharedPreferences.Editor editor = G.context.getSharedPreferences("asdnwzxcjkwLkw,nasdlk", 0).edit();

                // user has purchased all skus
                if (selectedSku==0) {
                    // For each index a, entry a of skuCodes, levelColors and keys are used
                    // together, so levelColors and keys need at least skuCodes.length entries.
                    for (int a=0;a<ShopActivityGP.skuCodes.length;a++) {
                        String encodedId = G.makeCipher(ShopActivityGP.skuCodes[a],getAndroidId()).encode(G.levelColors[a]+"");
                        // update purchase state
                        editor.putString(G.keys[a],encodedId);
                        editor.apply();
                    }
                }
                else {
                    String encodedId = G.makeCipher(ShopActivityGP.skuCodes[selectedSku],getAndroidId()).encode(G.levelColors[selectedSku]+"");
                    // update purchase state
                    editor.putString(G.keys[selectedSku],encodedId);
                    editor.apply();
                }

                // Set after the values are stored, so a later back press or "finish" message
                // returns RESULT_OK.
                purchased=true;
            }
            else if (text.equals("finish")) {
                finishWithResult();
                // finishWithResult only sets the result; finish is what closes the activity.
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
