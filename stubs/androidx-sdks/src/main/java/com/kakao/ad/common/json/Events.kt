// Stand-in for the Kakao ad tracker's event classes (the SDK is not served): the events and fields KakaoAdModule sets.
package com.kakao.ad.common.json

import java.util.Currency

open class Event { var tag: String? = null }
class AddToCart : Event() { var content_id: String? = null }
class AddToWishList : Event() { var content_id: String? = null }
class ViewContent : Event() { var content_id: String? = null }
class Search : Event() { var search_string: String? = null }
class CompleteRegistration : Event()
class Participation : Event()
class SignUp : Event()
class ViewCart : Event()
class Product { var name: String? = null; var quantity: Int = 0; var price: Double = 0.0 }
open class PurchaseEvent : Event() {
    var products: List<Product>? = null
    var currency: Currency? = null
    var total_quantity: Int? = null
    var total_price: Double? = null
}
class InAppPurchase : PurchaseEvent()
class Purchase : PurchaseEvent()
