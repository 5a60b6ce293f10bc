/*
 * Wraps the manager object that a share request's session carries.
 */
package session

class ShareSession(val manager: Any?)
