/*
 * Tracks window listeners in c; registering one sends the activity's current window bounds to it
 * at once through the given executor.
 */
package n1

import android.app.Activity
import java.util.concurrent.Executor

class a_2 {
    val c = mutableSetOf<Any?>()

    fun a(activity: Activity, executor: Executor, listener: (Any?) -> Unit) {
        c.add(listener)
        executor.execute { listener(activity.windowManager.currentWindowMetrics.bounds) }
    }

    fun b(listener: Any?) = c.remove(listener)
}
