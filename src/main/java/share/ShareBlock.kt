/*
 * ShareResultManager records whether the share callback finished and which result is still
 * pending; ShareBlock either builds a text share intent or compares states.
 */
package share

import android.content.Intent
import java.util.concurrent.atomic.AtomicBoolean

class ShareResultManager {
    val callbackDone = AtomicBoolean()
    var pendingResult: Any? = null
}

/** Index null: the text share intent of the arguments; 1: whether a state is value itself. */
class ShareBlock(private val value: Any?, private val arguments: Map<*, *>?, private val index: Int?) : suspend (Any?) -> Any? {
    override suspend fun invoke(p1: Any?): Any? = when (index) {
        // Uses identity, so an equal but distinct object does not match.
        1 -> p1 === value
        else -> Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, arguments!!["text"] as String)
    }
}
