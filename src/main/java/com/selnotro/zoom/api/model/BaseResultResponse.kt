/*
 * Empty open base class with no state, extended by response and parameter models.
 */
package com.selnotro.zoom.api.model

open class BaseResultResponse() {
}
