package com.selnotro.atwork.infrastructure.plugin.face.model

/**
 * A face detection: the face image data and the detection's token.
 */
class FaceBioDetectResult(val faceData: String?, val faceToken: String?)
