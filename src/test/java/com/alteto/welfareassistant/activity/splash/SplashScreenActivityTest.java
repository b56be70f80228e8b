package com.alteto.welfareassistant.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;


import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.OnboardingActivity;
import com.alteto.welfareassistant.start.AppStart;
import com.alteto.welfareassistant.start.HostRunner;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.StubServer;

/** The start: seeding the lookup tables, downloading the labels, and the first route. */
@RunWith(HostRunner.class)
public class SplashScreenActivityTest extends ServerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    private int assetRows(String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).length();
        }
    }

    private String dataLabel() throws Exception {
        try (InputStream in = app.openFileInput("data-label")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void firstRunSeedsTablesOnceStoresLabelsAndOpensOnboarding() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = AppStart.awaitNextActivity(splash, 20000);

        assertNotNull("the splash opened no screen", next);
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(dataLabel().contains("\"message\":\"OK\""));
        long types = TestHost.tableRows("contractor_type");
        long options = TestHost.tableRows("conoption");
        long links = TestHost.tableRows("contractor_type_conoption");
        assertEquals(assetRows("contractor_type"), types);
        assertEquals(assetRows("conoption_name"), options);
        assertEquals(assetRows("contractor_type_conoption"), links);

        // a second start finds the tables filled and adds nothing
        Activity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertNotNull(AppStart.awaitNextActivity(again, 20000));
        assertEquals(types, TestHost.tableRows("contractor_type"));
        assertEquals(options, TestHost.tableRows("conoption"));
        assertEquals(links, TestHost.tableRows("contractor_type_conoption"));
    }

    @Test
    public void failedUpdateCheckShowsRetryAndRetryTriesAgain() throws Exception {
        server.route("backend.example", "/api/last-update", request -> StubServer.Response.text(503, "down"));
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertNull(AppStart.awaitNextActivity(splash, 3000));
        View retry = splash.findViewById(R.id.retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.continue_offline).getVisibility());

        server.route("backend.example", "/api/last-update", request -> {
            com.google.gson.JsonObject reply = new com.google.gson.JsonObject();
            reply.addProperty("updated_at", "2026-12-02 08:00:00");
            return StubServer.Response.json(reply);
        });
        retry.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent next = AppStart.awaitNextActivity(splash, 20000);
        assertNotNull(next);
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
    }
}
