package com.lanlador.paysdk.framework.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The phone's position for the SDK's requests: the last fix Android knows (GPS, then network).
 */
public class LocService {
    private final Context context;

    public LocService(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The last known location, or null when there is none or no permission. */
    public Location getLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
