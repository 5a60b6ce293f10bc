/*
 * Wraps a flow with one operator chosen by index and forwards its items to the collector. The
 * block receives the completion cause, the collector or each item, depending on the operator.
 */
package p3

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile

/** Index 11: flow a onCompletion block b; 12: flow b onStart block a; 13: a dropWhile b; 14: a takeWhile b. */
class k_2(private val index: Int, private val a: Any?, private val b: Any?) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Index 12 swaps the roles, so b is the flow and a is the block.
        val flow = (if (index == 12) b else a) as Flow<Any?>
        val block = (if (index == 12) a else b) as suspend (Any?) -> Any?
        when (index) {
            11 -> flow.onCompletion { block(it) }
            12 -> flow.onStart { block(this) }
            13 -> flow.dropWhile { block(it) as Boolean }
            else -> flow.takeWhile { block(it) as Boolean }
        }.collect(collector)
    }
}
