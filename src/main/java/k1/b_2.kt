/*
 * Serializes messages through an actor. c_2 pairs a scope and handler with an unbounded mailbox o
 * and a pending count boxed in l. At index 4, b_2 drains that mailbox; at index 5 it pipes a flow
 * into a send channel.
 */
package k1

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow

/** Index 4 hands actor a's pending messages to its handler; 5 sends flow a into the producer. */
class b_2(private val a: Any?, b: Any?, private val index: Int) : suspend (Any?) -> Unit {
    override suspend fun invoke(p1: Any?) {
        if (index == 4) {
            val actor = a as c_2
            // At least one message is handled, then receiving goes on until the decremented count
            // reaches zero. For example, a count of 3 handles three messages and stops, so each
            // increment must match one message sent to o.
            do actor.n(actor.o.receive()) while ((actor.l.l as AtomicInteger).decrementAndGet() != 0)
        } else {
            (a as Flow<Any?>).collect { (p1 as SendChannel<Any?>).send(it) }
        }
    }
}

class c_2(val m: CoroutineScope, val n: suspend (Any?) -> Unit) {
    val o = Channel<Any?>(Channel.UNLIMITED)
    val l = z1.g_2(AtomicInteger())
}
