/*
 * Robolectric tests for sharing text through a chooser, listening to window bounds, serialized
 * store updates, reading state and collecting channel flows. The class is its own ResultCallback
 * and appends each error code to errors; each test gets a fresh store starting at 1.
 */
package share

import android.app.Activity
import android.content.Intent
import channel.ResultCallback
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.*
import kotlinx.coroutines.flow.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import plugin.Share
import session.ShareSession
import util.ShareRequest

@RunWith(RobolectricTestRunner::class)
class ShareContinuationTest : ResultCallback {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private var errors = ""
    private val manager = ShareResultManager()
    private val request = ShareRequest(this, ShareSession(manager))
    private val job = Job()
    private val store = o0.f0_2(CoroutineScope(job), 1)
    private val inc: suspend (Any?) -> Any? = { (it as Int) + 1 }

    override fun error(code: String, message: String?, details: Any?) {
        errors += code
    }

    @Test
    fun sharesText() = runBlocking {
        manager.pendingResult = request.result
        // A null text must start no activity, so both sides are null, and it must report exactly
        // one error code.
        for (text in listOf("hello", "again", null)) {
            ShareContinuation(Share(activity, Dispatchers.IO), request, mapOf("text" to text)).shareWithIntent()
            assertEquals(text, Shadows.shadowOf(activity).nextStartedActivity?.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.getStringExtra(Intent.EXTRA_TEXT))
        }
        assertEquals("Share failed", errors)
        // After the loop, the callback must be marked done and the pending result cleared.
        assertTrue(manager.callbackDone.get() && manager.pendingResult == null)
    }

    @Test
    fun followsWindow() = runBlocking {
        val backend = n1.a_2()
        repeat(2) {
            // Each pass takes the first bounds; cancelling the flow must unregister the listener,
            // leaving backend.c empty.
            assertEquals(activity.windowManager.currentWindowMetrics.bounds, callbackFlow { ShareContinuation(null, m1.b_2(backend), activity).listenToActivity(this) }.first())
            assertTrue(backend.c.isEmpty())
        }
    }

    @Test
    fun updatesValue() = runBlocking {
        suspend fun update(transform: suspend (Any?) -> Any?) = runCatching { ShareContinuation(null, store, transform).awaitChannel(this) }.getOrElse { it }
        // The store starts at 1, so two sequential increments return 2, then 3.
        assertEquals(listOf(2, 3), listOf(update(inc), update(inc)))
        // Concurrent increments run one at a time, taking the value from 3 to 5.
        listOf(async { update(inc) }, async { update(inc) }).awaitAll()
        // A failing transform rethrows its error and keeps 5, so the next increment yields 6.
        assertEquals("no", (update { error("no") } as Exception).message)
        assertEquals(6, update(inc))
        job.cancelAndJoin()
        // The closed mailbox makes any later update fail with ClosedSendChannelException.
        assertTrue(update(inc) is ClosedSendChannelException)
    }

    @Test
    fun readsValue() = runBlocking {
        val values = flow { ShareContinuation(null, null, store).readData(this) }.produceIn(this)
        for (expected in 1..3) {
            // Reading and then incrementing in turn yields 1, 2, 3.
            assertEquals(expected, values.receive())
            ShareContinuation(null, store, inc).awaitChannel(this)
        }
        job.cancelAndJoin()
        values.toList()
        // Cancelling the job ends reading, and the reader count must return to 0.
        assertEquals(0, store.s.get())
    }

    @Test
    fun collectsChannelFlow() = runBlocking {
        val values = mutableListOf<Any?>()
        suspend fun collect(flow: Flow<Any?>) = runCatching { coroutineScope { ShareContinuation(null, FlowCollector<Any?> { values += it }, flow).collectShared(this) } }.exceptionOrNull()
        assertNull(collect(channelFlow { send(1); send(2) }))
        // Items sent before the failure are still delivered, so values ends as 1, 2, 3.
        assertEquals("boom", collect(channelFlow { send(3); yield(); error("boom") })?.message)
        assertEquals(listOf(1, 2, 3), values)
    }
}

/**
 * Minimal usage: share "Hello" and print the text carried by the chooser's target intent.
 */
@RunWith(RobolectricTestRunner::class)
class ShareExample : ResultCallback {
    private val request = ShareRequest(this, ShareSession(ShareResultManager()))

    override fun error(code: String, message: String?, details: Any?) = println(message)

    @Test
    fun share() = runBlocking {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShareContinuation(Share(activity, Dispatchers.IO), request, mapOf("text" to "Hello")).shareWithIntent()
        println(Shadows.shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.getStringExtra(Intent.EXTRA_TEXT))
    }
}
