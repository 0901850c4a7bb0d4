/*
 * register posts the GCM registration id to the device registration URL. On success it records the
 * registration id and the device id in GCMRegistrar, in the INFOCLIMA preferences and in
 * Application. Any failure returns false and changes none of them.
 */
package com.lannolor.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;
import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.application.Constants;
import com.lannolor.mobile.restful.client.BaseRestfulClient;
import com.lannolor.mobile.restful.client.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers this device's GCM registration id with the weather service.
 */
public class GCMServerUtilities implements Constants {

	/**
	 * The service answers the device id it gives this device. Both ids are stored in the INFOCLIMA
	 * preferences, which ScreenSlideActivity reads on the next start, and set on Application.
	 * Returns false when the service cannot be reached or refuses.
	 */
	public static boolean register(Context context, String regId) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// The only parameter sent is the registration id, under PARAMETER_KEY_GCM_ID.
			params.put(PARAMETER_KEY_GCM_ID, regId);
			Response response = BaseRestfulClient.perform(Application.getDeviceRegisterURL(), params);
			// On refusal nothing is stored and GCMRegistrar is not marked.
			if (!response.isStatusSuccess()) {
				return false;
			}
			String deviceId = (String) response.getData(PARAMETER_KEY_DEVICE_ID);
			// The device is marked as registered on the server only after the service has accepted
			// the id.
			GCMRegistrar.setRegisteredOnServer(context, true);
			SharedPreferences.Editor e = context.getSharedPreferences("INFOCLIMA", Context.MODE_PRIVATE).edit();
			e.putString(PARAMETER_KEY_GCM_ID, regId);
			e.putString(PARAMETER_KEY_DEVICE_ID, deviceId);
			// commit writes synchronously, so both ids are on disk before Application is updated.
			e.commit();
			Application.setGcmId(regId);
			Application.setDeviceId(deviceId);
			return true;
		} catch (Exception e) {
			Application.log(e);
			return false;
		}
	}
}
