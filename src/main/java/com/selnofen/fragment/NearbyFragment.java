/*
 * Lists bus stops near the device, refreshed from location updates while the fragment is resumed.
 * Each new fix starts a background database query, and its result replaces the adapter's stops and
 * hides the empty view. Without the fine location permission the empty view stays visible, and its
 * button asks for the permission; with it, onResume registers for updates and onPause removes
 * them. Turning a provider on or off redoes the registration so the current best provider is used.
 */
package com.selnofen.fragment;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnofen.BusatsgApp;
import com.selnofen.R;
import com.selnofen.activity.BusScheduleActivity;
import com.selnofen.activity.HomeActivity;
import com.selnofen.adapter.NearbyStopAdapter;
import com.selnofen.database.AppDatabase;
import com.selnofen.model.Stop;
import com.selnofen.model.StopLocation;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class NearbyFragment extends Fragment
        implements LocationListener, NearbyStopAdapter.OnItemClickListener {


    RecyclerView recyclerView;

    @Inject
    AppDatabase appDb;
    View emptyView;
    AppCompatButton requestPermissionButton;

    private NearbyStopAdapter adapter;

    /**
     * Obtained in onCreate; every update call below uses it, so none can run before then.
     */
    protected LocationManager locationManager;

    /**
     * GPS whenever it is switched on, the network provider otherwise.
     */
    private String getBestProvider() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER
                : LocationManager.NETWORK_PROVIDER;
    }

    private void stopLocationUpdates() {
        // Removes every update registered with this listener, whichever provider it came from.
        locationManager.removeUpdates(this);
    }

    private void requestLocationUpdates() {
        // Updates come at most every 10000 ms and only after a move of at least 3 metres.
        locationManager.requestLocationUpdates(getBestProvider(), 10000, 3, this);
    }

    private void requestLocationPermission() {
        // The request code comes back to onRequestPermissionsResult, which only logs it.
        requestPermissions(new String[]{ACCESS_FINE_LOCATION}, 99);
    }

    /**
     * Runs the nearby query off the main thread and delivers the result back on it.
     */
    class LoadNearbyStopsTask extends AsyncTask<Location, Void, List<StopLocation>> {

        @Override
        protected List<StopLocation> doInBackground(Location... locations) {
            // Only the first location is used; loadNearbyStops passes exactly one.
            Location loc = locations[0];
            return appDb.findNearbyStops(loc);
        }


        @Override
        protected void onPostExecute(List<StopLocation> stops) {
            // Any result, even an empty list, hides the empty view.
            if (emptyView.getVisibility() != View.GONE) {
                emptyView.setVisibility(View.GONE);
            }
            adapter.setStops(stops);
        }
    }

    private void loadNearbyStops(Location location) {
        Log.d("NearbyFragment", "lat: " + location.getLatitude() + "; lon: " + location.getLongitude());
        new LoadNearbyStopsTask().execute(location);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(android.R.id.list);
        emptyView = view.findViewById(android.R.id.empty);
        requestPermissionButton = view.findViewById(R.id.btn_request_permission);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        requestPermissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocationPermission();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity is available here because onCreate follows onAttach.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // With permission already granted, any earlier updates are cleared; onResume registers
            // them again.
            locationManager.removeUpdates(this);
        } else {
            if (shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)) {
                // explain why you need location permission
                // the view is not created yet here; onResume shows it as well
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                // Asks at once when no explanation is due.
                requestLocationPermission();
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BusatsgApp.from(context).injectNearby(this);

        adapter = new NearbyStopAdapter(this);
    }

    @Override
    public void onItemClick(int index) {
        Log.d("NearbyFragment", "onItemClick: " + index);

        Stop stop = adapter.getItem(index);
        BusScheduleActivity.Launcher.launch(getActivity(), stop.getCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearby, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the page that becomes visible sets up the host's ads.
        if (isVisibleToUser) {
            ((HomeActivity) getActivity()).setupAds();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("NearbyFragment", "onLocationChanged: ");
        loadNearbyStops(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("NearbyFragment", "onProviderEnabled: ");
        // Re-registering lets getBestProvider choose again: turning GPS on moves updates from the
        // network provider to GPS.
        stopLocationUpdates();
        requestLocationUpdates();
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("NearbyFragment", "onProviderDisabled: ");
        // Turning GPS off falls back to the network provider the same way.
        stopLocationUpdates();
        requestLocationUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("NearbyFragment", "onPause: ");
        // Pairs with onResume so no fixes arrive while paused.
        stopLocationUpdates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only logs the outcome; location updates are requested from onResume, not here.
        Log.d("NearbyFragment", "requestCode " + requestCode + " ; " + Arrays.toString(grantResults));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("NearbyFragment", "onResume: ");
        if (ContextCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocationUpdates();
        } else {
            // Without permission no updates are requested and the empty view stays up.
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
