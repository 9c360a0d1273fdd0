package com.velbevan.workplus.android.application

/**
 * 状态初始化后的 [Application]
 *
 */
abstract class W6sApplicationSubstitute : W6sApplicationSubstituteCore() {

}
