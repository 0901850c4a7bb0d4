/*
 * Reads and deletes stored video entries by the category they belong to.
 */
package com.lannolor.mobile.manager;

import com.lannolor.mobile.model.BaseModel;
import com.lannolor.mobile.model.VideoEntrada;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VideoEntradaManager {

    /**
     * Returns the entries of one category keyed by entry id; a category with no entries gives an
     * empty map.
     */
    public static Map<String, VideoEntrada> getByVideoCategoria(String videoCategoriaId) {
        Map<String, VideoEntrada> videoEntradas = new HashMap<String, VideoEntrada>();
        Iterator<BaseModel> ite = new VideoEntrada().getAll(" videoCategoriaId = " + quote(videoCategoriaId)).values().iterator();
        while (ite.hasNext()) {
            VideoEntrada videoEntrada = (VideoEntrada) ite.next();
            videoEntradas.put(videoEntrada.getId(), videoEntrada);
        }

        return videoEntradas;
    }

    /**
     * Wraps the value in single quotes and doubles inner ones, so "a'b" becomes 'a''b'; null
     * becomes NULL.
     */
    private static String quote(String value) {
        if (value == null) {
            return "NULL";
        }
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * Removes every entry of the category in one call, passing the id as a bound argument;
     * VideoCategoriaManager runs it before deleting the categories themselves.
     */
    public static void deleteByVideoCategoriaId(String videoCategoriaId) {
        String whereClause = "videoCategoriaId=?";
        String[] whereArgs = {videoCategoriaId};
        new VideoEntrada().deleteAll(whereClause, whereArgs);
    }

}
