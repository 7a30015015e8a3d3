package kotlin.j

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MTest {
    @Test fun stringHelpers() {
        assertTrue(null.a(null) && "Ab".a("aB", ignoreCase = true))
        assertFalse("Ab".a("aB") || null.a("Ab"))
        assertEquals("x-y-x", "aXyXa".a("A", "x", ignoreCase = true).a("X", "-"))
        assertTrue("Hello".b("hE", ignoreCase = true) && "Hello".b("He"))
        assertFalse("Hello".b("hE") || "He".b("Hello", ignoreCase = true))
        assertTrue("".a() && " \t\n".a())
        assertFalse(" x ".a())
        assertTrue("xABc".a(1, "zab", 1, 2, true))
        assertFalse("xABc".a(1, "zab", 1, 2, false) || "xABc".a(3, "zab", 1, 2, true))
    }
}
