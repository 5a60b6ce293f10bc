/*
 * A single-value store whose updates run one at a time. f0_2 keeps the current state in g0_2's
 * state flow r, queues each q0_2 update into actor v and counts readers in s. Handler w applies an
 * update's transform to the current value in that update's context and stores the result as d_2.
 * It then completes the update's deferred with the result or the failure; a failing transform
 * leaves the state unchanged.
 */
package o0

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class f0_2(val m: CoroutineScope, value: Any?) {
    val r = g0_2(value)
    val v = k1.c_2(m, ::w)
    val s = AtomicInteger()

    init {
        // When the scope's job ends, the state becomes the terminal p0 and the mailbox closes, so
        // later sends fail.
        m.coroutineContext[Job]?.invokeOnCompletion {
            r.l.value = p0
            v.o.close()
        }
    }

    private suspend fun w(message: Any?) {
        val update = message as q0_2
        update.b.completeWith(runCatching {
            withContext(update.d) { update.a((r.n() as d_2).b) }.also { r.l.value = d_2(it) }
        })
    }
}

class g0_2(value: Any?) {
    val l = MutableStateFlow<y0_2>(d_2(value))

    fun n() = l.value
}

class q0_2(val a: suspend (Any?) -> Any?, val b: CompletableDeferred<Any?>, c: y0_2, val d: CoroutineContext)

sealed class y0_2

object z0_2 : y0_2()

class d_2(val b: Any?) : y0_2()

class r0_2(val b: Throwable) : y0_2()

object p0 : y0_2()

/** Index 0 counts a reader on store a; 2 answers its state. */
class n_2(private val a: f0_2, b: Any?, private val index: Int) : suspend (Any?) -> Any? {
    override suspend fun invoke(p1: Any?): Any? = if (index == 0) a.s.incrementAndGet() else a.r.n()
}

class o_2(index: Int, a: Any?) : suspend (Any?) -> Any? {
    override suspend fun invoke(p1: Any?): Any? = p1 !is p0
}

class p_2(private val a: f0_2, b: Any?) : suspend (Any?) -> Any? {
    override suspend fun invoke(p1: Any?): Any? = a.s.decrementAndGet()
}
