/*
 * Reply with a header and a list of life types, each carrying id, name, sort value, link and full
 * image URL as strings.
 */
package com.fennotia.memorialtallpro.model;

import java.util.List;

public class BBKfindLifeTypeAll {

	public BBKHeader header;
	public List<Data> data;

	public class Data{
		public String imgUrlFull;
		public String sort;
		public String url;
		public String lifeTypeName;
		public String lifeTypeId;
	}
}
