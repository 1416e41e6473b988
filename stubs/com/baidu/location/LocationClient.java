/*
 * Stand-in for the Baidu location SDK's LocationClient: the served SDK needs a device and Baidu's
 * location servers. This one reports the last known fix of Android's LocationManager (GPS first
 * when the option opens it, then NETWORK) to its listeners on the main thread, or a BDLocation
 * with an error type when there is none. Coordinates are passed on as Android gives them.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = lastKnownLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            // A listener may have stopped the client; otherwise repeat at the scan span.
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return new BDLocation(BDLocation.TypeCriteriaException);
        }
        try {
            if (option.openGps) {
                Location fix = lastKnown(manager, LocationManager.GPS_PROVIDER);
                if (fix != null) {
                    return new BDLocation(BDLocation.TypeGpsLocation, fix);
                }
            }
            Location fix = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
            if (fix != null) {
                return new BDLocation(BDLocation.TypeNetWorkLocation, fix);
            }
        } catch (SecurityException e) {
            return new BDLocation(BDLocation.TypeServerError);
        }
        return new BDLocation(BDLocation.TypeCriteriaException);
    }

    private static Location lastKnown(LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (IllegalArgumentException e) {
            // the device has no such provider
            return null;
        }
    }
}
