/*
 * Checks that PhantomDiscovery is inert: start, search and stop change nothing, it never runs, and
 * its device value stays null.
 */
package com.telvevel.aura.bluetooth

import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class PhantomDiscoveryTest {
    @Test
    fun doesNothingAndFindsNoDevice() {
        val discovery = PhantomDiscovery()
        discovery.start()
        discovery.search()
        assertFalse(discovery.running())
        assertNull(discovery.remoteDevice().value)
        discovery.stop()
    }
}
