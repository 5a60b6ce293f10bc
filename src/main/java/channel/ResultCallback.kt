/*
 * Receives a failure as a code, optional message and details.
 */
package channel

interface ResultCallback {
    fun error(code: String, message: String?, details: Any?)
}
