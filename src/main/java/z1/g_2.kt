/*
 * Holds one value in l, such as the actor's pending counter.
 */
package z1

class g_2(val l: Any?)
