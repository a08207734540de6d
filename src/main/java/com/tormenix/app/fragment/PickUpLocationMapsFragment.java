/*
 * Shows a map of bus positions for the stored property and refreshes them by polling a web
 * service. onCreate builds a location client when the network and Play Services are present,
 * onStart connects it and restarts a five-second poll, and onConnected reads the last known fix,
 * whose first arrival after each resume triggers a bus request. Each successful response clears
 * the map, then draws a marker and a circle for each bus, sized by whether the first bus lies
 * within 1610 m of the user. The camera is fitted to the markers and the user only until the first
 * poll tick runs.
 */
package com.tormenix.app.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tormenix.app.R;
import com.tormenix.app.appconstants.AppConstantMethods;
import com.tormenix.app.appconstants.AppConstantStrings;
import com.tormenix.app.common.Network;
import com.tormenix.app.common.Preference;
import com.tormenix.app.models.GetBusLocationParcelable;
import com.tormenix.app.models.GetPositioningPojo;
import com.tormenix.app.models.GetPositioningResultPojo;
import com.tormenix.app.servicehelper.ServiceListener;
import com.tormenix.app.servicehelper.WebServiceHelper2;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own map-ready, location and Play Services connection listener; the callbacks share
 * state through fields rather than passing data to each other.
 */
public class PickUpLocationMapsFragment extends Fragment implements OnMapReadyCallback,
        LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code handed to the Play Services resolution dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 2404;

    private GoogleMap mMap;
    GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    /**
     * User coordinates from the first fix after each resume; they stay 0.0 until a fix arrives, so
     * early polls measure bus distance from 0,0.
     */
    private double mLatitude;
    private double mLongitude;
    private Marker marker;
    private Bitmap smallMarker;
    private LatLng mCurrentLocation;
    private Context mContext;
    /**
     * Latest bus list from the service; replaced, not merged, on each successful response.
     */
    private List<GetPositioningResultPojo> resultPojoList;
    private ProgressDialog loader;
    private ArrayList<GetBusLocationParcelable> busLocationArray = new ArrayList<>();
    private SupportMapFragment mMapFragment;
    private String propertyID = "";
    private ArrayList<GetBusLocationParcelable> busLocation = new ArrayList<>();
    /**
     * Set by setTheZoomLevel and read by setMarker, so within each loop pass the distance check
     * must run before the marker is drawn.
     */
    private boolean isBusIn1Mile = false;
    /**
     * Lets only the first location callback after each onResume start a bus request.
     */
    private boolean gotLocation = false;
    /**
     * True from onCreate until the first poll tick; while true, each drawn response also moves the
     * camera to fit the markers.
     */
    private boolean isHandlerCalled = false;
    private Runnable runnable;
    private Handler handlerOnGoing = new Handler();
    /**
     * -1 means no zoom chosen yet; setMarker replaces it with 7 the first time it draws.
     */
    private float currentZoom = -1;
    /**
     * Collects every marker setMarker adds; the camera bounds are built from this list.
     */
    private ArrayList<Marker> mAllMarker = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHandlerCalled = true;
        // Without network or Play Services mGoogleApiClient stays null, so onStart never connects
        // and no location-driven request is made; only the poller then fetches buses.
        if (Network.isNetworkAvailable(getActivity())) {
            if (isGooglePlayServicesAvailable()) {
                buildGoogleApiClient();
            }
        } else {
            Toast.makeText(getActivity(), "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pickup_location_mapsfragment, container, false);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // mMap stays null until onMapReady runs, so a bus response arriving earlier is dropped.
        mMapFragment.getMapAsync(this);
        // Scales the pin drawable to exactly 80 wide by 25 high, without bitmap filtering.
        int height = 25;
        int width = 80;
        BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.pin2_50);
        Bitmap b = bitmapdraw.getBitmap();
        smallMarker = Bitmap.createScaledBitmap(b, width, height, false);

        mContext = getActivity();
        loader = new ProgressDialog(mContext);
        loader.setMessage("Loading...");
        loader.setCancelable(false);
        resultPojoList = new ArrayList<>();
        // The preference table must be opened before getInstance is read for the property id.
        Preference.createOrOpenPreferences(mContext, AppConstantStrings.KEY_TABLE_NAME);
        propertyID = Preference.getInstance().getStringValue(AppConstantStrings.KEY_PROPERTY_ID);
        // Polling starts here, before a location is known.
        onGoingHandler();
        return view;
    }

    /**
     * Reads the property id again rather than trusting the field, and does nothing when it is null
     * or empty; the loader shown here is dismissed by either callback of getBusLocations.
     */
    private void checkAndCallBusLocationService() {
        propertyID = Preference.getInstance().getStringValue(AppConstantStrings.KEY_PROPERTY_ID);
        if (propertyID != null && propertyID.length() > 0) {
            if (AppConstantMethods.isConnectedToInternet(mContext)) {
                loader.show();
                getBusLocations(propertyID);
            } else
                AppConstantMethods.showToast(mContext, "No internet connection !");
        }
    }

    /**
     * Enqueues one asynchronous positioning request for the given property; each poll tick and
     * each first location fix calls it, so several requests can be in flight at once.
     */
    private void getBusLocations(String propertyID) {
        ServiceListener serviceListener = WebServiceHelper2.getInstance().create(ServiceListener.class);
        Call<GetPositioningPojo> call = serviceListener.getBusPositioning(propertyID);

        call.enqueue(new Callback<GetPositioningPojo>() {
            @Override
            public void onResponse(Call<GetPositioningPojo> call, Response<GetPositioningPojo> response) {
                // Dismissed first so the dialog closes even when the response is discarded below.
                loader.dismiss();
                // A null body, as Retrofit gives for a non-2xx reply, leaves the previous markers
                // in place.
                if (response.body() == null || mMap == null) {
                    return;
                }
                boolean isErrorOccured = response.body().getError();
                // When the service flags an error the map is left untouched.
                if (!isErrorOccured) {
                    // The old list and every map overlay, markers and circles alike, are wiped
                    // before the new result is drawn.
                    if (resultPojoList != null) {
                        resultPojoList.clear();
                        mMap.clear();
                    }
                    resultPojoList = response.body().getResult();
                    int resultArraySize = resultPojoList.size();
                    List<GetBusLocationParcelable> arrayBusLocations = new ArrayList<>();
                    // An empty result leaves the just-cleared map blank.
                    if (resultArraySize > 0) {
                        for (int i = 0; i < resultArraySize; i++) {
                            GetBusLocationParcelable data = new GetBusLocationParcelable();

                            data.setBusId(String.valueOf(resultPojoList.get(i).getBusId()));
                            data.setBusName(resultPojoList.get(i).getBusName());
                            data.setPropertyId(String.valueOf(resultPojoList.get(i).getPropertyId()));
                            data.setLatitude(resultPojoList.get(i).getLatitude());
                            data.setLongitude(resultPojoList.get(i).getLongitude());

                            arrayBusLocations.add(data);

                            // The first bus is the reference point: its distance from the user,
                            // checked on every pass, decides the circle size for all buses in this
                            // response.
                            double firstLat = Double.parseDouble(resultPojoList.get(0).getLatitude());
                            double firstLong = Double.parseDouble(resultPojoList.get(0).getLongitude());

                            // For example, a first bus 1200 m away sets isBusIn1Mile true and
                            // every bus gets a 1610 m circle; at 2000 m every bus gets an 8050 m
                            // circle.
                            setTheZoomLevel(mLatitude, mLongitude, firstLat, firstLong);

                            setMarker(Double.parseDouble(resultPojoList.get(i).getLatitude()),
                                    Double.parseDouble(resultPojoList.get(i).getLongitude()),
                                    firstLat, firstLong);


                            LatLng mMyCurrentLocation = new LatLng(mLatitude, mLongitude);

                            // Bounds are rebuilt on each pass from all markers so far plus the
                            // user; setMarker has just added one, so build never sees an empty
                            // builder.
                            LatLngBounds.Builder b = new LatLngBounds.Builder();
                            for (Marker marker : mAllMarker) {
                                b.include(marker.getPosition());
                                b.include(mMyCurrentLocation);
                            }
                            LatLngBounds bounds = b.build();

                            // Only while isHandlerCalled is still true; the 40 pixels of padding
                            // keep edge markers off the map border.
                            if (isHandlerCalled) {
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 40);
                                mMap.moveCamera(cu);
                            }


                        }
                        // Parcelables accumulate in busLocation across responses; nothing here
                        // clears that list.
                        busLocation.addAll(arrayBusLocations);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetPositioningPojo> call, Throwable t) {
                // A failed call only closes the loader; a later poll tick requests again.
                loader.dismiss();
            }
        });
    }

    /**
     * Schedules a self-reposting task every 5000 ms; each tick requests buses if online but
     * reposts regardless, so polling carries on through offline spells and stops only through
     * removeCallbacks.
     */
    public void onGoingHandler() {

        runnable = new Runnable() {
            @Override
            public void run() {
                // Ticks use the propertyID field as read earlier and do not show the loader.
                if (AppConstantMethods.isConnectedToInternet(mContext))
                    getBusLocations(propertyID);
                handlerOnGoing.postDelayed(runnable, 5000);
                // Clearing the flag after the first tick stops later responses from moving the
                // camera.
                isHandlerCalled = false;
            }

        };

        // The first tick fires five seconds after the view is created.
        handlerOnGoing.postDelayed(runnable, 5000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops polling when the fragment is no longer visible; onStart restarts it.
        handlerOnGoing.removeCallbacks(runnable);
        // Null when onCreate found no network or Play Services.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // The my-location layer needs either location permission; none is requested here, so
        // without one the map simply lacks it.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Registers this fragment for connection results with the location API; the connection itself
     * starts in onStart.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    private void getCurrentlocation() {
        // Does nothing without a location permission; the last known fix can be null, for instance
        // when device location is off.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null)
            {
                // Shown here and closed at once by onLocationChanged, which shows it again if it
                // starts a bus request.
                loader.show();
                onLocationChanged(mLastLocation);
            } else {
                Toast.makeText(getActivity(), "Couldn't get the location. Make sure location is enabled on the device", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        loader.dismiss();
        // Only the first fix after resume stores coordinates, so the user position is not
        // refreshed while the fragment stays resumed.
        if (!gotLocation) {
            gotLocation = true;
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();

            checkAndCallBusLocationService();
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Returns false for any status other than SUCCESS, and also shows the system dialog when the
     * user can fix the problem, such as by updating Play Services.
     */
    public boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getActivity());
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(getActivity(), result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }

            return false;
        }

        return true;
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (Network.isNetworkAvailable(getActivity())) {
            getCurrentlocation();
        } else {
            Toast.makeText(getActivity(), "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects straight away; onConnected then reads the last fix again, which only takes
        // effect if gotLocation was reset.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Draws at the bus position; fLat and fLong are not used.
     */
    private void setMarker(double busLatitude, double busLongitude, double fLat, double fLong) {
        mCurrentLocation = new LatLng(busLatitude, busLongitude);
        // Anchor 0.5,0.5 centres the icon on the bus position, and flat(true) keeps it lying on
        // the map as the camera tilts or rotates.
        marker = mMap.addMarker(new MarkerOptions().position(new LatLng(busLatitude, busLongitude)).
                flat(true)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin2_50)));

        marker.setDraggable(false);

        Circle circle;

        // The circle radius follows isBusIn1Mile: 1610 m when the first bus is near the user, else
        // 8050 m.
        if (isBusIn1Mile) {

            if (currentZoom == -1) {
                currentZoom = 7;
            }
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(busLatitude, busLongitude))      // Center Set
                    .zoom(currentZoom)                   // Zoom
                    .build();                   // Creates a CameraPosition from the builder

            circle = mMap.addCircle(new CircleOptions()
                    .center(new LatLng(
                            busLatitude, busLongitude))
                    .radius(1610)
                    .strokeColor(Color.TRANSPARENT));

        } else {
            if (currentZoom == -1) {
                currentZoom = 7;
            }
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(busLatitude, busLongitude))      // Center Set
                    .zoom(currentZoom)                   // Zoom
                    .build();

            circle = mMap.addCircle(new CircleOptions()
                    .center(new LatLng(
                            busLatitude, busLongitude))
                    .radius(8050)
                    .strokeColor(Color.TRANSPARENT));

        }
        circle.setVisible(true);
        // For the radii used here, getZoomLevel gives 14 for 1610 m and 11 for 8050 m.
        getZoomLevel(circle);

        marker.showInfoWindow();
        // Recorded after drawing so the caller's bounds include this marker.
        mAllMarker.add(marker);

    }


    @Override
    public void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
        // Removing before posting keeps a single pending tick, since onCreateView already posted
        // one and onStop may not have run.
        handlerOnGoing.removeCallbacks(runnable);
        handlerOnGoing.postDelayed(runnable, 5000);
    }

    @Override
    public void onResume() {
        super.onResume();
        isGooglePlayServicesAvailable();
        // Lets the next location callback trigger a fresh bus request after returning to the
        // fragment.
        gotLocation = false;
    }

    /**
     * Measures the geodesic distance in metres between user and bus with Location.distanceTo and
     * records whether it is within 1610 m; the returned flag is the same value stored in the
     * field.
     */
    private boolean setTheZoomLevel(double lat1, double lon1, double lat2, double lon2) {

        double limit = 1610;
        Location loc1 = new Location("");
        loc1.setLatitude(lat1);
        loc1.setLongitude(lon1);

        Location loc2 = new Location("");
        loc2.setLatitude(lat2);
        loc2.setLongitude(lon2);

        double distanceInMeters = loc1.distanceTo(loc2);
        Log.e("locationInMeters", "" + distanceInMeters);

        if (distanceInMeters <= limit) {
            isBusIn1Mile = true;
        } else {
            isBusIn1Mile = false;
        }
        return isBusIn1Mile;
    }

    public int getZoomLevel(Circle circle) {
        int zoomLevel = 0;
        if (circle != null) {
            double radius = circle.getRadius();
            // Zoom drops by one for each doubling of the radius from a base of 500 m at zoom 16:
            // 1610 m gives scale 3.22, log2 about 1.69, so 16 - 1.69 = 14.31, truncated to 14; a
            // null circle returns 0.
            double scale = radius / 500;
            zoomLevel = (int) (16 - Math.log(scale) / Math.log(2));
        }
        return zoomLevel;
    }

}
