/*
 * Small coroutine helpers: a Context resolves to a coroutine scope, any value wraps into a
 * one-element Flow, and any expression can be turned into a Unit statement.
 */
package com.selnotro.atwork.infrastructure.utils.extension

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * There is one MainScope for the whole process, and nothing here cancels it, so work launched on
 * it outlives any screen.
 */
private val appCoroutineScope = MainScope()

/**
 * 页面(LifecycleOwner)用其生命周期内的 scope, 其他 context 用应用级 scope
 */
val Context.coroutineScope: CoroutineScope
    /**
     * The getter's default JVM name would clash with the getCoroutineScope function below, because
     * both take a Context.
     */
    @JvmName("coroutineScopeOf")
    get() = getCoroutineScope()

fun Context.getCoroutineScope(): CoroutineScope =
    (this as? LifecycleOwner)?.lifecycleScope ?: appCoroutineScope

fun <T> T.asInstanceFlow(): Flow<T> = flowOf(this)

/**
 * 把表达式结果丢弃, 当作语句使用
 */
fun Any?.asFunction() {}
