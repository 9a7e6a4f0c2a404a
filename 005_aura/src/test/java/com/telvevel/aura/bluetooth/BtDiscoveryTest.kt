/*
 * Robolectric tests of BtDiscovery that work only through broadcasts. Each helper sends an
 * ACTION_UUID or ACTION_FOUND intent through the application context, then idles the main looper
 * so the intent is handled before the test reads remoteDevice(), a map of connected peers keyed by
 * address. SocketShadow keeps the last socket made for each device and can hand out an already
 * closed one. CountingAdapterShadow counts discovery starts. JUnit builds a new instance per test,
 * so every test gets a fresh adapter shadow and an already started BtDiscovery.
 */
package com.telvevel.aura.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothDevice.ACTION_FOUND
import android.bluetooth.BluetoothDevice.ACTION_UUID
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.os.ParcelUuid
import com.telvevel.clotho.utility.RevertedUUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowLooper
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BtDiscoveryTest.SocketShadow::class, BtDiscoveryTest.CountingAdapterShadow::class])
class BtDiscoveryTest {

    /** Robolectric has no insecure RFCOMM socket: this makes one and keeps it. */
    @Implements(BluetoothDevice::class)
    class SocketShadow : ShadowBluetoothDevice() {
        /**
         * The latest socket made for this device. A second connection replaces it, which lets the
         * reconnect check compare the old and new sockets.
         */
        var socket: BluetoothSocket? = null
        /**
         * When true, each new socket is closed before BtDiscovery gets it, and the test expects
         * such a peer to be left out of the map.
         */
        var refuse = false

        /**
         * Robolectric calls this in place of the real method only because the name and parameter
         * types match.
         */
        @Implementation
        protected fun createInsecureRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket =
            Shadow.newInstanceOf(BluetoothSocket::class.java).also { socket = it; if (refuse) it.close() }
    }

    @Implements(BluetoothAdapter::class)
    class CountingAdapterShadow : ShadowBluetoothAdapter() {
        /**
         * Counts every call, whatever super returns.
         */
        var starts = 0

        @Implementation
        override fun startDiscovery(): Boolean = super.startDiscovery().also { starts++ }
    }

    private val uuid = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Fields initialize in order, so the adapter is enabled before discovery is built and started.
     */
    private val adapter = BluetoothAdapter.getDefaultAdapter().also { shadowOf(it).setEnabled(true) }
    private val discovery = BtDiscovery(context, adapter, uuid).apply { start() }

    /**
     * The address takes n as one digit, so n must be 0 to 9: n = 7 gives 00:00:00:00:00:07. With
     * no uuids, none are set on the shadow, which is the "none known" case.
     */
    private fun peer(n: Int, vararg uuids: UUID): BluetoothDevice =
        ShadowBluetoothDevice.newInstance("00:00:00:00:00:0$n").also {
            if (uuids.isNotEmpty()) shadowOf(it).setUuids(uuids.map(::ParcelUuid).toTypedArray())
        }

    private fun broadcast(action: String, device: BluetoothDevice) {
        context.sendBroadcast(Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        ShadowLooper.idleMainLooper()
    }

    private fun connect(device: BluetoothDevice): CRemoteDevice {
        broadcast(ACTION_UUID, device)
        // Fails the test if the peer was not added under its address.
        return discovery.remoteDevice().value!![device.address]!!
    }

    private fun socketOf(device: BluetoothDevice) = Shadow.extract<SocketShadow>(device).socket!!

    @Test
    fun connectsPeersOfferingTheUuidOrItsRevertedForm() {
        val direct = peer(1, uuid)
        val reverted = peer(2, UUID.randomUUID(), RevertedUUID(uuid).fetch())
        val other = peer(3, UUID.randomUUID())
        // Only direct and reverted offer a matching UUID. Other offers only a random one.
        listOf(direct, reverted, other).forEach { broadcast(ACTION_UUID, it) }

        assertEquals(setOf(direct.address, reverted.address), discovery.remoteDevice().value!!.keys)
        assertTrue(socketOf(direct).isConnected && socketOf(reverted).isConnected)
        // A peer whose UUIDs are known but don't match is not asked again over SDP.
        assertEquals(0, shadowOf(other).fetchUuidsWithSdpCount)

        val first = socketOf(direct)
        // Announcing an already connected peer again gives it a new socket and leaves the first
        // one disconnected.
        broadcast(ACTION_UUID, direct)
        assertTrue(!first.isConnected && socketOf(direct).isConnected)

        val refusing = peer(0, uuid).also { Shadow.extract<SocketShadow>(it).refuse = true }
        broadcast(ACTION_UUID, refusing)
        assertFalse(refusing.address in discovery.remoteDevice().value!!)
    }

    @Test
    fun asksPeersForTheirUuidsWhenNoneAreKnownOrWhenFound() {
        val unknown = peer(4)
        val found = peer(5, uuid)
        broadcast(ACTION_UUID, unknown)
        broadcast(ACTION_FOUND, found)

        // A peer with no known UUIDs is asked for them once. A found peer is asked too, even
        // though it already offers the UUID, and neither is connected yet.
        assertEquals(1, shadowOf(unknown).fetchUuidsWithSdpCount)
        assertEquals(1, shadowOf(found).fetchUuidsWithSdpCount)
        assertTrue(discovery.remoteDevice().value!!.isEmpty())
    }

    @Test
    fun searchesOnceAndStopsListening() {
        assertFalse(discovery.running())
        discovery.search()
        // A second search while running doesn't start discovery again, so starts stays 1.
        discovery.search()
        assertTrue(discovery.running())
        assertEquals(1, Shadow.extract<CountingAdapterShadow>(adapter).starts)

        discovery.stop()
        assertFalse(discovery.running())
        // Once stopped, a matching peer is ignored.
        broadcast(ACTION_UUID, peer(6, uuid))
        assertTrue(discovery.remoteDevice().value!!.isEmpty())
    }

    /**
     * The timeout ends the test if readLine blocks because nothing was written.
     */
    @Test(timeout = 10_000)
    fun sendsALineToThePeer() {
        val device = peer(7, uuid).also { shadowOf(it).setName("Peer") }
        val remote = connect(device)
        remote.send("hello")

        assertEquals("Peer 00:00:00:00:00:07", remote.toString())
        assertEquals("00:00:00:00:00:07", remote.address())
        // A device with no name gives an empty name.
        assertEquals("", connect(peer(8, uuid)).name())
        // The sink holds what was written to the socket. Send ends the message with a line break,
        // so readLine returns exactly "hello".
        assertEquals("hello", shadowOf(socketOf(device)).outputStreamSink.bufferedReader().readLine())
    }

    @Test(timeout = 10_000)
    fun answersEachLineOfThePeer() {
        val device = peer(9, uuid)
        connect(device)
        shadowOf(socketOf(device)).inputStreamFeeder.write("ping\npong\n".toByteArray())

        val replies = shadowOf(socketOf(device)).outputStreamSink.bufferedReader()
        // Each line fed in gets the same reply, whatever its text.
        assertEquals(listOf("Client response", "Client response"), listOf(replies.readLine(), replies.readLine()))
    }
}
