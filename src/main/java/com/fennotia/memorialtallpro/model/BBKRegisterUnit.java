/*
 * Describes one building by id and name. Its subList holds non-static inner BBKRegisterBuildUnit
 * objects, each naming a unit and listing its BBKRegisterHouse entries.
 */
package com.fennotia.memorialtallpro.model;

import java.util.List;

public class BBKRegisterUnit {
	public List<BBKRegisterBuildUnit> subList;
	public BBKHeader header;
	public String buildingName;
	public String buildingId;

	public class  BBKRegisterBuildUnit{
		public List<BBKRegisterHouse> subList;
		public BBKHeader header;
		public String unitName;
	}
}
