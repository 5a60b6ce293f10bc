/*
 * Pairs the callback that receives the outcome with its session.
 */
package util

class ShareRequest(val result: Any?, val session: Any?)
