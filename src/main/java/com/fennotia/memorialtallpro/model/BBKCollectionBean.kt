/*
 * Response holder pairing the shared header with a nullable list of collected shops.
 */
package com.fennotia.memorialtallpro.model

class BBKCollectionBean {

    var header: BBKHeader? = null
    var data: List<CollectionShop>? = null
}
