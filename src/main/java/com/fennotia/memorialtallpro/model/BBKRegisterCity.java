/*
 * Holds one city's display name and id as public mutable strings.
 */
package com.fennotia.memorialtallpro.model;

public class BBKRegisterCity {
	public String cityName;
	public String cityId;
}
