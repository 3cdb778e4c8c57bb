/*
 * Covers the request JSON the SDK sends to the ad server, and the device id and location that fill
 * it. Before each test, and twice inside the id test, the static instance fields of four
 * singletons are set to null by reflection. The next getInstance then builds each one from current
 * settings, while values kept in SharedPreferenceStore survive the reset.
 */
package ir.talriza.androidsdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;


import ir.talriza.androidsdk.AdActionLauncher;
import ir.talriza.androidsdk.AdContainerType;
import ir.talriza.androidsdk.AdadUtils;
import ir.talriza.androidsdk.SharedPreferenceStore;
import ir.talriza.androidsdk.device.DeviceIds;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RequestEntityTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void freshSingletons() throws Exception {
        // Each named class must declare a static field called instance; otherwise getDeclaredField
        // throws and the setup fails. Passing null as the target works because the field is
        // static.
        for (String name : new String[]{"ir.talriza.androidsdk.device.DeviceIds",
                "ir.talriza.androidsdk.location.LocationInfo",
                "ir.talriza.androidsdk.location.PlatformLocationProvider",
                "ir.talriza.androidsdk.location.GoogleLocationProvider"}) {
            Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void createRequestFillsAllSectionsWithTheGivenValues() throws Exception {
        // Robolectric's secure settings let the test choose ANDROID_ID. The request carries only
        // its hash from AdadUtils.sha256.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The arguments are the app token, the container token, VIDEO, test mode on and a null
        // last argument. Each value is then looked for in its section.
        JSONObject json = RequestEntity.createRequest(context, "app-token", "container-token",
                AdContainerType.VIDEO, true, null).toJson();
        for (String section : new String[]{"Id", "Application", "Sdk", "Ad", "Device", "Location"}) {
            assertTrue(section, json.has(section));
        }
        assertEquals("app-token", json.getJSONObject("Application").getString("Token"));
        assertEquals("container-token", json.getJSONObject("Application").getString("AdContainerToken"));
        assertEquals(context.getPackageName(), json.getJSONObject("Application").getString("PackageName"));
        assertEquals(AdContainerType.VIDEO.getCode(), json.getJSONObject("Ad").getInt("AdContainerType"));
        assertTrue(json.getJSONObject("Ad").getBoolean("TestMode"));
        assertEquals("android", json.getJSONObject("Sdk").getString("SdkType"));
        assertEquals("5.0.2", json.getJSONObject("Sdk").getString("SdkVersion"));
        assertEquals(AdadUtils.sha256("a1b2c3"), json.getJSONObject("Id").getString("AndroidId"));
        assertEquals("android", json.getJSONObject("Device").getString("OsType"));
        // Dpi comes from Robolectric's display, so only a positive value is required.
        assertTrue(json.getJSONObject("Device").getInt("Dpi") > 0);
    }

    @Test
    public void idsAreReadOnceAndReusedWithinAWeek() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "first-id");
        String first = DeviceIds.getInstance(context).getAndroidId();
        assertEquals(AdadUtils.sha256("first-id"), first);

        // After the id changes and the singletons are rebuilt, the first hash still comes back.
        // The cached id therefore outlives the singleton.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "second-id");
        freshSingletons();
        assertEquals(first, DeviceIds.getInstance(context).getAndroidId());

        // 8 * 24 * 3600 * 1000 is 691,200,000 ms, eight days back. Storing that time under
        // k_i_l_u_t makes the next read take the current id, whose hash is second-id's.
        long eightDaysAgo = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L;
        SharedPreferenceStore.getInstance().putLong(context, "k_i_l_u_t", eightDaysAgo);
        freshSingletons();
        String refreshed = DeviceIds.getInstance(context).getAndroidId();
        assertNotEquals(first, refreshed);
        assertEquals(AdadUtils.sha256("second-id"), refreshed);
    }

    @Test
    public void aLocationKnownToThePlatformReachesTheLocationSection() throws Exception {
        // The fine location permission is granted, GPS is enabled and a fix at the current time is
        // simulated. The request then carries 35.7 and 51.4 to within 1e-9.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(35.7);
        location.setLongitude(51.4);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) context.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);

        JSONObject json = RequestEntity.createRequest(context, "t", "c", AdContainerType.BANNER, false, null).toJson();
        assertEquals(35.7, json.getJSONObject("Location").getDouble("Latitude"), 1e-9);
        assertEquals(51.4, json.getJSONObject("Location").getDouble("Longitude"), 1e-9);
    }

    @Test
    public void launcherRejectsNullArguments() {
        try {
            AdActionLauncher.startActivitySafely(null, new Intent());
            fail("a null context must be rejected");
        } catch (NullPointerException expected) {
        }
        try {
            AdActionLauncher.startActivitySafely(context, null);
            fail("a null intent must be rejected");
        } catch (NullPointerException expected) {
        }
    }
}
