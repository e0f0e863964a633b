/*
 * One numbered house's name and id, together with a header.
 */
package com.fennotia.memorialtallpro.model;

public class BBKRegisterHouse {
	public BBKHeader header;
	public String numberName;
	public String numberId;
}
