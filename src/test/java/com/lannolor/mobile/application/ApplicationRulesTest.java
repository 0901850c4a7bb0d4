/*
 * Tests Application's static city list and unit choice, and the Configuration loader. Cities sort
 * by orden read as an integer, and pager index i selects the city at position i-1. Adding and
 * deleting keep the stored orden values running 0, 1, 2 and so on.
 */
package com.lannolor.mobile.application;

import static org.junit.Assert.*;

import com.lannolor.mobile.InfoclimaTestCase;
import com.lannolor.mobile.model.Configuracion;
import com.lannolor.mobile.model.Localidad;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ApplicationRulesTest extends InfoclimaTestCase {

	private static Localidad localidad(String id, String orden) {
		Localidad localidad = new Localidad();
		localidad.setId(id);
		localidad.setNombre("Ciudad " + id);
		localidad.setOrden(orden);
		return localidad;
	}

	private static Localidad stored(String id) {
		return (Localidad) new Localidad().findById(id);
	}

	private static Configuracion grado(String valor) {
		Configuracion grado = new Configuracion();
		grado.setValor(valor);
		return grado;
	}

	@Test
	public void ordersByOrdenAsIntegerAndSelectsByPagerIndex() {
		Map<String, Localidad> localidades = new HashMap<String, Localidad>();
		// Orden 10, 9 and 0 sort numerically as 0, 9, 10, so positions 0 to 2 hold ids 3, 2, 1;
		// compared as text they would give 0, 10, 9.
		localidades.put("1", localidad("1", "10"));
		localidades.put("2", localidad("2", "9"));
		localidades.put("3", localidad("3", "0"));
		Application.setLocalidades(localidades);
		assertEquals("3", Application.getLocalidadByIdx(0).getId());
		assertEquals("2", Application.getLocalidadByIdx(1).getId());
		assertEquals("1", Application.getLocalidadByIdx(2).getId());

		Application.setLocalidadSelectedIdx(0);
		assertNull(Application.getLocalidadSelected());
		assertFalse(Application.isLocalidadSelected());
		// Index 0 is the cityless page, so nothing is selected there; index 2 maps to position 1,
		// which is id "2".
		Application.setLocalidadSelectedIdx(2);
		assertEquals("2", Application.getLocalidadSelected().getId());
		assertTrue(Application.isLocalidadSelected());
		// This form asks whether the id is in the city list, not whether it is the selected city:
		// "1" gives true while "2" is the selection.
		assertTrue(Application.isLocalidadSelected("1"));
		assertFalse(Application.isLocalidadSelected("4"));
	}

	@Test
	public void addGivesTheNextOrdenAndDeleteRenumbersTheStoredRest() {
		Application.initialize(RuntimeEnvironment.getApplication());
		Application.setLocalidades(new HashMap<String, Localidad>());
		Application.addLocalidad(localidad("5", null));
		Application.addLocalidad(localidad("6", null));
		Application.addLocalidad(localidad("7", null));
		// Cities 5, 6 and 7 get orden 0, 1 and 2, each written to its stored row.
		assertEquals("2", stored("7").getOrden());
		assertEquals("7", Application.getLocalidadByIdx(2).getId());

		Application.deleteLocalidad(Application.getLocalidadById("6"));
		// Deleting 6 moves 7 from orden 2 to 1 in the database as well, so 7 is now at position 1.
		assertEquals("0", stored("5").getOrden());
		assertEquals("1", stored("7").getOrden());
		assertEquals("7", Application.getLocalidadByIdx(1).getId());

		// A city whose row is still stored (unregistered) is taken back by updating that row.
		Localidad baja = stored("6");
		baja.setEstado("NO_REGISTRADO");
		baja.update();
		Application.addLocalidad(localidad("6", null));
		// Taking 6 back clears its estado to "" and gives it the next orden after 5 and 7, which
		// is 2.
		assertEquals("", stored("6").getEstado());
		assertEquals("2", stored("6").getOrden());
	}

	@Test
	public void gradosTurnCelsiusTextIntoTruncatedFahrenheit() {
		Application.setGrado(grado("FAHRENHEIT"));
		// Fahrenheit is C*9/5+32 with the fraction cut off: 21.5 gives 70.7, shown as 70, and -18
		// gives -0.4, cut to 0. Text that is not a number, such as S/D, comes back unchanged.
		assertEquals("68", Application.getGrados("20"));
		assertEquals("70", Application.getGrados("21.5"));
		assertEquals("0", Application.getGrados("-18"));
		assertEquals("S/D", Application.getGrados("S/D"));
		Application.setGrado(grado("CELSIUS"));
		assertEquals("21.5", Application.getGrados("21.5"));
	}

	@Test
	public void loadTakesOnlyServerUrlFromThePropertiesFile() throws Exception {
		// load rewrites the static SERVER_URL, so its value is saved here and put back in finally
		// to keep later tests on the default.
		String serverUrl = Configuration.SERVER_URL;
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		try {
			File missing = new File(dir, "nuevo.properties");
			// A missing file still counts as loaded: load creates it and SERVER_URL keeps its
			// value.
			assertTrue(Configuration.load(missing.getPath()));
			assertTrue(missing.exists());
			assertEquals(serverUrl, Configuration.SERVER_URL);

			File file = new File(dir, "prueba.properties");
			FileWriter w = new FileWriter(file);
			w.write("SERVER_URL=http://127.0.0.1:9/ws\nSERVER_API_URL=/api\nSERVER_URL_NAME=otro\n");
			w.close();
			assertTrue(Configuration.load(file.getPath()));
			assertEquals("http://127.0.0.1:9/ws", Configuration.SERVER_URL);
			// The photo URL is SERVER_URL plus "/?action=getFotos"; the file's SERVER_API_URL
			// "/api" does not enter it.
			assertEquals("http://127.0.0.1:9/ws/?action=getFotos", Configuration.getFotosByLocalidadIdURL());
		} finally {
			Configuration.SERVER_URL = serverUrl;
		}
	}
}
