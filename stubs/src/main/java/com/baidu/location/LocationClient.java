// Stand-in for Baidu Location SDK's LocationClient (the locating service). start() hands the
// listeners, on the main thread, the last position Android's LocationManager knows (GPS, then
// network); with none it hands Double.MIN_VALUE, as the SDK does when locating fails.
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
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        // Unlike the Baidu client, which keeps sending fixes every scanSpan in the chosen
        // coorType, this posts one fix per start, in Android's WGS84 coordinates with no
        // conversion.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A stop() called before this posted task runs cancels the fix.
                if (!started) {
                    return;
                }
                BDLocation location = lastKnown();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation lastKnown() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null) {
                last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (last != null) {
                return new BDLocation(last.getLatitude(), last.getLongitude());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE);
    }
}
