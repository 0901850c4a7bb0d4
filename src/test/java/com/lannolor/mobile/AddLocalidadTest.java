/*
 * Covers both ways of adding a city: the list dialog with its country and province spinners, and
 * direct addLocalidad calls with a repeated id and an unknown id. Adding finishes in background
 * work, so the waits poll the stored blogs and the city's state.
 */
package com.lannolor.mobile;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.Spinner;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.manager.BlogManager;
import com.lannolor.mobile.manager.VideoCategoriaManager;
import com.lannolor.mobile.model.Localidad;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Adding a city from the country, province and city lists.
 */
public class AddLocalidadTest extends InfoclimaTestCase {

	@Test
	public void addsACityFromTheListsAndRegistersIt() throws Exception {
		// startRegisteredApp ensures DEVICE_ID is already stored before the city is added and its
		// state becomes REGISTRADO.
		ScreenSlideActivity activity = startRegisteredApp();
		activity.findViewById(R.id.addLocalidadFromLista).performClick();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		final ListView list = (ListView) dialog.findViewById(R.id.clList);
		// Polls until row 0 is a Localidad, after the default country and province have loaded
		// their cities.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getItem(0) instanceof Localidad;
			}
		});
		assertEquals("Argentina", ((Spinner) dialog.findViewById(R.id.listPaises)).getSelectedItem().toString());
		assertEquals("Buenos Aires", ((Spinner) dialog.findViewById(R.id.listProvincias)).getSelectedItem().toString());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("La Plata", ((Localidad) list.getAdapter().getItem(0)).getNombre());

		list.getAdapter().getView(0, null, list).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BlogManager.getByLocalidadId("1").size() == 3
						&& "REGISTRADO".equals(((Localidad) new Localidad().findById("1")).getEstado());
			}
		});
		assertFalse(dialog.isShowing());
		assertEquals("La Plata", Application.getLocalidadById("1").getNombre());
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(3, VideoCategoriaManager.getByLocalidadId("1").size());
	}

	@Test
	public void aCityAlreadyChosenOrUnknownIsNotAdded() throws Exception {
		ScreenSlideActivity activity = startApp();
		addCity(activity, "2");
		// The repeated id "2" is refused at once with a toast. The unknown id "99" is reported
		// only after a wait, so that check polls.
		activity.addLocalidad("2");
		assertEquals("La localidad ya se encontraba seleccioanda.", lastMessage());
		activity.addLocalidad("99");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lastMessage().equals("Localidad inexistente");
			}
		});
		// Only the first add of "2" is kept.
		assertEquals(1, Application.getLocalidades().size());
	}
}
