/*
 * Pairs a BBKHeader with a plain, unpaged list of ServiceInfoVO entries, unlike BBKCellInfoBean
 * which wraps a PageInfo page. Fields are read and written only through the accessors.
 */
package com.fennotia.memorialtallpro.model;

import java.util.List;

public class BBKSeviceInfoBean {
	
	private BBKHeader header ;
	private List<ServiceInfoVO> data;


	public void setHeader(BBKHeader header){
		this.header=header;
	}

	public void setData(List<ServiceInfoVO> data){
		this.data=data;
	}

	public List<ServiceInfoVO> getData(){
		return data;
	}

	public BBKHeader getHeader(){
		return header;
	}
	
}
