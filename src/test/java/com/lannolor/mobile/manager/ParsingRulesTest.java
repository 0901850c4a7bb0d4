/*
 * Checks how server JSON turns into model objects. Response wraps the raw text and hands back
 * status, message and data fields, giving nested objects and arrays as JSON text. The managers
 * build cities, photos, blogs and video categories from that, deriving each child's id from its
 * parent's. Payloads are written with single quotes and turned into JSON by json().
 */
package com.lannolor.mobile.manager;

import static org.junit.Assert.*;

import com.lannolor.mobile.InfoclimaTestCase;
import com.lannolor.mobile.model.Blog;
import com.lannolor.mobile.model.BlogEntrada;
import com.lannolor.mobile.model.Localidad;
import com.lannolor.mobile.model.Pronostico;
import com.lannolor.mobile.model.VideoCategoria;
import com.lannolor.mobile.model.VideoEntrada;
import com.lannolor.mobile.provider.Images;
import com.lannolor.mobile.restful.client.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ParsingRulesTest extends InfoclimaTestCase {

	/**
	 * A complete current-weather object; removing a field such as grados makes buildLocalidad
	 * reject the whole city.
	 */
	private static final String CLIMA = "{'grados':'21','gradosMaxima':'25','gradosMinima':'12','humedad':'60',"
			+ "'presion':'1013','vientos':'10','sensacionTermica':'20','estado':'1','momentoDia':'d','ultimaActualizacion':'10:00'}";

	/**
	 * Every single quote becomes a double quote, so no value in these payloads may hold an
	 * apostrophe.
	 */
	private static String json(String text) {
		return text.replace('\'', '"');
	}

	private static Response success(String data) {
		return new Response(json("{'status':'success','data':" + data + "}"));
	}

	private static String pronostico(String dia) {
		return "{'estado':'1','estadoNoche':'0','momentoDia':'d','gradosMinima':'10','gradosMaxima':'20','uv':'5',"
				+ "'viento':'12','vientoOrientacion':'N','dia':'Lunes','diaNumero':'" + dia + "'}";
	}

	private static String foto(String id, String estado, String fecha, String nombre) {
		return "{'id':'" + id + "','deviceId':'d','localidadId':'1','estado':'" + estado + "','fecha':'" + fecha
				+ "','localidadNombre':'" + nombre + "','url':'http://127.0.0.1/fotos/" + id + ".jpg'}";
	}

	/**
	 * Builds a city with one forecast per day number, each forecast's id equal to its day, and
	 * returns the days in the order getPronosticosOrdered gives.
	 */
	private static List<String> diasOrdenados(String... dias) {
		Localidad localidad = new Localidad();
		for (String dia : dias) {
			Pronostico pronostico = new Pronostico();
			pronostico.setId(dia);
			pronostico.setDiaNumero(dia);
			localidad.addPronostico(pronostico);
		}
		List<String> ordenados = new ArrayList<String>();
		for (Pronostico pronostico : localidad.getPronosticosOrdered()) {
			ordenados.add(pronostico.getDiaNumero());
		}
		return ordenados;
	}

	@Test
	public void responseKeepsDataAsTextAndReportsErrors() throws Exception {
		Response ok = success("{'id':7,'localidad':{'nombre':'Azul'},'fotos':[{'id':'1'}]}");
		assertTrue(ok.isStatusSuccess());
		// Data fields come back as text: the number 7 as "7", and the nested object and array as
		// JSON strings that are parsed again here.
		assertEquals("7", ok.getData("id"));
		assertEquals("Azul", new JSONObject((String) ok.getData("localidad")).getString("nombre"));
		assertEquals(1, new JSONArray((String) ok.getData("fotos")).length());

		Response error = new Response(json("{'status':'error','errorMessage':'Localidad inexistente'}"));
		assertTrue(error.isStatusError());
		assertFalse(error.isStatusSuccess());
		assertEquals("Localidad inexistente", error.getMessage());

		// A body that is not JSON gives a null status instead of an exception, and it counts as
		// not successful.
		Response roto = new Response("<html>502 Bad Gateway</html>");
		assertNull(roto.getStatus());
		assertFalse(roto.isStatusSuccess());

		Response caida = Response.buildResponse(new IOException("sin red"));
		assertTrue(caida.isStatusError());
		assertEquals("sin red", caida.getMessage());
	}

	@Test
	public void buildLocalidadTakesTheCallersIdAndRejectsAnIncompletePayload() {
		String localidad = "{'nombre':'Azul','videoId':'v1','sateliteURL':'http://127.0.0.1/img/satelite/42.png',"
				+ "'paisId':'1','provinciaId':'2','climaActual':" + CLIMA + ",'pronosticos':["
				+ pronostico("31") + "," + pronostico("01") + "]}";
		Localidad azul = LocalidadManager.buildLocalidad(success("{'localidad':" + localidad + "}"), "42");
		// The id is the caller's "42", not one taken from the payload, and the current weather
		// shares it. Each forecast's id is 42, then 000, then its two-digit day, so day 31 gives
		// 4200031.
		assertEquals("42", azul.getId());
		assertEquals("42", azul.getClimaActual().getId());
		assertEquals("42", azul.getClimaActual().getLocalidadId());
		assertEquals(2, azul.getPronosticos().size());
		for (Pronostico pronostico : azul.getPronosticos().values()) {
			assertEquals("42", pronostico.getLocalidadId());
			assertEquals("42000" + pronostico.getDiaNumero(), pronostico.getId());
		}

		String incompleta = localidad.replace("'grados':'21',", "");
		// One missing field makes buildLocalidad return null instead of a partly filled city.
		assertNull(LocalidadManager.buildLocalidad(success("{'localidad':" + incompleta + "}"), "42"));
	}

	@Test
	public void pronosticosStayInCalendarOrderAcrossMonthEnd() {
		// The first case crosses a month end, so 29, 30 and 31 come before 01 and 02; within one
		// month the days sort numerically.
		assertEquals(Arrays.asList("29", "30", "31", "01", "02"), diasOrdenados("01", "31", "29", "02", "30"));
		assertEquals(Arrays.asList("08", "09", "10", "11", "12"), diasOrdenados("10", "12", "08", "11", "09"));
	}

	@Test
	public void imagesProviderShowsOnlyPublishedPhotosNewestFirst() {
		// The provider's lists are static fields, so they are saved here and put back in finally
		// for later tests.
		String[] urls = Images.imageUrls, thumbs = Images.imageThumbUrls, nombres = Images.imageLocalidades;
		try {
			// Only photos with estado 1 are listed, newest fecha first: photo 2 (estado 3) is
			// dropped, and photo 3 at ...500000 comes before photo 1 at ...000000. The thumbs
			// reuse the full URLs, and the names follow the same order.
			FotoManager.populateImagesProvider(success("{'fotos':[" + foto("1", "1", "1700000000000", "Azul") + ","
					+ foto("2", "3", "1700000900000", "Tandil") + "," + foto("3", "1", "1700000500000", "Junin") + "]}"));
			assertArrayEquals(new String[] { "http://127.0.0.1/fotos/3.jpg", "http://127.0.0.1/fotos/1.jpg" }, Images.imageUrls);
			assertArrayEquals(Images.imageUrls, Images.imageThumbUrls);
			assertArrayEquals(new String[] { "Junin", "Azul" }, Images.imageLocalidades);
		} finally {
			Images.imageUrls = urls;
			Images.imageThumbUrls = thumbs;
			Images.imageLocalidades = nombres;
		}
	}

	@Test
	public void blogAndVideoIdsAreBuiltFromTheLocalidad() throws Exception {
		Blog blog = BlogManager.buildBlog(new JSONObject(json("{'id':'2','nombre':'Agro','localidadId':'12','blogEntradas':"
				+ "[{'id':'5','titulo':'t','url':'u','imagenUrl':'i','fecha':'1700000000000','orden':'1'}]}")));
		// A blog id is the localidad id followed by the payload id padded to four digits, so 12
		// and 0002 give 120002, while the payload id stays as codigo. Entry 5 appends 0005 to
		// that, giving 1200020005.
		assertEquals("120002", blog.getId());
		assertEquals("2", blog.getCodigo());
		BlogEntrada blogEntrada = blog.getBlogEntradas().values().iterator().next();
		assertEquals("120002", blogEntrada.getBlogId());
		assertEquals("1200020005", blogEntrada.getId());

		String video = "{'id':'%s','titulo':'t','videoUrl':'v','imagenUrl':'i','fecha':'1700000000000','orden':'1'}";
		VideoCategoria categoria = VideoCategoriaManager.buildVideoCategoria(new JSONObject(json("{'id':'1','nombre':'Clima',"
				+ "'localidadId':'12','videoEntradas':[" + String.format(video, "7") + "," + String.format(video, "") + "]}")));
		assertEquals("120001", categoria.getId());
		assertEquals("1", categoria.getCodigo());
		// The entry with an empty id is left out, so only entry 7 remains; its id is 120001
		// followed by 0007.
		assertEquals(1, categoria.getVideoEntradas().size());
		VideoEntrada videoEntrada = categoria.getVideoEntradas().values().iterator().next();
		assertEquals("120001", videoEntrada.getVideoCategoriaId());
		assertEquals("1200010007", videoEntrada.getId());
	}
}
