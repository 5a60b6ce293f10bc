/*
 * Runs a producer coroutine in context a and delegates channel operations to b. When the coroutine
 * completes, b closes with its failure cause, or normally.
 */
package w4

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class p_2(private val a: CoroutineContext, private val b: Channel<Any?>) : Channel<Any?> by b {
    fun start(start: CoroutineStart, receiver: Any?, block: suspend (Any?) -> Unit) {
        CoroutineScope(a).launch(start = start) { block(receiver) }.invokeOnCompletion { b.close(it) }
    }
}
