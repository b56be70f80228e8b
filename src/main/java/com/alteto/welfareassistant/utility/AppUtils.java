/*
 * Gathers app-wide helpers in one place: request header maps, a fixed closed boundary polygon,
 * dp/px conversion, Persian-calendar formatting of epoch strings, toolbar setup, and lookups from
 * code strings to labels and drawables. Only the instance side holds state: the constructor builds
 * input-validation patterns and storage, preference and connectivity helpers from one Context.
 * Every static method stands alone and shares nothing with the others. The toolbar and back-arrow
 * helpers look up views by id in the given activity, so that activity's layout must already be
 * inflated and must contain those ids.
 */
package com.alteto.welfareassistant.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.utility.storage.FarmDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

/**
 * Final, so callers use it either as an instance holding patterns and helpers or through its
 * static methods; it cannot be subclassed.
 */
public final class AppUtils {
    /**
     * Each pattern is anchored with ^ and $, so it must match the whole input, and it accepts
     * ASCII digits 0-9 as well as Persian digits ۰-۹ in any mix.
     */
    public Pattern mobilePattern;
    public Pattern shortIdPattern;
    public Pattern digitPattern;
    private UserPrefs userPrefs;

    private String cachedValue = "";
    private FarmDatabase database;
    private NumberFormatter numberFormatter;
    private NetworkConnectivityChecker connectivityChecker;

    /**
     * Kept public so callers can reach the same Context this instance was built with.
     */
    public  Context context;
    /**
     * Sets the context first because every helper built below is handed this.context. Constructing
     * an AppUtils therefore also constructs a FarmDatabase, a UserPrefs and a connectivity
     * checker, so it is not a cheap object to create repeatedly.
     */
    public AppUtils(Context context) {
        this.context = context;
        connectivityChecker = new NetworkConnectivityChecker(this.context);
        // Accepts 10 or 11 digits in total; for example "0123456789" (10 digits) matches, while a
        // 9-digit string or one containing a space or dash does not.
        mobilePattern = Pattern.compile("^[0-9۰-۹]{10,11}$");
        // Accepts 5 to 9 digits, so its range starts just below mobilePattern's with no overlap: a
        // 10-digit string fails here and only matches mobilePattern.
        shortIdPattern = Pattern.compile("^[0-9۰-۹]{5,9}$");
        // Matches exactly one digit, for checking a single character rather than a whole field.
        digitPattern  = Pattern.compile("^[0-9۰-۹]$");

        userPrefs = new UserPrefs(this.context);

        database = new FarmDatabase(this.context);
        numberFormatter = new NumberFormatter();
    }


    /**
     * Suppresses the warning for reading PackageInfo.versionCode, which is deprecated on newer API
     * levels.
     */
    @SuppressWarnings("deprecation")
    public final HashMap<String,String> getHeaders() {

        String version = null;
        PackageManager pm = context.getPackageManager();
        // If the package lookup fails, the exception is printed and the method carries on with
        // version left null instead of aborting the header build.
        try {
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Concatenating with "" turns the int versionCode into its decimal string, for example
            // 42 becomes "42".
            version = ""+pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HashMap<String, String>  headers = new HashMap<>();
        // Both token values come from UserPrefs' static getters, not from the userPrefs instance
        // field, so they reflect whatever those getters hold at call time.
        headers.put("csrf-token", UserPrefs.getCsrfToken());
        headers.put("token-id", UserPrefs.getTokenId());
        // The header value is a fixed literal and does not change with the installed package.
        headers.put("version", "20|2.0.0");
        Log.d("TAG", "getHeaders: ");
        return headers;
    }
    // Closed polygon: the last point repeats the first one.
    public static List<LatLng> getBoundaryPoints() {
        List<LatLng> arrayList = new ArrayList<>();
        arrayList.add(new LatLng(35.7277712437567, 51.572484970092766));
        arrayList.add(new LatLng(35.73125503774198, 51.57600402832031));
        arrayList.add(new LatLng(35.733623930611664, 51.57651901245117));
        arrayList.add(new LatLng(35.738013163504526, 51.57454490661621));
        arrayList.add(new LatLng(35.74219316037368, 51.573429107666016));
        arrayList.add(new LatLng(35.74477071571645, 51.570425033569336));
        arrayList.add(new LatLng(35.74609429278491, 51.5683650970459));
        arrayList.add(new LatLng(35.747905467846515, 51.56536102294922));
        arrayList.add(new LatLng(35.75013454980853, 51.56295776367187));
        arrayList.add(new LatLng(35.7520152891544, 51.56184196472168));
        arrayList.add(new LatLng(35.75382632948074, 51.5602970123291));
        arrayList.add(new LatLng(35.755706981580985, 51.55892372131348));
        arrayList.add(new LatLng(35.757517937891244, 51.55789375305176));
        arrayList.add(new LatLng(35.75835374997911, 51.556949615478516));
        arrayList.add(new LatLng(35.75939850274211, 51.55583381652832));
        arrayList.add(new LatLng(35.76120937503262, 51.555490493774414));
        arrayList.add(new LatLng(35.76246303170342, 51.554975509643555));
        arrayList.add(new LatLng(35.76615423939732, 51.553258895874016));
        arrayList.add(new LatLng(35.77478960331035, 51.544246673583984));
        arrayList.add(new LatLng(35.778689137724655, 51.53789520263672));
        arrayList.add(new LatLng(35.78732314044766, 51.53703689575195));
        arrayList.add(new LatLng(35.795956205346506, 51.53360366821289));
        arrayList.add(new LatLng(35.801246975086364, 51.53068542480469));
        arrayList.add(new LatLng(35.804588332327086, 51.5287971496582));
        arrayList.add(new LatLng(35.80987852716731, 51.525020599365234));
        arrayList.add(new LatLng(35.811131416437966, 51.52021408081054));
        arrayList.add(new LatLng(35.811827457491454, 51.51660919189453));
        arrayList.add(new LatLng(35.81308031601315, 51.50922775268555));
        arrayList.add(new LatLng(35.81363713567767, 51.50287628173828));
        arrayList.add(new LatLng(35.81614277584662, 51.49188995361328));
        arrayList.add(new LatLng(35.81683877297176, 51.486568450927734));
        arrayList.add(new LatLng(35.81739556627887, 51.480903625488274));
        arrayList.add(new LatLng(35.81739556627887, 51.47798538208008));
        arrayList.add(new LatLng(35.81906592277075, 51.47626876831055));
        arrayList.add(new LatLng(35.81906592277075, 51.47352218627929));
        arrayList.add(new LatLng(35.820318667075945, 51.46665573120117));
        arrayList.add(new LatLng(35.82087543597704, 51.458587646484375));
        arrayList.add(new LatLng(35.817813158696616, 51.45240783691406));
        arrayList.add(new LatLng(35.81586437528822, 51.446571350097656));
        arrayList.add(new LatLng(35.81558597375359, 51.42803192138672));
        arrayList.add(new LatLng(35.81558597375359, 51.42288208007812));
        arrayList.add(new LatLng(35.813219521295345, 51.4105224609375));
        arrayList.add(new LatLng(35.810992207495154, 51.404170989990234));
        arrayList.add(new LatLng(35.80765111965716, 51.40399932861328));
        arrayList.add(new LatLng(35.80695504199865, 51.40159606933594));
        arrayList.add(new LatLng(35.804588332327086, 51.394901275634766));
        arrayList.add(new LatLng(35.80250000052263, 51.39472961425781));
        arrayList.add(new LatLng(35.802082327573316, 51.39232635498047));
        arrayList.add(new LatLng(35.79985470142067, 51.39129638671874));
        arrayList.add(new LatLng(35.79818394081299, 51.39078140258789));
        arrayList.add(new LatLng(35.79553849799263, 51.3859748840332));
        arrayList.add(new LatLng(35.794703076697026, 51.38528823852539));
        arrayList.add(new LatLng(35.793589167972705, 51.38288497924805));
        arrayList.add(new LatLng(35.79247524363311, 51.37910842895508));
        arrayList.add(new LatLng(35.78913337692465, 51.37138366699219));
        arrayList.add(new LatLng(35.78760164105091, 51.36554718017578));
        arrayList.add(new LatLng(35.78425956940441, 51.35507583618164));
        arrayList.add(new LatLng(35.78328477203738, 51.347694396972656));
        arrayList.add(new LatLng(35.78175292345153, 51.34185791015625));
        arrayList.add(new LatLng(35.78175292345153, 51.34185791015625));
        arrayList.add(new LatLng(35.778132073088976, 51.329498291015625));
        arrayList.add(new LatLng(35.77395396391129, 51.30271911621094));
        arrayList.add(new LatLng(35.77144699302495, 51.286582946777344));
        arrayList.add(new LatLng(35.7685220937701, 51.283321380615234));
        arrayList.add(new LatLng(35.76420418874981, 51.28246307373046));
        arrayList.add(new LatLng(35.7628112661615, 51.28143310546875));
        arrayList.add(new LatLng(35.7615576149784, 51.280059814453125));
        arrayList.add(new LatLng(35.76086113356249, 51.26873016357422));
        arrayList.add(new LatLng(35.7615576149784, 51.261348724365234));
        arrayList.add(new LatLng(35.758632352057305, 51.2567138671875));
        arrayList.add(new LatLng(35.754871141690366, 51.25619888305664));
        arrayList.add(new LatLng(35.75041318066425, 51.25396728515625));
        arrayList.add(new LatLng(35.74330778914181, 51.25242233276367));
        arrayList.add(new LatLng(35.74010318937073, 51.25242233276367));
        arrayList.add(new LatLng(35.7377344892439, 51.253108978271484));
        arrayList.add(new LatLng(35.73285753180566, 51.25396728515625));
        arrayList.add(new LatLng(35.729373807915394, 51.25482559204101));
        arrayList.add(new LatLng(35.72129098165948, 51.254653930664055));
        arrayList.add(new LatLng(35.711116603664394, 51.254310607910156));
        arrayList.add(new LatLng(35.70916520463913, 51.25448226928711));
        arrayList.add(new LatLng(35.70777131894265, 51.25345230102539));
        arrayList.add(new LatLng(35.70512286896814, 51.25293731689453));
        arrayList.add(new LatLng(35.70275312861798, 51.25242233276367));
        arrayList.add(new LatLng(35.70080152485188, 51.25070571899414));
        arrayList.add(new LatLng(35.69550407383317, 51.246929168701165));
        arrayList.add(new LatLng(35.688951476555985, 51.24006271362305));
        arrayList.add(new LatLng(35.6879755117541, 51.239204406738274));
        arrayList.add(new LatLng(35.68379267021534, 51.236114501953125));
        arrayList.add(new LatLng(35.682119472193015, 51.23645782470703));
        arrayList.add(new LatLng(35.677517996708055, 51.23422622680664));
        arrayList.add(new LatLng(35.67207954722265, 51.236629486083984));
        arrayList.add(new LatLng(35.667616952917776, 51.23937606811523));
        arrayList.add(new LatLng(35.66357251133869, 51.24624252319336));
        arrayList.add(new LatLng(35.66008575932827, 51.253623962402344));
        arrayList.add(new LatLng(35.65590145594017, 51.2592887878418));
        arrayList.add(new LatLng(35.65353025336979, 51.26873016357422));
        arrayList.add(new LatLng(35.64795067551667, 51.28263473510742));
        arrayList.add(new LatLng(35.639859595403166, 51.301002502441406));
        arrayList.add(new LatLng(35.63344194929109, 51.31233215332031));
        arrayList.add(new LatLng(35.63288386875378, 51.32246017456055));
        arrayList.add(new LatLng(35.631907218437654, 51.33464813232422));
        arrayList.add(new LatLng(35.631907218437654, 51.344947814941406));
        arrayList.add(new LatLng(35.632465305793744, 51.350955963134766));
        arrayList.add(new LatLng(35.633302429522054, 51.354217529296875));
        arrayList.add(new LatLng(35.63623229352969, 51.3636589050293));
        arrayList.add(new LatLng(35.63623229352969, 51.37138366699219));
        arrayList.add(new LatLng(35.636511322595766, 51.382713317871094));
        arrayList.add(new LatLng(35.63609277863135, 51.3859748840332));
        arrayList.add(new LatLng(35.63846449878154, 51.38957977294922));
        arrayList.add(new LatLng(35.640278119640456, 51.394386291503906));
        arrayList.add(new LatLng(35.644044739136845, 51.39404296875));
        arrayList.add(new LatLng(35.645858233346694, 51.39558792114257));
        arrayList.add(new LatLng(35.64711370522506, 51.398162841796875));
        arrayList.add(new LatLng(35.64753219146696, 51.40056610107422));
        arrayList.add(new LatLng(35.64753219146696, 51.40228271484375));
        arrayList.add(new LatLng(35.64781118107701, 51.404170989990234));
        arrayList.add(new LatLng(35.64781118107701, 51.406745910644524));
        arrayList.add(new LatLng(35.646416223283865, 51.43198013305664));
        arrayList.add(new LatLng(35.646416223283865, 51.439361572265625));
        arrayList.add(new LatLng(35.645858233346694, 51.45223617553711));
        arrayList.add(new LatLng(35.64571873525347, 51.459102630615234));
        arrayList.add(new LatLng(35.64390523787731, 51.463565826416016));
        arrayList.add(new LatLng(35.64446324145411, 51.467857360839844));
        arrayList.add(new LatLng(35.64836915737426, 51.480903625488274));
        arrayList.add(new LatLng(35.655622494585785, 51.48811340332031));
        arrayList.add(new LatLng(35.669569368624195, 51.49394989013672));
        arrayList.add(new LatLng(35.67821520701975, 51.49463653564453));
        arrayList.add(new LatLng(35.68686010878784, 51.49566650390625));
        arrayList.add(new LatLng(35.6971769911219, 51.49738311767578));
        arrayList.add(new LatLng(35.70386830932186, 51.498756408691406));
        arrayList.add(new LatLng(35.711674137467945, 51.503562927246094));
        arrayList.add(new LatLng(35.716691766192966, 51.509742736816406));
        arrayList.add(new LatLng(35.720036676496555, 51.51420593261719));
        arrayList.add(new LatLng(35.722545267075965, 51.52416229248046));
        arrayList.add(new LatLng(35.72338144638324, 51.52965545654297));
        arrayList.add(new LatLng(35.72366017086872, 51.53755187988281));
        arrayList.add(new LatLng(35.72366017086872, 51.54407501220703));
        arrayList.add(new LatLng(35.72421761691415, 51.555747985839844));
        arrayList.add(new LatLng(35.72338144638324, 51.568450927734375));
        arrayList.add(new LatLng(35.7277712437567, 51.572484970092766));
        return arrayList;
    }
    /**
     * Returns an absolute expiry time in epoch milliseconds, two minutes ahead: for example a
     * current time of 1,000,000 ms gives 1,120,000 ms. The multiplication 120 * 1000 is done in
     * int, but the result fits with room to spare.
     */
    public static Long getTokenExpiry() {
        return System.currentTimeMillis() + 120 * 1000;
    }
    /**
     * Scales by densityDpi / 160 (DENSITY_DEFAULT). On a 320 dpi screen the factor is 2, so 16 dp
     * gives 32 px. The float cast keeps fractional factors: at 240 dpi the factor is 1.5 rather
     * than the 1 that integer division would give.
     */
    public static float dpToPx(float dp, Context context){
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * The inverse of dpToPx, dividing by the same factor, so pxToDp(dpToPx(x)) returns x apart
     * from float rounding. For example 48 px at 480 dpi (factor 3) gives 16 dp.
     */
    public static float pxToDp(float px, Context context){
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Returns a new map with fixed values that do not depend on user state, unlike getHeaders, so
     * it needs no instance.
     */
    public static HashMap<String,String> getAjaxHeaders() {
        HashMap<String,String> headers = new HashMap<>();
        headers.put("X-Requested-With", "XMLHttpRequest");

        headers.put("Version", "1");

        return headers;
    }

    /**
     * Requires the activity's layout to contain back_arrow_ind; otherwise findViewById returns
     * null and the listener call throws. Tapping the arrow finishes the activity. The view is
     * returned so the caller can change it further, such as its visibility.
     */
    public static ImageView setupBackArrow(final Activity activity){

        ImageView backArrow = activity.findViewById(R.id.back_arrow_ind);
        backArrow.setOnClickListener(view -> activity.finish());
        return backArrow;
    }

    /**
     * Turns a numeric epoch string into text chosen by type: "all" uses the library's default
     * format, "num" date and time, "year" date only, "hour" time only, "now" returns the current
     * time in seconds, and any other type returns "error". Parsing happens before type is checked,
     * so a non-numeric str longer than two characters throws NumberFormatException even for "now".
     * A null type or str throws NullPointerException.
     */
    public static String formatPersianDate(String type, String str){
        // Defaults to 0, the Unix epoch; strings of two or fewer characters such as "" or "12" are
        // never parsed and format as that instant.
        Long time = 00L;
        if(str.length()>2){
            // Values of any length other than 10 are taken as milliseconds unchanged, so a
            // 13-digit millisecond timestamp passes straight through.
            time = Long.valueOf(str);
            // 10-digit values are seconds; convert them to milliseconds
            if(str.length() ==10)
                time = Long.valueOf(str) *1000;
        }
        // Compares with type.equals, so the match is exact and case-sensitive: "All" falls through
        // to "error".
        if(type.equals("all")) {
            PersianDate shamsi = new PersianDate(time);
            PersianDateFormat format = new PersianDateFormat();
            return format.format(shamsi);
        }
        else if(type.equals("now"))
            return Long.valueOf(System.currentTimeMillis()/1000).toString();

        else if(type.equals("num")){
            PersianDate shamsi = new PersianDate(time);
            // The pattern has no zero padding in the code itself, so how single-digit hours and
            // minutes render depends on PersianDateFormat's handling of H and m.
            PersianDateFormat format = new PersianDateFormat("Y/m/d - H:m");
            return format.format(shamsi);
        }
        else if(type.equals("year")){
            PersianDate shamsi = new PersianDate(time);
            PersianDateFormat format = new PersianDateFormat("Y/m/d");
            return format.format(shamsi);
        }
        else if(type.equals("hour")){
            PersianDate shamsi = new PersianDate(time);
            PersianDateFormat format = new PersianDateFormat("H:m:s");
            return format.format(shamsi);
        }
        return "error";
    }

    /**
     * Switches the shared toolbar between two states. When isEnabled is true it shows the logo,
     * organization block and drawer icon on a gray background and ignores title. When false it
     * shows the back arrow and title on the accent color. isEnabled is a Boolean that is unboxed,
     * so null throws NullPointerException.
     */
    public static void applyToolbar(Activity activity,Boolean isEnabled,String title){

        // Every view is looked up from the activity's current layout; a missing id yields null and
        // the following setVisibility call throws.
        TextView titleText = activity.findViewById(R.id.title_text);
        LinearLayout org_layout = activity.findViewById(R.id.linearLayout_company_name);
        ImageView orgLogo= activity.findViewById(R.id.company_logo);
        ImageView back_arrow = activity.findViewById(R.id.back_arrow_ind);
        ImageView drawerIcon = activity.findViewById(R.id.drawer_icon);
        activity.findViewById(R.id.refresh);
        final Toolbar toolbar = activity.findViewById(R.id.toolbar_);

        if(isEnabled){
            // Resources.getColor without a theme is the older single-argument form; the color
            // comes straight from the resource table.
            toolbar.setBackgroundColor(activity.getResources().getColor(R.color.gray_toolbar));
            orgLogo.setVisibility(View.VISIBLE);
            back_arrow.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            org_layout.setVisibility(View.VISIBLE);
            drawerIcon.setVisibility(View.VISIBLE);
        }
        else{
            // Each branch sets all five visibilities, so the result does not depend on which state
            // the toolbar was in before the call.
            drawerIcon.setVisibility(View.GONE);
            toolbar.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
            orgLogo.setVisibility(View.GONE);
            back_arrow.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            org_layout.setVisibility(View.GONE);
            // The title is written only in this branch because titleText stays hidden in the other
            // one.
            titleText.setText(title);
        }
    }
    /**
     * Works like applyToolbar, but in the false branch the background comes from color instead of
     * the accent color. When isEnabled is true, both color and title are ignored.
     */
    public static void applyToolbarColor(Activity activity,Boolean isEnabled,String title, String color){

        TextView titleText = activity.findViewById(R.id.title_text);
        LinearLayout org_layout = activity.findViewById(R.id.linearLayout_company_name);
        ImageView orgLogo= activity.findViewById(R.id.company_logo);
        ImageView back_arrow = activity.findViewById(R.id.back_arrow_ind);
        ImageView drawerIcon = activity.findViewById(R.id.drawer_icon);
        final Toolbar toolbar = activity.findViewById(R.id.toolbar_);

        // isEnabled is unboxed here, so passing null throws NullPointerException before any view
        // changes.
        if(isEnabled){
            drawerIcon.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(activity.getResources().getColor(R.color.gray_toolbar));
            orgLogo.setVisibility(View.VISIBLE);
            back_arrow.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            org_layout.setVisibility(View.VISIBLE);

        }
        else{
            // A switch on a String throws NullPointerException when color is null. Any value other
            // than the four listed, such as "Red" or "yellow", matches no case and leaves the
            // toolbar background as it was, while the visibility changes below still apply.
            switch (color){
                case "red":
                    toolbar.setBackgroundColor(activity.getResources().getColor(R.color.tools_red));
                    break;
                case "green":
                    toolbar.setBackgroundColor(activity.getResources().getColor(R.color.tools_green));
                    break;
                case "orange":
                    toolbar.setBackgroundColor(activity.getResources().getColor(R.color.tools_orange));
                    break;
                case "blue":
                    toolbar.setBackgroundColor(activity.getResources().getColor(R.color.tools_blue));
                    break;
            }


            // These run whatever the color value was, so the back-arrow and title layout is always
            // applied in this branch.
            drawerIcon.setVisibility(View.GONE);
            orgLogo.setVisibility(View.GONE);
            back_arrow.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            org_layout.setVisibility(View.GONE);
            titleText.setText(title);

        }
    }

    public static String getOrganizationName(String code){
        // This fallback is returned for any code not listed below.
        String orgName = "نامشخص";
        switch(code) {
            case "10":
                orgName = "ادارات مرکزي";
                break;
            case "20":
                orgName = "ادارات مرکزي-واحد دارو و طرف قرارداد";
                break;
            case "350":
                orgName = "اداره امور شعب مرکزي تهران";
                break;
            case "351":
                orgName = "اداره امور شعب شمال تهران";
                break;
            case "352":
                orgName = "اداره امور شعب جنوب تهران";
                break;
            case "353":
                orgName = "اداره امور شعب شرق تهران";
                break;
            case "354":
                orgName = "اداره امور شعب غرب تهران";
                break;
            case "1111":
                orgName = "تست";
                break;
            case "2500":
                orgName = "اداره امور شعب درجه 2 استان سمنان";
                break;
            case "2620":
                orgName = "اداره امور شعب استان البرز";
                break;
            case "2670":
                orgName = "اداره امور شعب درجه 2 استان قزوين";
                break;
            case "2700":
                orgName = "اداره امور شعب استان قم";
                break;
            case "2800":
                orgName = "اداره امور شعب استان مرکزي - اراک";
                break;
            case "3000":
                orgName = "اداره امور شعب استان اصفهان";
                break;
            case "3270":
                orgName = "امورشعب درجه2استان چهارمحال بختياري";
                break;
            case "3500":
                orgName = "اداره امور شعب استان يزد";
                break;
            case "3700":
                orgName = "اداره امور شعب استان گيلان";
                break;
            case "4300":
                orgName = "اداره امور شعب درجه 2 استان زنجان";
                break;
            case "4400":
                orgName = "اداره امور شعب استان آذربايجان شرقي";
                break;
            case "4850":
                orgName = "اداره امور شعب درجه 2 استان اردبيل";
                break;
            case "5100":
                orgName = "اداره امور شعب استان آذربايجان غربي";
                break;
            case "5600":
                orgName = "اداره امور شعب درجه 2 استان کردستان";
                break;
            case "5700":
                orgName = "اداره امور شعب استان کرمانشاه";
                break;
            case "5980":
                orgName = "اداره امور شعب درجه 2 استان ايلام";
                break;
            case "6100":
                orgName = "اداره امور شعب استان همدان";
                break;
            case "6400":
                orgName = "اداره امور شعب استان لرستان";
                break;
            case "6500":
                orgName = "اداره امور شعب استان خوزستان";
                break;
            case "7100":
                orgName = "امورشعب درجه2استان کهکيلويه و بويراحمد";
                break;
            case "7200":
                orgName = "اداره امور شعب استان فارس";
                break;
            case "7700":
                orgName = "اداره امور شعب درجه 2 استان بوشهر";
                break;
            case "7800":
                orgName = "اداره امور شعب استان هرمزگان";
                break;
            case "7900":
                orgName = "اداره امور شعب درجه 2 مناطق آزاد";
                break;
            case "8000":
                orgName = "اداره امور شعب استان کرمان";
                break;
            case "8300":
                orgName = "اداره امور شعب استان سيستان و بلوچستان";
                break;
            case "8500":
                orgName = "اداره امور شعب استان خراسان رضوي";
                break;
            case "8600":
                orgName = "اداره امور شعب درجه 2 استان خراسان شمالي";
                break;
            case "8700":
                orgName = "اداره امور شعب درجه 2 استان خراسان جنوبي";
                break;
            case "9200":
                orgName = "اداره امور شعب استان گلستان";
                break;
            case "9600":
                orgName = "اداره امور شعب استان مازندران";
                break;
        }
        return orgName;
    }
    /**
     * Picks a drawable for a provider-type code. Most types accept both a short code and a longer
     * 78x/79x code, for example "2" and "785" both give the hospital image. Codes "12" through
     * "15" and "100" have only a short form. An unlisted code such as "9" returns the nurse
     * drawable set first. A null code throws from the String switch.
     */
    public static int getTypeImage(String code){
        // Starts from this default so an unmatched code still returns a valid resource id.
        int imageResource = R.drawable.nurse;

        switch(code) {
            case "1":
            case "784":
                imageResource = R.drawable.drugstore;
                break;
            case "2":
            case "785":
                imageResource = R.drawable.hospital;
                break;
            case "3":
            case "795":
                imageResource = R.drawable.clinic;
                break;
            case "4":
            case "787":
                imageResource = R.drawable.laboratory;
                break;
            case "5":
            case "788":
                imageResource = R.drawable.imaging;
                break;
            case "6":
            case "789":
                imageResource = R.drawable.physiotherapy;
                break;
            case "10":
            case "793":
                imageResource = R.drawable.eye;
                break;
            case "7":
            case "790":
                imageResource = R.drawable.rehabilitation;
                break;
            case "11":
            case "794":
                imageResource = R.drawable.ear;
                break;
            case "13":
                imageResource = R.drawable.bone;
                break;
            case "14":
                imageResource = R.drawable.speech;
                break;
            case "15":
                imageResource = R.drawable.ambulance;
                break;
            case "100":
                imageResource = R.drawable.manangment;
                break;
            // Three codes share the teeth image: "8", "16" and "799".
            case "8":
            case "16":
            case "799":
                imageResource = R.drawable.teeth;
                break;
            case "12":
                imageResource = R.drawable.doctor;
                break;

        }
        return imageResource;
    }
    /**
     * Returns a small icon for the same kind of category code as getTypeImage, but here every
     * short code N from 1 to 16 also matches its long form 783 + N. For example "9" and "792" (783
     * + 9) both give ic_med. Anything unlisted returns ic_help. A null code throws from the String
     * switch.
     */
    public static int getCategoryIcon(String code){

        // This help icon is the fallback for any code the switch does not match.
        int imageResource = R.drawable.ic_help;
        switch(code) {
            case "1":
            case "784":
                imageResource = R.drawable.ic_drug;
                break;
            case "2":
            case "785":
                imageResource = R.drawable.ic_hospital_icon;
                break;
            case "3":
            case "786":
                imageResource = R.drawable.ic_medical_center;
                break;
            case "4":
            case "787":
                imageResource = R.drawable.ic_lablatory;
                break;
            case "5":
            case "788":
                imageResource = R.drawable.ic_camera;
                break;
            case "6":
            case "789":
                imageResource = R.drawable.ic_physiotherapy;
                break;
            case "7":
            case "790":
                imageResource = R.drawable.ic_orthopedic;
                break;

            case "9":
            case "792":
                imageResource = R.drawable.ic_med;
                break;
            case "10":
            case "793":
                imageResource = R.drawable.ic_eye;
                break;
            case "11":
            case "794":
                imageResource = R.drawable.ic_ear;
                break;
            case "12":
            case "795":
                imageResource = R.drawable.ic_doctor;
                break;
            // Categories 13/796 reuse the same physiotherapy icon as 6/789, so those two
            // categories look alike in lists.
            case "13":
            case "796":
                imageResource = R.drawable.ic_physiotherapy;
                break;
            case "14":
            case "797":
                imageResource = R.drawable.ic_support;
                break;
            case "15":
            case "798":
                imageResource = R.drawable.ic_ambulance;
                break;
            case "16":
            case "799":
                imageResource = R.drawable.ic_dentist;
                break;
            // 8/791 share the dentist icon with 16/799, so both code pairs display the same icon.
            case "8":
            case "791":
                imageResource = R.drawable.ic_dentist;
                break;

        }
        return imageResource;
    }
}
