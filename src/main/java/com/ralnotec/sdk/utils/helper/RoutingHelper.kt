package com.ralnotec.sdk.utils.helper

import android.app.Activity
import com.ralnotec.sdk.XenoSdk
import com.ralnotec.sdk.logger.XenoLogger

object RoutingHelper {
    private val logger: XenoLogger by lazy {
        XenoLogger.instance(RoutingHelper::class, XenoSdk.getInstance()?.getConfig()?.isDebug == true)
    }

    // Maintain a stack of screen names
    private val routingStack = ArrayList<String>()

    // Check if the stack is empty
    val isEmpty: Boolean
        get() {
            logger.info(
                "isEmpty: ${routingStack.isEmpty()}"
            )
            return routingStack.isEmpty()
        }

    // Check if the route is the first in the stack
    fun isFirst(route: Activity): Boolean {
        logger.info(
            "isFirst: ${route.completeName}"
        )
        return routingStack.firstOrNull() == route.completeName
    }

    // Check if a screen exists in the stack
    fun isInStack(route: Activity): Boolean {
        logger.info(
            "contains: ${route.completeName}"
        )
        return routingStack.contains(route.completeName)
    }

    // Remove one entry for the given screen; a configuration change pops here and pushes again on re-create
    fun pop(route: Activity) {
        val removed = routingStack.remove(route.completeName)
        logger.info(
            "popped: ($removed) >> ${route.completeName}"
        )
    }

    // Add a screen to the stack
    fun push(route: Activity) {
        logger.warning(
            "push: ${route.completeName}"
        )
        routingStack.add(route.completeName)
    }

    // Check if a screen exists in the stack by name
    fun isInStack(activityName: String): Boolean {
        logger.info(
            "contains: [$activityName]"
        )
         logger.info(
            "Routing stack: $routingStack"
        )
        return routingStack.contains(activityName)
    }
}
