/*
 * Shows a tooth chart in a WebView, adult or baby depending on the flag_teeth extra, and returns
 * the chosen teeth to the caller. The page talks to Java through a bridge object registered as
 * "android". Chosen values reach the static textTeeth and numberTeeth fields through
 * setSelectedTeeth, and sendTeeth pushes a value back into the page. The select button returns
 * both strings with RESULT_OK.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.utility.BabyTeethWebBridge;
import com.alteto.welfareassistant.utility.TeethSelector;
import com.alteto.welfareassistant.utility.font.FontApplier;

import org.aviran.cookiebar2.CookieBar;

public class TeethActivity extends BaseActivity {
    /**
     * Static so the static helpers can reach the page. It holds the WebView of the most recently
     * created TeethActivity.
     */
    static WebView webView;
    static String textTeeth, numberTeeth;
    static Context appContext;
    private MaterialRippleLayout backButton;
    private MaterialRippleLayout selectButton;
    private FontApplier fontHelper;

    /**
     * Calls the page's setTeeth function with ict placed unquoted into the script, so ict must
     * already be a valid JavaScript expression such as a number. webView must have been set by
     * onCreate first.
     */
    public static void sendTeeth(String ict) {
        webView.loadUrl("javascript:setTeeth(" + ict + ")");
    }

    public static void setSelectedTeeth(String teeth, String number) {
        textTeeth = teeth;
        numberTeeth = number;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fontHelper = new FontApplier(getBaseContext());
        // Reset on every launch, so the result carries "0" for both values when nothing was
        // selected.
        textTeeth = "0";
        numberTeeth = "0";
        // Choosing the adult or the baby teeth chart
        String flag = getIntent().getExtras().getString("flag_teeth");
        // Any value other than "1" selects the baby chart. Missing extras or a missing flag throw
        // NullPointerException.
        if (flag.equals("1")) {
            setContentView(R.layout.activity_teeth);
            setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
            appContext = this.getBaseContext();
            webView = findViewById(R.id.WV_Teeth);
            backButton = findViewById(R.id.teeth_rippBack);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("file:///android_asset/teeth.html");
            // Registered under the name "android", so the page's script reaches the TeethSelector
            // bridge as window.android.
            webView.addJavascriptInterface(new TeethSelector(this, webView, this), "android");
        } else {
            setContentView(R.layout.activity_teeth_baby);
            setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
            appContext = this.getBaseContext();
            webView = findViewById(R.id.WV_Teeth);
            backButton = findViewById(R.id.teethBaby_rippBack);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("file:///android_asset/teeth_baby.html");
            webView.addJavascriptInterface(new BabyTeethWebBridge(this, webView, this), "android");
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        selectButton = findViewById(R.id.activityTeethOne_rippSelect);

        ViewGroup rootLayout = findViewById(R.id.layout_font_root);
        fontHelper.applyFonts(rootLayout);

        // Enable Chrome feature for debugging!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Remote WebView inspection is switched on only for debuggable builds running KitKat
            // or later.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The result Intent has no target component. The caller reads textTeeth and
                    // numberTeeth from the returned extras.
                    Intent i = new Intent();
                    i.putExtra("textTeeth", textTeeth);
                    i.putExtra("numberTeeth", numberTeeth);
                    setResult(RESULT_OK, i);
                    finish();
                } catch (Exception e) {
                    CookieBar.build(TeethActivity.this).b().c().a(3500).a("دندان انتخاب نشده").a(R.color.alert_warning).d();
                    finish();
                }

            }
        });

    }

}
