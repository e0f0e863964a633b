/*
 * Holds one totals-row entry: a display name and a value of any type.
 */
package com.fennotia.memorialtallpro.model;

import java.io.Serializable;

/** 总计栏 */
public class TotalBean implements Serializable {
	private String resultsTotalName;
	/**
	 * Typed as Object, so callers must cast on read. Because the class is Serializable,
	 * serializing it throws NotSerializableException unless the stored value is serializable too.
	 */
	private Object resultsTotalValue;
	public String getResultsTotalName() {
		return resultsTotalName;
	}
	public void setResultsTotalName(String resultsTotalName) {
		this.resultsTotalName = resultsTotalName;
	}
	public Object getResultsTotalValue() {
		return resultsTotalValue;
	}
	public void setResultsTotalValue(Object resultsTotalValue) {
		this.resultsTotalValue = resultsTotalValue;
	}
	
}
