/*
 * Takes one location snapshot in the constructor and never refreshes it. GPS is asked first; the
 * network provider is asked only when GPS is off or has no cached fix. Callers check
 * canGetLocation before using the coordinates, because both getters return 0 without a fix.
 * showSettingsAlert offers to open the system location settings.
 */
package in.brabevel.easyEnterprise.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the device's last known location from the GPS or network provider; 0 while there is no fix.
 */
public class GPSTracker {
	private final Context context;
	private Location location;

	@SuppressLint("MissingPermission")
	public GPSTracker(Context context) {
		this.context = context;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			// The null check keeps the network provider from replacing a GPS fix.
			// getLastKnownLocation may itself return null, and then the next provider is tried.
			if (location == null && manager.isProviderEnabled(provider)) {
				location = manager.getLastKnownLocation(provider);
			}
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}

	public void showSettingsAlert() {
		new AlertDialog.Builder(context)
				.setTitle("GPS settings")
				.setMessage("GPS is not enabled. Do you want to go to the settings menu?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.show();
	}
}
