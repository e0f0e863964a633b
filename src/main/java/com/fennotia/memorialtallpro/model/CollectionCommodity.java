/*
 * Holds one collected commodity of the kind listed in BBKCollectionCommodity.data: image URL,
 * commodity id, name, price, and the collection record's id and time. All six fields are strings
 * stored exactly as given, so callers must parse price and collectionTime themselves.
 */
package com.fennotia.memorialtallpro.model;

public class CollectionCommodity {
	private String imgUrl;
	private String commodityId;
	private String commodityName;
	private String price;
	private String collectionId;
	private String collectionTime;

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	/**
	 * The price is kept as text, so no rounding, scale or currency handling happens here.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}

	public void setCollectionTime(String collectionTime) {
		this.collectionTime = collectionTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getCommodityId() {
		return commodityId;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public String getPrice() {
		return price;
	}

	public String getCollectionId() {
		return collectionId;
	}

	public String getCollectionTime() {
		return collectionTime;
	}
}
