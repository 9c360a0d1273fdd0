/*
 * Re-exports the database module's list helpers under this package without adding any.
 */
package com.selnotro.atwork.infrastructure.utils;

public class ListUtil extends com.selnotro.db.util.ListUtil {
}
