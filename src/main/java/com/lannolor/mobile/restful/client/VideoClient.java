/*
 * Fetches items for one localidad id by sending it as the only JSON parameter through
 * BaseRestfulClient.perform to Application.getVideosByLocalidadIdURL.
 */
package com.lannolor.mobile.restful.client;

import com.lannolor.mobile.application.Application;

import java.util.HashMap;
import java.util.Map;

public class VideoClient extends BaseRestfulClient {

    public static Response getByLocalidad(String localidadId) throws Exception {
        Map<String, Object> params=new HashMap<String, Object>();
        params.put("localidadId", localidadId);
        return BaseRestfulClient.perform(Application.getVideosByLocalidadIdURL(), params);
    }
}
