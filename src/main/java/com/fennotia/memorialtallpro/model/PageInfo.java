package com.fennotia.memorialtallpro.model;

import java.util.List;

/**
 * One page of a paged list.
 */
public class PageInfo<T> {

	private List<T> resultsList;

	public List<T> getResultsList() {
		return resultsList;
	}
}
