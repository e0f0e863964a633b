/*
 * Reply that carries a header and a list of BBKRegisterCity entries.
 */
package com.fennotia.memorialtallpro.model;

import java.util.List;

public class BBKRegisterTotal {
	public List<BBKRegisterCity> data;
	public BBKHeader header;
}
