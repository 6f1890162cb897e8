package com.drabetro.android;

import com.drabetro.api.DrabeTroApi;

public class DrabeTro {
	private static final DrabeTroApi api = new DrabeTroApi();
	/**
	 * The home that runs now; DrabeTroActivity sets it.
	 */
	static DrabeTroActivity home;

	public static DrabeTroApi getApi() {
		return api;
	}

	public static DrabeTroActivity getHome() {
		return home;
	}
}
