/*
 * Fills the local database with sample data from bundled JSON assets, with one loader per data
 * set: selected localities with their current weather and forecasts, blogs with entries, video
 * categories with entries, current weather alone, and forecasts alone. Each loader has an
 * isXLoaded check that is true once its table holds any row, so a caller can load each set only
 * once. Every loader parses its asset with org.json, builds model objects key by key and saves
 * each one. On a JSONException it prints the stack trace and stops, keeping the rows already
 * saved.
 */
package com.lannolor.mobile.util;

import android.content.Context;

import com.lannolor.mobile.model.Blog;
import com.lannolor.mobile.model.BlogEntrada;
import com.lannolor.mobile.model.ClimaActual;
import com.lannolor.mobile.model.Localidad;
import com.lannolor.mobile.model.Pronostico;
import com.lannolor.mobile.model.VideoCategoria;
import com.lannolor.mobile.model.VideoEntrada;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataBaseTestValues {

	/**
	 * Any Localidad row counts, whatever loader saved it.
	 */
	public static boolean isLocalidadesLoaded(Context context) {
		return !new Localidad().getAll().isEmpty();
	}

	public static void loadLocalidades(Context context) {

		try {

			JSONArray localidades;
			JSONArray pronosticos;

			JSONObject localidad;
			JSONObject climaActual;
			JSONObject pronostico;

			// Expected shape is
			// {localidades:[{id,orden,nombre,videoId,sateliteURL,paisId,provinciaId,climaActual:{...},pronosticos:[...]}]};
			// getString throws on an absent key, which ends the whole load.
			JSONObject json = new JSONObject(loadJSONFromAsset(context, "localidadesSeleccionadas.json"));
			localidades = json.getJSONArray("localidades");

			for (int localidadesIdx = 0; localidadesIdx < localidades.length(); localidadesIdx++) {

				localidad = localidades.getJSONObject(localidadesIdx);

				Localidad localidadObject = new Localidad();
				localidadObject.setId(localidad.getString("id"));
				localidadObject.setOrden(localidad.getString("orden"));
				localidadObject.setNombre(localidad.getString("nombre"));
				localidadObject.setVideoId(localidad.getString("videoId"));
				localidadObject.setSateliteURL(localidad.getString("sateliteURL"));
				localidadObject.setPaisId(localidad.getString("paisId"));
				localidadObject.setProvinciaId(localidad.getString("provinciaId"));
				// The locality is saved first, and its current weather and forecasts take its id
				// from this object.
				localidadObject.save();

				// CLIMA ACTUAL

				climaActual = localidad.getJSONObject("climaActual");

				ClimaActual climaActualObject = new ClimaActual();
				climaActualObject.setLocalidadId(localidadObject.getId());
				// The current-weather row uses the locality id as its own id: for locality "7",
				// both localidadId and id are "7".
				climaActualObject.setId(climaActualObject.getLocalidadId());
				climaActualObject.setTemperaturaGrados(climaActual.getString("temperaturaGrados"));
				climaActualObject.setTemperaturaGradosMaxima(climaActual.getString("temperaturaGradosMaxima"));
				climaActualObject.setTemperaturaGradosMinima(climaActual.getString("temperaturaGradosMinima"));
				climaActualObject.setTemperaturaExtendidaHumedadValor(climaActual.getString("temperaturaExtendidaHumedadValor"));
				climaActualObject.setTemperaturaExtendidaPresionValor(climaActual.getString("temperaturaExtendidaPresionValor"));
				climaActualObject.setTemperaturaExtendidaVientosValor(climaActual.getString("temperaturaExtendidaVientosValor"));
				climaActualObject.setTemperaturaExtendidaSensacionTermincaValor(climaActual.getString("temperaturaExtendidaSensacionTermincaValor"));
				climaActualObject.setTemperaturaExtendidaEstado(climaActual.getString("temperaturaExtendidaEstado"));
				climaActualObject.setMomentoDia(climaActual.getString("momentoDia"));
				climaActualObject.setUltimaActualizacion(climaActual.getString("ultimaActualizacion"));
				climaActualObject.save();

				// PRONOSTICOS

				pronosticos = localidad.getJSONArray("pronosticos");

				// Forecast entries here take their locality from the enclosing object and not from
				// their own keys.
				for (int pronosticoIdx = 0; pronosticoIdx < pronosticos.length(); pronosticoIdx++) {

					pronostico = pronosticos.getJSONObject(pronosticoIdx);

					Pronostico pronosticoObject = new Pronostico();
					pronosticoObject.setLocalidadId(localidadObject.getId());
					pronosticoObject.setEstado(pronostico.getString("estado"));
					pronosticoObject.setMomentoDia(pronostico.getString("momentoDia"));
					pronosticoObject.setGradosMinima(pronostico.getString("gradosMinima"));
					pronosticoObject.setGradosMaxima(pronostico.getString("gradosMaxima"));
					pronosticoObject.setUv(pronostico.getString("uv"));
					pronosticoObject.setViento(pronostico.getString("viento"));
					pronosticoObject.setVientoOrientacion(pronostico.getString("vientoOrientacion"));
					pronosticoObject.setDia(pronostico.getString("dia"));
					pronosticoObject.setDiaNumero(pronostico.getString("diaNumero"));
					// The asset gives forecasts no id; generateId assigns one after all fields are
					// set and before save.
					pronosticoObject.generateId();
					pronosticoObject.save();

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * True once any Blog row exists; entries are not checked.
	 */
	public static boolean isBlogsLoaded(Context context) {
		return !new Blog().getAll().isEmpty();
	}

	public static void loadBlogs(Context context) {

		try {

			JSONArray blogs;
			JSONArray blogEntradas;
			JSONObject blog;
			JSONObject blogEntrada;

			// Expected shape is
			// {blogs:[{id,nombre,blogEntradas:[{id,titulo,url,imagenUrl,fecha}]}]}.
			JSONObject json = new JSONObject(loadJSONFromAsset(context, "blogs.json"));

			blogs = json.getJSONArray("blogs");

			for (int blogIdx = 0; blogIdx < blogs.length(); blogIdx++) {

				blog = blogs.getJSONObject(blogIdx);
				Blog blogObject = new Blog();
				blogObject.setId(blog.getString("id"));
				blogObject.setNombre(blog.getString("nombre"));
				blogObject.save();

				blogEntradas = blog.getJSONArray("blogEntradas");

				for (int blogEntradaIdx = 0; blogEntradaIdx < blogEntradas.length(); blogEntradaIdx++) {

					blogEntrada = blogEntradas.getJSONObject(blogEntradaIdx);
					BlogEntrada blogEntradaObject = new BlogEntrada();
					blogEntradaObject.setId(blogEntrada.getString("id"));
					blogEntradaObject.setTitulo(blogEntrada.getString("titulo"));
					blogEntradaObject.setUrl(blogEntrada.getString("url"));
					blogEntradaObject.setImagenUrl(blogEntrada.getString("imagenUrl"));
					blogEntradaObject.setFecha(blogEntrada.getString("fecha"));
					// Each entry is linked through the id on the Blog object just saved.
					blogEntradaObject.setBlogId(blogObject.getId());
					blogEntradaObject.save();

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public static boolean isVideoCategoriasLoaded(Context context) {
		return !new VideoCategoria().getAll().isEmpty();
	}

	public static void loadVideoCategorias(Context context) {

		try {

			JSONArray videoCategorias;
			JSONArray videoEntradas;
			JSONObject videoCategoria;
			JSONObject videoEntrada;

			// Expected shape is
			// {videoCategorias:[{id,nombre,videoEntradas:[{id,fecha,localidadNombre,localidadId,videoUrl,imagenUrl,duracion,visualizaciones}]}]}.
			JSONObject json = new JSONObject(loadJSONFromAsset(context, "videoCategorias.json"));

			videoCategorias = json.getJSONArray("videoCategorias");

			for (int videoCategoriaIdx = 0; videoCategoriaIdx < videoCategorias.length(); videoCategoriaIdx++) {

				videoCategoria = videoCategorias.getJSONObject(videoCategoriaIdx);
				VideoCategoria videoCategoriaObject = new VideoCategoria();
				videoCategoriaObject.setId(videoCategoria.getString("id"));
				videoCategoriaObject.setNombre(videoCategoria.getString("nombre"));
				videoCategoriaObject.save();

				videoEntradas = videoCategoria.getJSONArray("videoEntradas");

				for (int videoEntradaIdx = 0; videoEntradaIdx < videoEntradas.length(); videoEntradaIdx++) {

					videoEntrada = videoEntradas.getJSONObject(videoEntradaIdx);
					VideoEntrada videoEntradaObject = new VideoEntrada();
					videoEntradaObject.setId(videoEntrada.getString("id"));
					videoEntradaObject.setFecha(videoEntrada.getString("fecha"));
					videoEntradaObject.setLocalidadNombre(videoEntrada.getString("localidadNombre"));
					// The locality comes from the entry itself, so entries in one category can
					// point to different localities.
					videoEntradaObject.setLocalidadId(videoEntrada.getString("localidadId"));
					videoEntradaObject.setVideoUrl(videoEntrada.getString("videoUrl"));
					videoEntradaObject.setImagenUrl(videoEntrada.getString("imagenUrl"));
					videoEntradaObject.setDuracion(videoEntrada.getString("duracion"));
					videoEntradaObject.setVisualizaciones(videoEntrada.getString("visualizaciones"));
					// The category link comes from the parent object and not from the asset.
					videoEntradaObject.setVideoCategoriaId(videoCategoriaObject.getId());
					videoEntradaObject.save();

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * loadLocalidades also saves ClimaActual rows, so after it runs this check is already true.
	 */
	public static boolean isClimasActualesLoaded(Context context) {
		return !new ClimaActual().getAll().isEmpty();
	}

	public static void loadClimasActuales(Context context) {

		try {

			JSONArray climasActuales;
			JSONObject climaActual;

			// Expected shape is
			// {climasActuales:[{localidadId,temperaturaGrados,...,ultimaActualizacion}]}; unlike
			// the copy in loadLocalidades, the maximum and minimum temperatures are not read here.
			JSONObject json = new JSONObject(loadJSONFromAsset(context, "climasActualesSeleccionadas.json"));

			climasActuales = json.getJSONArray("climasActuales");

			for (int climaActualIdx = 0; climaActualIdx < climasActuales.length(); climaActualIdx++) {

				climaActual = climasActuales.getJSONObject(climaActualIdx);
				ClimaActual climaActualObject = new ClimaActual();
				climaActualObject.setLocalidadId(climaActual.getString("localidadId"));
				// Same id scheme as in loadLocalidades: one ClimaActual id per locality id.
				climaActualObject.setId(climaActualObject.getLocalidadId());
				climaActualObject.setTemperaturaGrados(climaActual.getString("temperaturaGrados"));
				climaActualObject.setTemperaturaExtendidaHumedadValor(climaActual.getString("temperaturaExtendidaHumedadValor"));
				climaActualObject.setTemperaturaExtendidaPresionValor(climaActual.getString("temperaturaExtendidaPresionValor"));
				climaActualObject.setTemperaturaExtendidaVientosValor(climaActual.getString("temperaturaExtendidaVientosValor"));
				climaActualObject.setTemperaturaExtendidaSensacionTermincaValor(climaActual.getString("temperaturaExtendidaSensacionTermincaValor"));
				climaActualObject.setTemperaturaExtendidaEstado(climaActual.getString("temperaturaExtendidaEstado"));
				climaActualObject.setMomentoDia(climaActual.getString("momentoDia"));
				climaActualObject.setUltimaActualizacion(climaActual.getString("ultimaActualizacion"));
				// Order is the entry's position in the array, as a string: the first item gets "0"
				// and the third gets "2".
				climaActualObject.setOrden(String.valueOf(climaActualIdx));
				climaActualObject.save();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public static boolean isPronosticosLoaded(Context context) {
		return !new Pronostico().getAll().isEmpty();
	}

	public static void loadPronosticos(Context context) {

		try {

			JSONArray pronosticos;
			JSONObject pronostico;

			// Expected shape is {pronosticos:[{localidadId,estado,momentoDia,...,diaNumero}]}.
			JSONObject json = new JSONObject(loadJSONFromAsset(context, "pronosticosSeleccionados.json"));

			pronosticos = json.getJSONArray("pronosticos");

			for (int pronosticoIdx = 0; pronosticoIdx < pronosticos.length(); pronosticoIdx++) {

				pronostico = pronosticos.getJSONObject(pronosticoIdx);

				Pronostico pronosticoObject = new Pronostico();
				// Here each forecast names its own locality, since it has no enclosing locality
				// object.
				pronosticoObject.setLocalidadId(pronostico.getString("localidadId"));
				pronosticoObject.setEstado(pronostico.getString("estado"));
				pronosticoObject.setMomentoDia(pronostico.getString("momentoDia"));
				pronosticoObject.setGradosMinima(pronostico.getString("gradosMinima"));
				pronosticoObject.setGradosMaxima(pronostico.getString("gradosMaxima"));
				pronosticoObject.setUv(pronostico.getString("uv"));
				pronosticoObject.setViento(pronostico.getString("viento"));
				pronosticoObject.setVientoOrientacion(pronostico.getString("vientoOrientacion"));
				pronosticoObject.setDia(pronostico.getString("dia"));
				pronosticoObject.setDiaNumero(pronostico.getString("diaNumero"));
				// As in loadLocalidades, the id is generated after every field is set.
				pronosticoObject.generateId();
				pronosticoObject.save();

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same loader as in DataBaseDefaultValues: one read into a buffer sized by available(),
	 * decoded as ISO-8859-1, and null when the asset cannot be opened or read.
	 */
	public static String loadJSONFromAsset(Context context, String fileName) {
		String json = null;
		try {

			InputStream is = context.getAssets().open(fileName);

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer, "ISO-8859-1");

		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}

}
