/*
 * Reply with a header and a list of repair types, each giving id, name, price and remark as
 * strings.
 */
package com.fennotia.memorialtallpro.model;

import java.util.List;

public class BBKRepairType {

	public BBKHeader header;
	public List<Data> data;

	public class Data{
		public String price;
		public String remark;
		public String typeName;
		public String typeId;
	}

}
