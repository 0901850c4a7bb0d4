/*
 * Static helpers that ask the system ConnectivityManager about the active network and URL-encode
 * text; they keep no state and can be called in any order.
 */
package com.lannolor.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {

	/**
	 * True when there is an active network that is connected.
	 */
	public static boolean isNetAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Both network checks return false when getActiveNetworkInfo returns null, which is the
		// case with no active network.
		return info != null && info.isConnected();
	}

	/**
	 * True also while the active network is still connecting.
	 */
	public static boolean isOnline(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	/**
	 * URL encoding in UTF-8, for query arguments.
	 */
	public static String encode(String value) throws UnsupportedEncodingException {
		// Spaces become "+" and other bytes outside the safe set become percent escapes of their
		// UTF-8 form, so "São Paulo" gives "S%C3%A3o+Paulo".
		return URLEncoder.encode(value, "UTF-8");
	}
}
