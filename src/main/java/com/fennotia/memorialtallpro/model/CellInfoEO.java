/*
 * Serializable record of one residential cell: its identity, city, address, coordinates, land and
 * building areas, remark, creator, committee, street department and a cellType flag. The
 * no-argument constructor leaves every field at its default. The eleven-argument constructor fills
 * everything except committeeId, departId and cellType, which must be set afterwards through their
 * setters. Getters and setters read and write the fields directly, with no validation or
 * conversion.
 */
package com.fennotia.memorialtallpro.model;

import java.io.Serializable;

/**
 * 
 * 小区信息对象
 * 
 */
public class CellInfoEO implements Serializable {
    /**
     * The serial version UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 小区编号
     */
    private String cellId;

    /**
     * 小区名称
     */
    private String cellName;

    /**
     * 物业公司
     */
    private String accessId;

    /**
     * 城市
     */
    private String cityId;

    /**
     * 小区地址
     */
    private String cellAddress;

    /**
     * 经度
     */
    private Double longitude;

    /**
     * 纬度
     */
    private Double latitude;

    /**
     * 占地面积（平方米）
     */
    private Double areaLand;

    /**
     * 建筑面积
     */
    private Double areaConstruction;

    /**
     * 备注
     */
    private String remark;

	/**
     * 创建人Openid
     */
    private String createUserId;

	/**
     * 居委会ID
     */
    private String committeeId;

    /**
     * 街道部门
     * */
    private String departId;
    
    /**
     * 小区类型===0表示物业===1表示居委会
     */
    private int cellType;

	/**
	 * 构造函数
	 */
	public CellInfoEO() {
		super();
	}
    
	/**
	 * Leaves committeeId and departId null and cellType at 0, which the field's comment maps to
	 * the property type. A committee cell therefore needs setCellType(1) after construction.
	 */
	public CellInfoEO(String cellId, String cellName, String accessId, String cityId, String cellAddress, Double longitude,
			Double latitude, Double areaLand, Double areaConstruction, String remark, String createUserId) {
		super();
		this.cellId = cellId;
		this.cellName = cellName;
		this.accessId = accessId;
		this.cityId = cityId;
		this.cellAddress = cellAddress;
		this.longitude = longitude;
		this.latitude = latitude;
		this.areaLand = areaLand;
		this.areaConstruction = areaConstruction;
		this.remark = remark;
		this.createUserId = createUserId;
	}

	/**
	 * 设置：小区编号
	 */
	public void setCellId(String cellId) {
		this.cellId = cellId;
	}

	/**
	 * 获取：小区编号
	 */
	public String getCellId() {
		return cellId;
	}

	/**
	 * 设置：小区名称
	 */
	public void setCellName(String cellName) {
		this.cellName = cellName;
	}

	/**
	 * 获取：小区名称
	 */
	public String getCellName() {
		return cellName;
	}

	/**
	 * 设置：物业公司
	 */
	public void setAccessId(String accessId) {
		this.accessId = accessId;
	}

	/**
	 * 获取：物业公司
	 */
	public String getAccessId() {
		return accessId;
	}

	/**
	 * 设置：城市
	 */
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	/**
	 * 获取：城市
	 */
	public String getCityId() {
		return cityId;
	}

	/**
	 * 设置：小区地址
	 */
	public void setCellAddress(String cellAddress) {
		this.cellAddress = cellAddress;
	}

	/**
	 * 获取：小区地址
	 */
	public String getCellAddress() {
		return cellAddress;
	}

	/**
	 * 设置：经度
	 */
	public void setLongitude(Double longitude) {
		// Longitude is a boxed Double, so null stands for "no coordinate". A caller that unboxes
		// getLongitude() into a double then throws NullPointerException; the latitude and area
		// fields behave the same way.
		this.longitude = longitude;
	}

	/**
	 * 获取：经度
	 */
	public Double getLongitude() {
		return longitude;
	}

	/**
	 * 设置：纬度
	 */
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	/**
	 * 获取：纬度
	 */
	public Double getLatitude() {
		return latitude;
	}

	/**
	 * 设置：占地面积（平方米）
	 */
	public void setAreaLand(Double areaLand) {
		this.areaLand = areaLand;
	}

	/**
	 * 获取：占地面积（平方米）
	 */
	public Double getAreaLand() {
		return areaLand;
	}

	/**
	 * 设置：建筑面积
	 */
	public void setAreaConstruction(Double areaConstruction) {
		this.areaConstruction = areaConstruction;
	}

	/**
	 * 获取：建筑面积
	 */
	public Double getAreaConstruction() {
		return areaConstruction;
	}

	/**
	 * 设置：备注
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 获取：备注
	 */
	public String getRemark() {
		return remark;
	}

	public String getCommitteeId() {
		return committeeId;
	}

	/**
	 * Not set by the eleven-argument constructor, so it stays null unless this setter is called.
	 */
	public void setCommitteeId(String committeeId) {
		this.committeeId = committeeId;
	}

	public String getDepartId() {
		return departId;
	}

	public void setDepartId(String departId) {
		this.departId = departId;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}
	
	public int getCellType() {
		return cellType;
	}

	/**
	 * Accepts any int without checks; only 0 (property) and 1 (committee) carry meaning according
	 * to the field comment. Because the field is primitive, an object that never calls this reads
	 * 0.
	 */
	public void setCellType(int cellType) {
		this.cellType = cellType;
	}

}
