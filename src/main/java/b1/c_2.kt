/*
 * Executor that runs each command at once on the calling thread.
 */
package b1

import java.util.concurrent.Executor

class c_2 : Executor {
    override fun execute(command: Runnable) = command.run()
}
