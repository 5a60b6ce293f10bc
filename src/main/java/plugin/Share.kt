/*
 * Holds an activity and a dispatcher; launchShare starts a chooser with no title for the given
 * intent.
 */
package plugin

import android.app.Activity
import android.content.Intent
import kotlin.coroutines.CoroutineContext

class Share(val activity: Activity, val dispatcher: CoroutineContext) {
    companion object {
        fun launchShare(share: Share, intent: Intent) = share.activity.startActivity(Intent.createChooser(intent, null))
    }
}
