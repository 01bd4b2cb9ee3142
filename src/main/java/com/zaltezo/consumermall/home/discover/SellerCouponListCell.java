/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.zaltezo.consumermall.home.discover;

public class SellerCouponListCell {
}
