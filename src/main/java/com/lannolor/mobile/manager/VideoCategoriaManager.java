/*
 * Keeps the stored video categories and their entries in step with the server. Reads return
 * categories keyed by id, with their entries attached through VideoEntradaManager. A refresh
 * fetches a localidad's categories with VideoClient and parses them with buildVideoCategorias and
 * buildVideoCategoria. It then deletes the stored ones through deleteByLocalidadId and saves the
 * new set, in that order.
 */
package com.lannolor.mobile.manager;

import com.lannolor.mobile.model.BaseModel;
import com.lannolor.mobile.model.Localidad;
import com.lannolor.mobile.model.VideoCategoria;
import com.lannolor.mobile.model.VideoEntrada;
import com.lannolor.mobile.restful.client.Response;
import com.lannolor.mobile.restful.client.VideoClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCategoriaManager {

    /**
     * Loads every stored category and attaches its entries, one extra read per category; an empty
     * table gives an empty map.
     */
    public static Map<String, VideoCategoria> getAll() {
        Map<String, VideoCategoria> videoCategorias = new HashMap<String, VideoCategoria>();
        Iterator<BaseModel> ite = new VideoCategoria().getAll().values().iterator();
        while (ite.hasNext()) {
            VideoCategoria videoCategoria = (VideoCategoria) ite.next();
            videoCategoria.setVideoEntradas((VideoEntradaManager.getByVideoCategoria(videoCategoria.getId())));
            videoCategorias.put(videoCategoria.getId(), videoCategoria);
        }

        return videoCategorias;
    }

    /**
     * Same as getAll but limited to one localidad; LocalidadManager.delete uses it to find what to
     * remove.
     */
    public static Map<String, VideoCategoria> getByLocalidadId(String localidadId) {
        Map<String, VideoCategoria> videoCategorias = new HashMap<String, VideoCategoria>();
        Iterator<BaseModel> ite = new VideoCategoria().getAll("localidadId = " + quote(localidadId)).values().iterator();
        while (ite.hasNext()) {
            VideoCategoria videoCategoria = (VideoCategoria) ite.next();
            videoCategoria.setVideoEntradas((VideoEntradaManager.getByVideoCategoria(videoCategoria.getId())));
            videoCategorias.put(videoCategoria.getId(), videoCategoria);
        }

        return videoCategorias;
    }

    /**
     * For each localidad the stored videos are deleted only after the server's answer is parsed.
     * An exception from VideoClient or the parse keeps that localidad's videos and skips the
     * remaining localidades.
     */
    public static void loadByLocalidades(Collection<Localidad> localidades) throws Exception {
        Response response;
        List<VideoCategoria> videoCategorias;
        Iterator<Localidad> iterator = localidades.iterator();
        while (iterator.hasNext()) {
            Localidad localidad = iterator.next();
            response = VideoClient.getByLocalidad(localidad.getId());
            videoCategorias = buildVideoCategorias(response);
            deleteByLocalidadId(localidad.getId());
            Iterator<VideoCategoria> ite = videoCategorias.iterator();
            while (ite.hasNext()) {
                VideoCategoria videoCategoria = ite.next();
                videoCategoria.save();
            }
        }
    }

    /**
     * Doubles single quotes and wraps the value, so "a'b" becomes 'a''b'; null becomes NULL
     * without quotes.
     */
    private static String quote(String value) {
        if (value == null) {
            return "NULL";
        }
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * Entries are found through the stored categories, so they must be removed first; in the
     * reverse order the lookup would find no categories and their entries would stay.
     */
    private static void deleteByLocalidadId(String localidadId) {
        Iterator<BaseModel> ite = new VideoCategoria().getAll("localidadId = " + quote(localidadId)).values().iterator();
        while (ite.hasNext()) {
            VideoCategoria videoCategoria = (VideoCategoria) ite.next();
            VideoEntradaManager.deleteByVideoCategoriaId(videoCategoria.getId());
        }

        String whereClause = "localidadId=?";
        String[] whereArgs = {localidadId};
        // The localidad id is passed as a bound argument rather than joined into the filter text.
        new VideoCategoria().deleteAll(whereClause, whereArgs);
    }

    /**
     * Parses the "videoCategorias" array. A JSONException is printed and reaches the caller, so
     * no partial list is returned.
     */
    private static List<VideoCategoria> buildVideoCategorias(Response response) throws JSONException {
        List<VideoCategoria> videoCategorias = new ArrayList<VideoCategoria>();
        try {
            JSONArray videoCategoriasJson = new JSONArray( response.getData("videoCategorias").toString());
            for (int i=0; i< videoCategoriasJson.length(); i++) {
                videoCategorias.add(buildVideoCategoria(videoCategoriasJson.getJSONObject(i)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }

        return videoCategorias;
    }

    /**
     * Parses one category and its entries. id, nombre, localidadId and videoEntradas are required.
     * Each kept entry also needs titulo, videoUrl, imagenUrl, fecha and orden, and a missing key
     * throws JSONException for the whole category.
     */
    public static VideoCategoria buildVideoCategoria(JSONObject videoCategoria) throws JSONException {
        VideoCategoria videoCategoriaObject = new VideoCategoria();
        videoCategoriaObject.setId(videoCategoria.getString("id"));
        videoCategoriaObject.setNombre(videoCategoria.getString("nombre"));
        videoCategoriaObject.setLocalidadId(videoCategoria.getString("localidadId"));
        videoCategoriaObject.setCodigo(videoCategoria.getString("id"));
        videoCategoriaObject.generateId();

        JSONArray videoEntradas = videoCategoria.getJSONArray("videoEntradas");
        for (int videoEntradaIdx = 0; videoEntradaIdx < videoEntradas.length(); videoEntradaIdx ++) {
            JSONObject videoEntrada = videoEntradas.getJSONObject(videoEntradaIdx);

            //Para que no se generen videos vacios
            if (!videoEntrada.getString("id").equals("")) {
                // An entry whose id is the empty string is skipped while the rest are still read;
                // an entry with no id key at all throws.
                VideoEntrada videoEntradaObject = new VideoEntrada();
                videoEntradaObject.setId(videoEntrada.getString("id"));
                videoEntradaObject.setLocalidadNombre(videoEntrada.getString("titulo"));
                // The entry's localidadId comes from the category, not from the entry object.
                videoEntradaObject.setLocalidadId(videoCategoria.getString("localidadId"));
                videoEntradaObject.setVideoUrl(videoEntrada.getString("videoUrl"));
                videoEntradaObject.setImagenUrl(videoEntrada.getString("imagenUrl"));
                videoEntradaObject.setFecha(videoEntrada.getString("fecha"));
                videoEntradaObject.setOrden(videoEntrada.getString("orden"));
                // The link uses the category id read after generateId, so each entry points at the
                // id its category is saved under.
                videoEntradaObject.setVideoCategoriaId(videoCategoriaObject.getId());
                videoEntradaObject.generateId();
                videoCategoriaObject.addVideoEntrada(videoEntradaObject);
            }
        }

        return  videoCategoriaObject;
    }

    /**
     * Variant of buildVideoCategoria: no generateId calls, no orden on entries, and entries linked
     * to the category id as the server sent it.
     */
    public static VideoCategoria buildVideoCategoriaOld(JSONObject videoCategoria) throws JSONException {
        VideoCategoria videoCategoriaObject = new VideoCategoria();
        videoCategoriaObject.setId(videoCategoria.getString("id"));
        videoCategoriaObject.setNombre(videoCategoria.getString("nombre"));
        videoCategoriaObject.setLocalidadId(videoCategoria.getString("localidadId"));
        videoCategoriaObject.setCodigo(videoCategoria.getString("id"));

        JSONArray videoEntradas = videoCategoria.getJSONArray("videoEntradas");
        for (int videoEntradaIdx = 0; videoEntradaIdx < videoEntradas.length(); videoEntradaIdx ++) {
            JSONObject videoEntrada = videoEntradas.getJSONObject(videoEntradaIdx);

            //Para que no se generen videos vacios
            if (!videoEntrada.getString("id").equals("")) {
                VideoEntrada videoEntradaObject = new VideoEntrada();
                videoEntradaObject.setId(videoEntrada.getString("id"));
                videoEntradaObject.setLocalidadNombre(videoEntrada.getString("titulo"));
                videoEntradaObject.setLocalidadId(videoCategoria.getString("localidadId"));
                videoEntradaObject.setVideoUrl(videoEntrada.getString("videoUrl"));
                videoEntradaObject.setImagenUrl(videoEntrada.getString("imagenUrl"));
                videoEntradaObject.setFecha(videoEntrada.getString("fecha"));
                videoEntradaObject.setVideoCategoriaId(videoCategoria.getString("id"));
                videoCategoriaObject.addVideoEntrada(videoEntradaObject);
            }
        }

        return  videoCategoriaObject;
    }

    /**
     * Stores the category, then each of its entries. The first failed save stops the loop, rows
     * already saved stay, and the argument is returned either way.
     */
    public static VideoCategoria save(VideoCategoria videoCategoria) {
        boolean ok = videoCategoria.save();
        if(ok) {
            Iterator<VideoEntrada> iterator = videoCategoria.getVideoEntradas().values().iterator();
            while (iterator.hasNext()) {
                VideoEntrada videoEntrada = iterator.next();
                ok = videoEntrada.save();
                if(!ok) {
                    break;
                }
            }
        }

        return videoCategoria;
    }

    /**
     * Same refresh as loadByLocalidades for one localidad. The stored videos are deleted after
     * the request and parse, so a failing request keeps them.
     */
    public static void updateByLocalidadId(String localidadId) throws Exception {
        Response response = VideoClient.getByLocalidad(localidadId);
        List<VideoCategoria> videoCategorias = buildVideoCategorias(response);
        deleteByLocalidadId(localidadId);
        Iterator<VideoCategoria> ite = videoCategorias.iterator();
        while (ite.hasNext()) {
            VideoCategoria videoCategoria = ite.next();
            videoCategoria.save();
        }
    }
}
