/*
 * Drives the bus map screen against a MockWebServer. Each test launches the entry screen, taps its
 * bus button, stores property 5001, builds the MapAcitivity that was started and takes its
 * GoogleMap. Answers to GetPositioning are queued with answer. The tests check the markers,
 * circles and camera the screen draws, the repeat request after five seconds of looper time, the
 * pause in requests while the screen is stopped, and a property with no buses.
 */
package com.tormenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.tormenix.app.acivity.ClickhereScreen;
import com.tormenix.app.acivity.MapAcitivity;
import com.tormenix.app.appconstants.AppConstantStrings;
import com.tormenix.app.common.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BusMapTest extends AppTestBase {

    /**
     * Two buses of property 5001; the tests check these coordinates on the markers, the circles
     * and the camera bounds.
     */
    static final String BUSES = "{\"Error\":false,\"Result\":["
            + "{\"BusId\":1,\"BusName\":\"Blue\",\"PropertyId\":5001,\"Latitude\":\"40.6413\",\"Longitude\":\"-73.7781\"},"
            + "{\"BusId\":2,\"BusName\":\"Green\",\"PropertyId\":5001,\"Latitude\":\"40.6460\",\"Longitude\":\"-73.7900\"}]}";

    /**
     * Kept so a test can pause, stop, restart and resume the map screen.
     */
    private ActivityController<MapAcitivity> controller;
    private FragmentActivity mapScreen;

    /**
     * The map that the entry screen's bus button opens, for a ticket of property 5001 and a
     * device at this position.
     */
    private GoogleMap openMap(double latitude, double longitude) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        return openMap();
    }

    /**
     * The map as above, on a device that has no location.
     */
    private GoogleMap openMap() throws Exception {
        launch().findViewById(R.id.showbuslocation_btn).performClick();
        // Stored after the tap but before the map screen is built, so the request asks for
        // property 5001.
        Preference.getInstance().setValue(AppConstantStrings.KEY_PROPERTY_ID, "5001");
        controller = Robolectric.buildActivity(MapAcitivity.class, untilStarted(MapAcitivity.class)).setup();
        mapScreen = controller.get();
        // Relies on getMapAsync calling back before it returns, so the one-element array already
        // holds the map at the return.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapScreen.getSupportFragmentManager().findFragmentById(R.id.framelayout)
                .getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        return map[0];
    }

    private static void assertAt(double latitude, double longitude, LatLng position) {
        assertEquals(latitude, position.latitude, 1e-9);
        assertEquals(longitude, position.longitude, 1e-9);
    }

    @Test
    public void busesNearTheUserAreDrawnAndFramed() throws Exception {
        answer(BUSES);
        GoogleMap map = openMap(40.6420, -73.7790);
        assertEquals("GetPositioning 5001", sent());
        // Markers are drawn from the network answer, so the test idles until both are there.
        until(() -> map.markers.size() == 2);

        assertAt(40.6413, -73.7781, map.markers.get(0).getPosition());
        assertAt(40.6460, -73.7900, map.markers.get(1).getPosition());
        assertEquals(2, map.circles.size());
        // With the device close to the buses, the first circle's radius is 1610 m.
        assertEquals(1610, map.circles.get(0).getRadius(), 0);
        assertAt(40.6460, -73.7900, map.circles.get(1).getCenter());
        // The bounds span the buses' extremes: south from Blue's 40.6413, west from Green's
        // -73.7900, north from Green's 40.6460, east from Blue's -73.7781.
        assertAt(40.6413, -73.7900, map.camera.bounds.southwest);
        assertAt(40.6460, -73.7781, map.camera.bounds.northeast);
    }

    @Test
    public void farBusesGetWideCirclesAndPollsRedrawWithoutMovingCamera() throws Exception {
        answer(BUSES, BUSES.replace("40.6413", "40.6500"));
        GoogleMap map = openMap(40.7000, -73.9000);
        sent();
        until(() -> map.markers.size() == 2);
        // From a device at 40.7000,-73.9000, the circle around Green widens to 8050 m.
        assertEquals(8050, map.circles.get(1).getRadius(), 0);
        CameraUpdate firstCamera = map.camera;

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("GetPositioning 5001", sent());
        // The second answer moves Blue to 40.6500, so a change in marker 0 shows that the repeat
        // answer was drawn.
        until(() -> map.markers.get(0).getPosition().latitude == 40.6500);
        assertEquals(2, map.markers.size());
        assertEquals(2, map.circles.size());
        // assertSame shows the camera was not moved again: the CameraUpdate is still the first
        // one.
        assertSame(firstCamera, map.camera);

        // Polling pauses while the screen is away; back, the screen asks again for the device's
        // position and goes on polling.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten stopped seconds add no request: the count stays at the first request plus one
        // repeat.
        assertEquals(2, server.getRequestCount());
        answer(BUSES, BUSES);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("GetPositioning 5001", sent());
        assertEquals("GetPositioning 5001", sent());
    }

    @Test
    public void busesArePolledWithoutLocation() throws Exception {
        answer(BUSES);
        GoogleMap map = openMap();
        // Without a location a request is still sent; the test waits for it after five seconds of
        // looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("GetPositioning 5001", sent());
        until(() -> map.markers.size() == 2);
    }

    @Test
    public void propertyWithoutBusesDrawsNothingAndExitReturns() throws Exception {
        answer("{\"Error\":false,\"Result\":[]}");
        GoogleMap map = openMap(40.6420, -73.7790);
        sent();
        // No markers are drawn for an empty list, so the dialog closing is what marks the answer
        // as handled.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(map.markers.isEmpty());
        // A null camera shows the map was never moved for an empty list.
        assertNull(map.camera);

        mapScreen.findViewById(R.id.exit_btn).performClick();
        // Exit starts the entry screen and finishes the map screen.
        untilStarted(ClickhereScreen.class);
        assertTrue(mapScreen.isFinishing());
    }
}
