package com.prirator

/**
 * What a doc center view model hands its screen: the data loaded.
 */
class Resource<T>(val data: T?)
