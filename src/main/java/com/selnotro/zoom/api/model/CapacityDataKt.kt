package com.selnotro.zoom.api.model

//维护-不可用
const val Unavailable = "Unavailable"
//可用
const val Available = "Available"
