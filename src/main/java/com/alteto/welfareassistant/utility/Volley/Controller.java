/*
 * Acts as the process-wide Application object: it initializes Fresco, records itself in a static
 * field and creates the user preference store. It also holds app-wide state in public mutable
 * fields, such as login and network flags, history items, services, visits, appointments and
 * paging flags. Any code holding the application object can read and change these fields. The
 * static block runs when the class loads, which is before onCreate.
 */
package com.alteto.welfareassistant.utility.Volley;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.utility.model.ClientModel;
import com.alteto.welfareassistant.utility.model.DescriptionRecord;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * اعلان پارامترهای مورد نیاز در سرتاسر برنامه
 */
public class Controller extends Application {

    public static final String TAG = "Controller";
    public String currentUser = "-";
    public boolean isLoggedIn = false;
    public boolean isNetworkReady = false;
    public boolean isPremium = false;
    public String deviceId = "-";
    public String messageIntentAction = "ir.alteto.application.contract.contract.CUSTOM_INTENT_MESSAGE";
    public String prescriptionIntentAction = "ir.alteto.application.contract.contract.CUSTOM_INTENT_SEND_PRESCRIPTION";
    public ArrayList<HashMap<String, String>> historyItems = new ArrayList<>();
    public int selectedIndex = 0;
    public ArrayList<Object> pendingObjects = new ArrayList<>();
    public ArrayList<ClientModel> services = new ArrayList<>();
    public ArrayList<ClientModel> visits = new ArrayList<>();
    public ClientModel currentVisit = new ClientModel();
    public ArrayList<DescriptionRecord> appointments = new ArrayList<>();
    public boolean scrollPagingEnabled = true;
    public boolean pageLoadIdle = true;

    private static Controller instance;
    private UserPrefs userPrefs;

    static {
        // Lets AppCompat load vector drawables referenced from resources; it runs once, when the
        // class is first loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public void onCreate() {
        super.onCreate();

        // Fresco must be initialized before any of its image views are inflated, so it comes first
        // in onCreate.
        Fresco.initialize(this);
        instance = this;
        // The base context is already attached at this point, because attachBaseContext runs
        // before onCreate.
        userPrefs = new UserPrefs(getBaseContext());
    }

    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(baseContext);
    }
}
