/*
 * Covers the parts that lean on the platform and outside services. These are filling an entry's
 * place from a location fix through the geocoder, whether launch goes through the ad splash, and
 * the settings screen changing the font size with its thanks and privacy rows hidden. Permissions,
 * the location manager, the geocoder and package metadata are all set through Robolectric shadows.
 * The main looper's clock is advanced by hand.
 */
package com.renrevex.diary;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velsadex.slib.ad.activity.ad.STcSplashActivity;
import com.velsadex.slib.android.SLocation;
import com.velsadex.slib.business.SAdController;
import com.velsadex.slib.dialog.SNumberPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Helpers.reset();
    }

    /**
     * Reads a field declared on the object's own class, private or not; inherited fields are not
     * found.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Advances the main looper's clock, running the tasks posted with delays up to that point.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Opens the editor for a new entry and makes the geocoder deep inside its location client
     * answer one fixed address. It then taps the place switch and waits the given seconds.
     */
    private EditActivity tapPlace(int seconds) throws Exception {
        Intent i = new Intent(app, EditActivity.class).putExtra("EXTRA_ID", EditActivity.ID_TO_CREATE_NEW);
        EditActivity a = Robolectric.buildActivity(EditActivity.class, i).setup().get();
        Address addr = new Address(Locale.US);
        addr.setFeatureName("Central Park");
        addr.setLocality("New York");
        shadowOf((Geocoder) field(field(field(a, "mLoc"), "mLocationClient"), "mGeocoder")).setFromLocation(Collections.singletonList(addr));
        a.findViewById(R.id.sis_edit_pos).performClick();
        idle(seconds);
        return a;
    }

    private static String place(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_edit_position)).getText().toString();
    }

    @Test
    public void placeFillsFromTheDevicesFix() throws Exception {
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        EditActivity a = tapPlace(1);
        // Without location permission the tap asks for it, fine location first.
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        EditActivity b = tapPlace(31);
        // With permission but no fix, the place reads Locating failed once 31 s have passed.
        assertEquals("Locating failed", place(b));
        SLocation loc = new SLocation(b);
        loc.start(null, 0);
        idle(10);
        loc.stop();
        loc.start(null, 0);
        idle(10);
        loc.start(null, 0);
        idle(25);
        // 35 s have passed since the second start but only 25 s since the third, and the state
        // must still be locating.
        assertEquals(SLocation.STATE_LOCATING, loc.getState());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.78);
        fix.setLongitude(-73.97);
        fix.setTime(System.currentTimeMillis());
        // With a last known GPS fix the place resolves within a second, the feature name and
        // locality joined by a comma.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        a = tapPlace(1);
        assertEquals("Central Park, New York", place(a));
        a.findViewById(R.id.sis_edit_pos).performClick();
        // A second tap hides the place row; a third brings it back with the address.
        assertEquals(View.GONE, a.findViewById(R.id.lay_edit_position).getVisibility());
        a.findViewById(R.id.sis_edit_pos).performClick();
        idle(1);
        assertEquals("Central Park, New York", place(a));
        ((TextView) a.findViewById(R.id.ste_edit_input)).setText("A walk");
        a.findViewById(R.id.sib_edit_save).performClick();
        Helpers.settle();
        List<Record> saved = new ArrayList<>();
        // The saved entry is read back through DataController, and settle lets the result arrive.
        DataController.getInstance(app).queryRecords("", 0, 10, saved::addAll);
        Helpers.settle();
        assertEquals("Central Park, New York", saved.get(0).address);
    }

    @Test
    public void launchShowsTheSplashOnlyWithAds() throws Exception {
        LaunchActivity la = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // With the default metadata, launch goes straight to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(la).getNextStartedActivity().getComponent().getClassName());

        ApplicationInfo ai = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // With the metadata cleared and the ad config set, launch still skips the splash, and a
        // splash opened by hand finishes at once with result code 2.
        ai.metaData = null;
        SAdController.getInstance().setConfigString("T");
        la = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(la).getNextStartedActivity().getComponent().getClassName());
        Activity s = Robolectric.buildActivity(STcSplashActivity.class).setup().get();
        assertTrue(s.isFinishing());
        assertEquals(2, shadowOf(s).getResultCode());

        ai.metaData = new Bundle();
        // With both ad ids in the metadata, launch opens the splash, which stays up and then
        // finishes within 2 s. Its result, fed back to launch, moves on to the main screen.
        ai.metaData.putString("com.velsadex.ad.tc.appid", "x1");
        ai.metaData.putString("com.velsadex.ad.tc.unitid", "x2");
        la = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent splash = shadowOf(la).getNextStartedActivity();
        assertEquals(STcSplashActivity.class.getName(), splash.getComponent().getClassName());
        s = Robolectric.buildActivity(STcSplashActivity.class, splash).setup().get();
        assertFalse(s.isFinishing());
        idle(2);
        assertTrue(s.isFinishing());
        shadowOf(la).receiveResult(splash, shadowOf(s).getResultCode(), null);
        assertEquals(MainActivity.class.getName(), shadowOf(la).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpaidAndSignedOutKeepTheSettings() throws Exception {
        Configs.setGuideOn(false);
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The thanks and privacy rows stay hidden in this state.
        assertEquals(View.GONE, a.findViewById(R.id.lay_set_thanks).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lay_set_privacy_settings).getVisibility());
        int before = Configs.getFontSize();
        a.findViewById(R.id.lay_set_font).performClick();
        idle(0);
        SNumberPickerDialog dlg = (SNumberPickerDialog) a.getFragmentManager().findFragmentByTag("SNumberPickerDialog");
        SNumberPickerDialog.Info info = (SNumberPickerDialog.Info) field(dlg, "mInfo");
        // Fires the picker's listener with the maximum, or with the minimum when already at the
        // maximum, so the value always differs.
        info.listener.onValueChanged(dlg, info.value, info.value == info.maxValue ? info.minValue : info.maxValue);
        int chosen = Configs.getFontSize();
        assertNotEquals(before, chosen);
        idle(1);
        // After a second the new size also reaches Params.current, and the guide flag stays off.
        assertEquals(chosen, Params.current().fontSize);
        assertEquals(chosen, Configs.getFontSize());
        assertFalse(Configs.isGuideOn());
    }
}
