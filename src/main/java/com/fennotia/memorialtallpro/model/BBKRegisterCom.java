/*
 * Groups a company's cell name with its BBKRegisterUnit children in subList.
 */
package com.fennotia.memorialtallpro.model;

import java.util.List;

public class BBKRegisterCom {
	public List<BBKRegisterUnit> subList;
	public String cellName;
	public String companyName;
}
