/*
 * A server error body with one optional message, read through Moshi.
 */
package com.syvonix.restmanager.restapi

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Error(val message: String?)
