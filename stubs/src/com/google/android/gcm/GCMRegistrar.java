/*
 * Stand-in for the GCM client library (com.google.android.gcm), which no registry serves.
 * It talks to no Google service: register() makes a new registration id at once and keeps it in
 * the app's preferences, as the real library keeps the id that GCM sends back. Only the members
 * that pizza.mobile calls are here.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String FILE = "gcm-stand-in";
	private static final String KEY_ID = "registrationId";
	private static final String KEY_SERVER = "registeredOnServer";
	private static final String KEY_UNTIL = "registeredUntil";
	private static final String KEY_LIFESPAN = "lifespan";
	private static final long WEEK_MS = 1000L * 3600 * 24 * 7;

	private GCMRegistrar() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/** Every device the stand-in runs on can use it. */
	public static void checkDevice(Context context) {
	}

	/** The stand-in needs no receiver or service in the manifest. */
	public static void checkManifest(Context context) {
	}

	/** Gives the app a registration id, unless it has one already. */
	public static void register(Context context, String... senderIds) {
		if (getRegistrationId(context).length() == 0) {
			prefs(context).edit()
					.putString(KEY_ID, "standin-" + UUID.randomUUID().toString().replace("-", ""))
					.commit();
		}
	}

	/** The registration id, or "" before register. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_ID, "");
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		long lifespan = prefs(context).getLong(KEY_LIFESPAN,
				WEEK_MS);
		prefs(context).edit().putBoolean(KEY_SERVER, flag)
				.putLong(KEY_UNTIL, System.currentTimeMillis() + lifespan)
				.commit();
	}

	/** True after setRegisteredOnServer(true), until its lifespan has passed. */
	public static boolean isRegisteredOnServer(Context context) {
		SharedPreferences prefs = prefs(context);
		return prefs.getBoolean(KEY_SERVER, false)
				&& System.currentTimeMillis() <= prefs.getLong(KEY_UNTIL, 0);
	}

	public static void setRegisterOnServerLifespan(Context context, long lifespan) {
		prefs(context).edit().putLong(KEY_LIFESPAN, lifespan).commit();
	}

	/** Nothing is held for the context. */
	public static void onDestroy(Context context) {
	}
}
