package com.fennotia.memorialtallpro.model

import java.io.Serializable

/**
 * The footer of one seller's goods in an order: the subtotal and the number of items.
 */
class OderPayInfo(var totalPrice: Double = 0.0, var num: Int = 0) : Serializable
