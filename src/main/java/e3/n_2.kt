/*
 * Forwards each argument into channel a with trySend, discarding its result.
 */
package e3

import kotlinx.coroutines.channels.SendChannel

class n_2(index: Int, private val a: Any?) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        (a as SendChannel<Any?>).trySend(p1)
    }
}
