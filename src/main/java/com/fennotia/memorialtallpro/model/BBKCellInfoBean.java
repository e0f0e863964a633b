/*
 * Pairs a BBKHeader with a PageInfo page of CellInfoVO entries. Each field has a plain getter and
 * setter and stays null until set.
 */
package com.fennotia.memorialtallpro.model;

public class BBKCellInfoBean {
	
	private BBKHeader header;
	private PageInfo<CellInfoVO> data;


	public void setHeader(BBKHeader header){
		this.header=header;
	}

	public BBKHeader getHeader(){
		return header;
	}

	public void setData(PageInfo<CellInfoVO> data){
		this.data=data;
	}

	public PageInfo<CellInfoVO> getData(){
		return data;
	}

}
