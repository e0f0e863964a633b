/*
 * Pairs a BBKHeader with a list of CollectionCommodity rows through plain getters and setters.
 * Both fields stay null until set.
 */
package com.fennotia.memorialtallpro.model;

import java.util.List;

public class BBKCollectionCommodity {
	private BBKHeader header;
	private List<CollectionCommodity> data;

	public void setHeader(BBKHeader header){
		this.header=header;
	}

	public BBKHeader getHeader(){
		return header;
	}

	public void setData(List<CollectionCommodity> data){
		this.data=data;
	}

	public List<CollectionCommodity> getData(){
		return data;
	}
}
