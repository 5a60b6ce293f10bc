/*
 * i_2 removes listener b from the window backend that b_2 holds.
 */
package m1

class b_2(val l: n1.a_2)

class i_2(index: Int, private val a: b_2, private val b: Any?) : () -> Unit {
    override fun invoke() {
        a.l.b(b)
    }
}
