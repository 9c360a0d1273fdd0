/*
 * Runs the base route action, then collects the user's organization list on the IO dispatcher
 * inside the context's coroutine scope.
 */
package com.selnotro.atwork.modules.route.action

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.extension.coroutineScope
import com.selnotro.atwork.modules.szient.service.SzientService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class SzientRouteAction : RouteAction() {
    override fun action(context: Context) {
        super.action(context)

        // The flow is bound to context.coroutineScope, so collection stops when that scope is
        // cancelled, and catch keeps upstream errors from reaching the scope.
        SzientService.getUserOrgList()
            .flowOn(Dispatchers.IO)
            .onStart {

            }
            .onEach {

            }
            .onCompletion {

            }
            .catch {

            }
            .launchIn(context.coroutineScope)
    }


}
