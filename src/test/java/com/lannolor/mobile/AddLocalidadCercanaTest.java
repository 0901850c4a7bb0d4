/*
 * Robolectric tests of adding a city by location. The first gives the shadow LocationManager a
 * last known network location and checks the list order, the distance text and the city added on a
 * tap. The second turns both providers off and expects an alert instead. Both rely on
 * InfoclimaTestCase helpers to wait for the background work.
 */
package com.lannolor.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.model.Localidad;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Adding a nearby city.
 */
public class AddLocalidadCercanaTest extends InfoclimaTestCase {

	@Test
	public void listsTheNearestCitiesFirstAndAddsTheOneTapped() throws Exception {
		ScreenSlideActivity activity = startApp();
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		// near Mendoza, then San Rafael
		location.setLatitude(-33.0);
		location.setLongitude(-68.6);
		// The provider has to be enabled as well as given a location; the second test shows that
		// with providers off an alert shows instead of the list.
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);

		activity.findViewById(R.id.addLocalidad).performClick();
		// The list appears only after background work, so the test polls until the latest dialog
		// holds clList.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.clList) != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.clList);
		assertEquals("Mendoza", ((Localidad) list.getAdapter().getItem(0)).getNombre());
		assertEquals("San Rafael", ((Localidad) list.getAdapter().getItem(1)).getNombre());
		// Starting from 0 requires no negative distance. Each parsed distance must be at least the
		// previous one, so the rows run nearest first.
		double previous = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			double distancia = Double.parseDouble(((Localidad) list.getAdapter().getItem(i)).getDistancia());
			assertTrue(distancia >= previous);
			previous = distancia;
		}
		TextView distancia = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.cliDistancia);
		assertTrue(distancia.getText().toString().endsWith(" km"));

		// Tapping row 0 (Mendoza) adds it, and addCityWaits returns once its three blogs are
		// stored, so the lookup by "5" finds it.
		list.getAdapter().getView(0, null, list).performClick();
		addCityWaits("5");
		assertEquals("Mendoza", Application.getLocalidadById("5").getNombre());
	}

	@Test
	public void withoutALocationTheSettingsAlertShows() throws Exception {
		ScreenSlideActivity activity = startApp();
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		activity.findViewById(R.id.addLocalidad).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The failed attempt leaves no city stored.
		assertEquals(0, Application.getLocalidades().size());
	}
}
