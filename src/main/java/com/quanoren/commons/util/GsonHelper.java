/*
 * Turns any object into indented JSON with one shared Gson instance that is built once.
 */
package com.quanoren.commons.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHelper {
	private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create();

	/**
	 * @return the object as indented JSON
	 */
	public static String toPrettyJson(Object object) {
		return PRETTY_GSON.toJson(object);
	}
}
