package share

import android.content.Intent
import java.util.concurrent.atomic.AtomicBoolean

class ShareResultManager {
    val callbackDone = AtomicBoolean()
    var pendingResult: Any? = null
}

/** Index null: the text share intent of map b; 1: whether a state is a itself. */
class ShareBlock(private val a: Any?, private val b: Map<*, *>?, private val index: Int?) : suspend (Any?) -> Any? {
    override suspend fun invoke(p1: Any?): Any? = when (index) {
        1 -> p1 === a
        else -> Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, b!!["text"] as String)
    }
}
