package share

import android.app.Activity
import android.content.Intent
import channel.ResultCallback
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import plugin.Share
import session.ShareSession
import util.ShareRequest

/**
 * Suspend blocks working on captured values; each block reads only the ones it needs.
 */
internal class ShareContinuation(
    private val context: Any?,
    private val owner: Any?,
    private val extra: Any?
) {

    /** Builds the share intent off the main thread, starts it and reports a failure to the caller. */
    suspend fun shareWithIntent() {
        val request = owner as ShareRequest
        val result = request.result as ResultCallback
        val session = request.session as ShareSession
        val share = context as Share
        val outcome = try {
            val intent: Intent = withContext(share.dispatcher, ShareBlock(share, extra as Map<*, *>, null)) as Intent
            Share.launchShare(share, intent)
            Result.success(Unit)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a cancelled coroutine is not reported to the caller
            // as a failed share.
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // A successful share returns here without touching the manager or the result callback.
        val failure = outcome.exceptionOrNull() ?: return
        val manager = session.manager as ShareResultManager
        // The pending result is marked done and cleared before the error is sent.
        manager.callbackDone.set(true)
        manager.pendingResult = null
        result.error("Share failed", failure.message, failure)
    }

    /** Registers a listener for the activity and removes it once the producer closes. */
    suspend fun listenToActivity(producer: ProducerScope<Any?>) {
        val tracker = owner as m1.b_2
        val listener = e3.n_2(1, producer)
        tracker.l.a(extra as Activity, b1.c_2(), listener)
        // awaitClose keeps this block suspended until the producer's channel is closed or
        // cancelled, and then runs the given block.
        producer.awaitClose(m1.i_2(0, tracker, listener))
    }

    /** Offers an update message to the store's actor and waits for its acknowledgement. */
    suspend fun awaitChannel(scope: CoroutineScope): Any? {
        val store = owner as o0.f0_2
        val ack = CompletableDeferred<Any?>()
        val state = store.r.n()
        val update = o0.q0_2(extra as suspend (Any?) -> Any?, ack, state, scope.coroutineContext)
        val actor = store.v
        val sent = actor.o.trySend(update)
        // A closed channel rethrows its close cause, or a ClosedSendChannelException when it was
        // closed without one.
        if (sent.isClosed) {
            throw sent.exceptionOrNull() ?: ClosedSendChannelException("Channel was closed normally")
        }
        // Any other failed send, such as a full buffer, throws IllegalStateException.
        check(sent.isSuccess)
        // The first pending message starts the consumer loop.
        if ((actor.l.l as AtomicInteger).getAndIncrement() == 0) {
            actor.m.launch(block = k1.b_2(actor, null, 4))
        }
        return ack.await()
    }

    /** Emits the current stored value, then the following updates. */
    suspend fun readData(collector: FlowCollector<Any?>) {
        val store = extra as o0.f0_2
        val state = withContext(store.m.coroutineContext, o0.n_2(store, null, 2)) as o0.y0_2
        // Only the o0.d_2 state emits a value and goes on to follow updates. The o0.r0_2 state
        // rethrows its cause, and o0.p0 ends the flow with nothing emitted.
        when (state) {
            is o0.d_2 -> collector.emit(state.b)
            is o0.z0_2 -> error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
            is o0.r0_2 -> throw state.b
            is o0.p0 -> return
        }
        val source = p3.k_2(12, o0.n_2(store, null, 0), store.r.l)
        val filtered = p3.k_2(14, source, o0.o_2(2, null))
        val trimmed = p3.k_2(13, filtered, ShareBlock(state, null, 1))
        val mapped = a0.f_2(8, trimmed)
        val completed = p3.k_2(11, mapped, o0.p_2(store, null))
        collector.emitAll(completed)
    }

    /** Runs the channel flow in a producer coroutine and forwards everything it sends. */
    @OptIn(InternalCoroutinesApi::class)
    suspend fun collectShared(scope: CoroutineScope) {
        val collector = owner as FlowCollector<Any?>
        val flow = extra as ChannelFlow<Any?>
        // An optional channel falls back to a buffered one.
        val capacity = if (flow.capacity == -3) Channel.BUFFERED else flow.capacity
        val channel = Channel<Any?>(capacity, flow.onBufferOverflow)
        val combined = scope.coroutineContext + flow.context
        // When neither the scope nor the flow supplies an interceptor, Dispatchers.Default is
        // added so the producer has a dispatcher.
        val producerContext = if (combined !== Dispatchers.Default && combined[ContinuationInterceptor] == null) {
            combined + Dispatchers.Default
        } else {
            combined
        }
        val producer = w4.p_2(producerContext, channel)
        // With ATOMIC start, the producer cannot be cancelled before it begins running.
        producer.start(CoroutineStart.ATOMIC, producer, k1.b_2(flow, null, 5))
        collector.emitAll(producer)
    }
}
