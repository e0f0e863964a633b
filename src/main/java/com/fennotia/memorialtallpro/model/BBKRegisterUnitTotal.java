/*
 * Reply that lists units by name, each Data entry holding that unit's BBKRegisterHouse list, plus
 * a header.
 */
package com.fennotia.memorialtallpro.model;

import java.util.List;

public class BBKRegisterUnitTotal {
	public List<Data> data;
	public BBKHeader header;

	public class Data{
		public List<BBKRegisterHouse> subList;
		public String unitName;
	}
}
