/*
 * Reads a last known position once, in the constructor, trying the network provider first and then
 * GPS. The getters only return what the constructor stored, so a newer position needs a new
 * instance. showSettingsAlert offers the system location settings.
 */
package com.lannolor.mobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last known location, from the network or the GPS provider.
 */
public class GPSTracker {

	private Context context;
	/**
	 * Becomes true as soon as any provider is enabled, even when neither gives a last known
	 * location; latitude and longitude then stay 0.0.
	 */
	private boolean canGetLocation = false;
	private double latitude;
	private double longitude;

	public GPSTracker(Context context) {
		this.context = context;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A network fix ends the search, so GPS is read only when the network provider is off or
		// has no last location.
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			if (locationManager.isProviderEnabled(provider)) {
				canGetLocation = true;
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					break;
				}
			}
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Offers to open the location settings.
	 */
	public void showSettingsAlert() {
		// The negative button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(context)
				.setTitle("Ubicacion")
				.setMessage("La ubicacion no esta disponible. ¿Desea habilitarla?")
				.setPositiveButton("Configurar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancelar", null)
				.show();
	}
}
