/*
 * Reply that carries a header and a list of BBKRegisterCom entries.
 */
package com.fennotia.memorialtallpro.model;

import java.util.List;

public class BBKRegisterSqTotal {
	public List<BBKRegisterCom> data;
	public BBKHeader header;
}
