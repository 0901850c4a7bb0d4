/*
 * Adds cities 7 and 9, then moves the pager to check that the selected city follows the page, with
 * page 0 selecting none and hiding the left buttons and photos. It then switches the unit to
 * Fahrenheit while Montevideo is shown and calls updateGrados. The shown page is redrawn at once,
 * while Punta del Este keeps Celsius until the pager moves to it.
 */
package com.lannolor.mobile;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.model.ClimaActual;

import org.junit.Test;

/**
 * Swiping between the pages.
 */
public class SwipeTest extends InfoclimaTestCase {

	@Test
	public void theSelectionFollowsThePageAndChangedDegreesAreRedrawnWhenShown() throws Exception {
		ScreenSlideActivity activity = startApp();
		addCity(activity, "7");
		addCity(activity, "9");
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Adding the second city leaves Montevideo, on page 1, selected; Punta del Este is on page
		// 2.
		assertEquals("Montevideo", Application.getLocalidadSelected().getNombre());

		pager.setCurrentItem(2);
		assertEquals("Punta del Este", Application.getLocalidadSelected().getNombre());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lyBtnsLeft).getVisibility());
		pager.setCurrentItem(0);
		assertNull(Application.getLocalidadSelected());
		assertEquals(View.GONE, activity.findViewById(R.id.lyBtnsLeft).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.lyFotos).getVisibility());

		// the unit changes while Montevideo is shown
		pager.setCurrentItem(1);
		Application.getGrado().setValor("FAHRENHEIT");
		activity.updateGrados();
		ClimaActual montevideo = Application.getLocalidadById("7").getClimaActual();
		ClimaActual punta = Application.getLocalidadById("9").getClimaActual();
		// The expected text uses the activity's own getFahrenheit, so this checks the redraw
		// rather than the conversion.
		assertEquals(activity.getFahrenheit(montevideo.getTemperaturaGrados()) + "º",
				text(page(activity, "Montevideo"), R.id.lblTemperaturaGrados));
		assertEquals(punta.getTemperaturaGrados() + "º", text(page(activity, "Punta del Este"), R.id.lblTemperaturaGrados));
		pager.setCurrentItem(2);
		assertEquals(activity.getFahrenheit(punta.getTemperaturaGrados()) + "º",
				text(page(activity, "Punta del Este"), R.id.lblTemperaturaGrados));
	}
}
