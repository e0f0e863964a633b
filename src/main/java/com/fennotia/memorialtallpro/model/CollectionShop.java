/*
 * Holds one collected shop: image URL, shop id, name, remark, and the collection record's id and
 * time, all as strings. It also has a public int type field that is accessed directly rather than
 * through accessors.
 */
package com.fennotia.memorialtallpro.model;

public class CollectionShop {
	private String imgUrl;
	private String shopId;
	private String shopName;
	private String remark;
	private String collectionId;
	private String collectionTime;

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}

	public void setCollectionTime() {
		this.collectionTime = collectionTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getRemark() {
		return remark;
	}

	public String getCollectionId() {
		return collectionId;
	}

	public String getCollectionTime() {
		return collectionTime;
	}

	/**
	 * Primitive int, so it reads 0 until some caller assigns it.
	 */
	public int type;

}
