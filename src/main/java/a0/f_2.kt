/*
 * Unwraps a flow of store states: emits each d_2's value, rethrows an r0_2's error and skips every
 * other state.
 */
package a0

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class f_2(index: Int, private val a: Any?) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) = (a as Flow<Any?>).collect {
        when (it) {
            is o0.d_2 -> collector.emit(it.b)
            is o0.r0_2 -> throw it.b
        }
    }
}
