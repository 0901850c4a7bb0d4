/*
 * Exercises the stored models directly: saving, finding, updating and deleting Localidad rows, and
 * loading rows from a JSON array. It also reads back a ClimaActual's OK flag and timestamp, and
 * checks that only one GRADOS configuration row is kept. Application.initialize runs before each
 * test, ahead of the first save.
 */
package com.lannolor.mobile.model;

import static org.junit.Assert.*;

import com.lannolor.mobile.InfoclimaTestCase;
import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.manager.ClimaActualManager;
import com.lannolor.mobile.manager.ConfiguracionManager;

import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StorageRulesTest extends InfoclimaTestCase {

	@Before
	public void initializeDataBase() {
		Application.initialize(RuntimeEnvironment.getApplication());
	}

	private static Localidad localidad(String id, String estado) {
		Localidad localidad = new Localidad();
		localidad.setId(id);
		// The apostrophe here and the ? and & in the URL check that quote and query characters are
		// stored and read back unchanged.
		localidad.setNombre("Villa O'Higgins " + id);
		localidad.setOrden("4");
		localidad.setSateliteURL("http://127.0.0.1/img/satelite/" + id + ".png?w=480&h=800");
		localidad.setEstado(estado);
		return localidad;
	}

	@Test
	public void localidadRoundTripsThroughSaveFindUpdateAndDelete() {
		assertTrue(localidad("12", null).save());
		assertTrue(localidad("13", "NO_REGISTRADO").save());

		Localidad leida = (Localidad) new Localidad().findById("12");
		assertEquals("Villa O'Higgins 12", leida.getNombre());
		assertEquals("4", leida.getOrden());
		assertEquals("http://127.0.0.1/img/satelite/12.png?w=480&h=800", leida.getSateliteURL());
		// An id with no row gives null.
		assertNull(new Localidad().findById("99"));

		// An unset estado is stored as "", so the "still chosen" filter keeps the city.
		Map<?, ?> elegidas = new Localidad().getAll("estado != 'NO_REGISTRADO'");
		assertEquals(1, elegidas.size());
		assertTrue(elegidas.containsKey("12"));

		leida.setNombre("Junin");
		assertTrue(leida.update());
		assertEquals("Junin", ((Localidad) new Localidad().findById("12")).getNombre());
		assertEquals("Villa O'Higgins 13", ((Localidad) new Localidad().findById("13")).getNombre());

		assertTrue(leida.delete());
		assertNull(new Localidad().findById("12"));
		assertNotNull(new Localidad().findById("13"));
	}

	@Test
	public void loadAndSaveStoresEachElementWithOnlyItsOwnKeys() throws Exception {
		assertTrue(new Localidad().loadAndSave(new JSONArray(
				"[{\"id\":\"12\",\"nombre\":\"Azul\",\"orden\":\"4\"},{\"id\":\"13\",\"nombre\":\"Junin\"}]")));
		assertEquals("4", ((Localidad) new Localidad().findById("12")).getOrden());
		assertEquals("Junin", ((Localidad) new Localidad().findById("13")).getNombre());
		// Each element becomes a row holding only its own keys: 13 has no orden, which reads back
		// as "" rather than as 12's "4".
		assertEquals("", ((Localidad) new Localidad().findById("13")).getOrden());
	}

	@Test
	public void climaOKTimestampSurvivesReadingBack() {
		// This is two days ago in milliseconds, so the flag reads as OK but not as OK today.
		String anteayer = String.valueOf(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L);
		ClimaActual clima = new ClimaActual();
		clima.setId("12");
		clima.setLocalidadId("12");
		clima.setClimaOK("Y");
		clima.setClimaOKTimestamp(anteayer);
		assertTrue(clima.save());

		ClimaActual leido = (ClimaActual) new ClimaActual().findById("12");
		assertTrue(leido.isClimaOK());
		assertEquals(anteayer, leido.getClimaOKTimestamp());
		assertFalse(leido.isClimaOKToday());

		leido.setClimaOK("Y");
		assertTrue(leido.update());
		// After an update with climaOK Y, the row read through ClimaActualManager counts as OK
		// today, unlike with the two-day-old timestamp.
		assertTrue(ClimaActualManager.getClimaActualByLocalidad("12").isClimaOKToday());
	}

	@Test
	public void gradoIsCreatedOnceAsCelsiusAndKeepsTheStoredChoice() {
		Configuracion grado = ConfiguracionManager.getGrado();
		assertEquals("CELSIUS", grado.getValor());
		// The second call returns the row the first call created, not another one.
		assertEquals(grado.getId(), ConfiguracionManager.getGrado().getId());
		assertEquals(1, new Configuracion().getAll("codigo = 'GRADOS'").size());

		grado.setValor("FAHRENHEIT");
		assertTrue(grado.update());
		assertEquals("FAHRENHEIT", ConfiguracionManager.getGrado().getValor());
		// The stored FAHRENHEIT choice is read back, and there is still only one GRADOS row.
		assertEquals(1, new Configuracion().getAll("codigo = 'GRADOS'").size());
	}
}
