// Stand-in for Forge 1.20.1's event bus (not the real host).
package net.minecraftforge.eventbus.api

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

annotation class SubscribeEvent

class EventBus {
    private val listeners = ArrayList<Pair<Any, Method>>()

    /** Takes the object's @SubscribeEvent methods. */
    fun register(target: Any) {
        for (method in target.javaClass.methods) {
            if (method.isAnnotationPresent(SubscribeEvent::class.java)) listeners += target to method
        }
    }

    /** Calls each listener whose parameter type accepts the event. */
    fun post(event: Any) {
        // Calls listeners in registration order only; Forge orders them by EventPriority.
        for ((target, method) in listeners) {
            if (!method.parameterTypes[0].isInstance(event)) continue
            try {
                method.invoke(target, event)
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
        }
    }
}
