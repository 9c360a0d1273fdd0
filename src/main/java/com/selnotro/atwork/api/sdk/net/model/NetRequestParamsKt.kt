/*
 * HTTP method names; noNeedBody treats GET and DELETE as bodiless.
 */
package com.selnotro.atwork.api.sdk.net.model

const val NET_METHOD_POST = "POST"
const val NET_METHOD_GET = "GET"
const val NET_METHOD_DELETE = "DELETE"
const val NET_METHOD_HEAD = "HEAD"
const val NET_METHOD_PUT = "PUT"
