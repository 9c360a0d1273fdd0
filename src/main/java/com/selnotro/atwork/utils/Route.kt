/*
 * Names three navigation targets: a message, a message list, the accounts list.
 */
package com.selnotro.atwork.utils

enum class Route {
    ROUTE_MESSAGE,

    ROUTE_MESSAGE_LIST,

    ROUTE_ACCOUNTS_LIST
}
