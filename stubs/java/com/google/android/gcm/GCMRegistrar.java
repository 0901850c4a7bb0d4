// Stand-in for the GCM client's GCMRegistrar (a push service, so a plain stand-in): register hands
// out a new registration id as the push service would; the id and the on-server flag are kept in
// the stand-in's own SharedPreferences.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/**
	 * Accepts any device; the real check throws UnsupportedOperationException without GCM support.
	 */
	public static void checkDevice(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		// Stores an id at once and ignores senderIds; GCM answers asynchronously.
		getPreferences(context).edit().putString(PROPERTY_REG_ID, UUID.randomUUID().toString()).commit();
	}

	public static void unregister(Context context) {
		getPreferences(context).edit().remove(PROPERTY_REG_ID).remove(PROPERTY_ON_SERVER).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

}
