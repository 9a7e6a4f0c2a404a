/*
 * Checks that ConstSource's fetch returns exactly the value it was built with, null included.
 */
package com.telvevel.aura.clotho

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ConstSourceTest {
    @Test
    fun fetchReturnsTheValueEvenNull() {
        assertEquals("value", ConstSource("value").fetch())
        assertNull(ConstSource<String?>(null).fetch())
    }
}
