/*
 * Drives the settings screen opened from the main screen's menu. One test picks Fahrenheit and
 * checks that the stored unit, and every degree label on a restarted main screen, follow it. The
 * other deletes a city from the settings list and checks that its stored rows and its page are
 * gone. The helpers build ConfiguracionActivity from the intent the menu click started and wait
 * for it to finish and return to ScreenSlideActivity.
 */
package com.lannolor.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.manager.ClimaActualManager;
import com.lannolor.mobile.manager.ConfiguracionManager;
import com.lannolor.mobile.manager.PronosticoManager;
import com.lannolor.mobile.manager.VideoCategoriaManager;
import com.lannolor.mobile.model.ClimaActual;
import com.lannolor.mobile.model.Localidad;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * The settings screen, its unit and deleting a city.
 */
public class ConfiguracionTest extends InfoclimaTestCase {

	/**
	 * Robolectric records started intents instead of launching them, so the intent is taken and
	 * built into a ConfiguracionActivity by hand. The main screen must already be finishing at
	 * that point.
	 */
	private ConfiguracionActivity openConfiguracion(ScreenSlideActivity activity) {
		shadowOf(activity).clickMenuItem(R.id.configuration);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConfiguracionActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		return Robolectric.buildActivity(ConfiguracionActivity.class, intent).setup().get();
	}

	/**
	 * Polls isFinishing because the settings screen closes itself after the action, then checks
	 * that ScreenSlideActivity is the next screen it starts.
	 */
	private void waitForReturn(final ConfiguracionActivity configuracion) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return configuracion.isFinishing();
			}
		});
		assertEquals(ScreenSlideActivity.class.getName(),
				shadowOf(configuracion).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fahrenheitIsStoredAndEveryDegreeFollowsIt() throws Exception {
		ScreenSlideActivity activity = startApp();
		addCity(activity, "6");
		ConfiguracionActivity configuracion = openConfiguracion(activity);
		configuracion.findViewById(R.id.radioGradoFahrenheit).performClick();
		waitForReturn(configuracion);
		assertEquals("FAHRENHEIT", ConfiguracionManager.getGrado().getValor());

		// A fresh main screen builds its pages with the stored unit. The expected texts pass the
		// stored values through the activity's own getFahrenheit.
		activity = startApp();
		View page = page(activity, "San Rafael");
		ClimaActual clima = Application.getLocalidadById("6").getClimaActual();
		assertEquals(activity.getFahrenheit(clima.getTemperaturaGrados()) + "º", text(page, R.id.lblTemperaturaGrados));
		assertEquals(activity.getFahrenheit(clima.getTemperaturaGradosMinima()) + "º", text(page, R.id.lblTemperaturaMinima));
		// Child 0 of lyPronostico is the first forecast row, and its maximum must be converted the
		// same way.
		View pronostico = ((android.view.ViewGroup) page.findViewById(R.id.lyPronostico)).getChildAt(0);
		String maxima = ((com.lannolor.mobile.view.PronosticoItemCustomView) pronostico).getPronostico().getGradosMaxima();
		assertEquals(activity.getFahrenheit(maxima) + "º", text(pronostico, R.id.lblGradosMaxima));

		configuracion = openConfiguracion(activity);
		assertTrue(((android.widget.RadioButton) configuracion.findViewById(R.id.radioGradoFahrenheit)).isChecked());
		// Closing without a change still returns to the main screen.
		configuracion.findViewById(R.id.imgClose).performClick();
		assertEquals(ScreenSlideActivity.class.getName(),
				shadowOf(configuracion).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deletingACityRemovesItsPageAndItsRows() throws Exception {
		ScreenSlideActivity activity = startRegisteredApp();
		addCity(activity, "4");
		ConfiguracionActivity configuracion = openConfiguracion(activity);
		ListView clList = (ListView) configuracion.findViewById(R.id.clList);
		assertEquals(1, clList.getAdapter().getCount());
		// Only city "4" is listed, so row 0's delete button removes it.
		clList.getAdapter().getView(0, null, clList).findViewById(R.id.deleteLocalidad).performClick();
		waitForReturn(configuracion);

		// Deletion is checked in every store: the city, its current weather, its selected
		// forecasts and its video categories.
		assertNull(new Localidad().findById("4"));
		assertNull(ClimaActualManager.getClimaActualByLocalidad("4"));
		assertEquals(0, PronosticoManager.getSeleccionadosByLocalidad("4").size());
		assertEquals(0, VideoCategoriaManager.getByLocalidadId("4").size());
		// A newly started main screen must show one page fewer than before the delete.
		assertEquals(1, ((ViewPager) startApp().findViewById(R.id.pager)).getAdapter().getCount());
	}
}
