/*
 * Adds one city and checks its page in ScreenSlideActivity: the current weather labels against the
 * ClimaActual held by Application, the five forecast rows, the tap that toggles between weather
 * and forecast, and the confirmation label. Tapping that label marks the stored weather as
 * confirmed today.
 */
package com.lannolor.mobile;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.manager.ClimaActualManager;
import com.lannolor.mobile.model.ClimaActual;
import com.lannolor.mobile.view.PronosticoItemCustomView;

import org.junit.Test;

import java.util.concurrent.Callable;

/**
 * A city's page.
 */
public class PageTest extends InfoclimaTestCase {

	@Test
	public void showsTheWeatherSwitchesToTheForecastAndConfirmsToday() throws Exception {
		ScreenSlideActivity activity = startRegisteredApp();
		addCity(activity, "3");
		View page = page(activity, "Cordoba");
		final ClimaActual clima = Application.getLocalidadById("3").getClimaActual();
		// Temperature labels show the stored value with "º" appended. Humidity, pressure and wind
		// need only contain their values, since those labels may carry more text.
		assertEquals(clima.getTemperaturaGrados() + "º", text(page, R.id.lblTemperaturaGrados));
		assertEquals(clima.getTemperaturaGradosMaxima() + "º", text(page, R.id.lblTemperaturaMaxima));
		assertEquals(clima.getTemperaturaGradosMinima() + "º", text(page, R.id.lblTemperaturaMinima));
		assertEquals(clima.getTemperaturaExtendidaSensacionTermincaValor() + "º",
				text(page, R.id.lblTemperaturaExtendidaSensacionTermincaValor));
		assertTrue(text(page, R.id.lblHumedad).contains(clima.getTemperaturaExtendidaHumedadValor()));
		assertTrue(text(page, R.id.lblPresion).contains(clima.getTemperaturaExtendidaPresionValor()));
		assertTrue(text(page, R.id.lblVientos).contains(clima.getTemperaturaExtendidaVientosValor()));
		assertFalse(text(page, R.id.lblEstado).equals(""));
		assertTrue(text(page, R.id.lblUltimaActualizacion).startsWith("Actualizado"));

		ViewGroup lyPronostico = (ViewGroup) page.findViewById(R.id.lyPronostico);
		assertEquals(5, lyPronostico.getChildCount());
		PronosticoItemCustomView first = (PronosticoItemCustomView) lyPronostico.getChildAt(0);
		assertEquals(first.getPronostico().getDia(), text(first, R.id.lblDia));
		// Every forecast row except the last shows its separator; row 4 is the last of five.
		assertEquals(View.VISIBLE, first.findViewById(R.id.separatorLine).getVisibility());
		assertEquals(View.GONE, lyPronostico.getChildAt(4).findViewById(R.id.separatorLine).getVisibility());

		// Each tap on the page switches between the weather block and the forecast, and
		// Application.isShowTemperatura follows the choice.
		page.performClick();
		assertEquals(View.VISIBLE, lyPronostico.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.lyTemperatura).getVisibility());
		assertFalse(Application.isShowTemperatura());
		page.performClick();
		assertEquals(View.GONE, lyPronostico.getVisibility());
		assertTrue(Application.isShowTemperatura());

		final View lblClimaOK = page.findViewById(R.id.lblClimaOK);
		assertEquals(View.VISIBLE, lblClimaOK.getVisibility());
		lblClimaOK.performClick();
		// The confirmation is saved in the background. When the label hides, the stored row must
		// be both OK and OK for today.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lblClimaOK.getVisibility() == View.GONE;
			}
		});
		ClimaActual stored = ClimaActualManager.getClimaActualByLocalidad("3");
		assertTrue(stored.isClimaOK());
		assertTrue(stored.isClimaOKToday());
	}
}
