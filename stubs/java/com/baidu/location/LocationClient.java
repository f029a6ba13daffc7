package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient (a device service that no registry serves):
 * reports the platform LocationManager's last known location instead of Baidu's positioning.
 */
public class LocationClient {

	private final Context mContext;

	public LocationClient(Context context) {
		mContext = context;
	}

	/** The newest last known location of any provider, or null when there is none. */
	public Location getLastKnownLocation() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : manager.getProviders(false)) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (SecurityException e) {
				// no location permission for this provider
			}
		}
		return best;
	}

	/** The city of a location by Geocoder, or "" when unknown. */
	public String getCity(Location location) {
		try {
			List<Address> list = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (list != null && !list.isEmpty() && list.get(0).getLocality() != null) {
				return list.get(0).getLocality();
			}
		} catch (Exception e) {
			// no geocoder service
		}
		return "";
	}
}
