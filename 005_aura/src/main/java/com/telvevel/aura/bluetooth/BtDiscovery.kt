/*
 * Finds nearby Bluetooth devices that advertise a given service UUID and opens a text connection
 * to each one. start registers a receiver, search begins scanning, and each found device is asked
 * for its UUIDs over SDP. When the UUID list arrives and contains uuid or its reverted form, an
 * RFCOMM socket is connected and wrapped in a BtRemoteDevice. Results are published through a
 * LiveData map keyed by device address, and sockets are kept in a parallel map under the same key.
 * Call start before stop, because stop unregisters the receiver.
 */
package com.telvevel.aura.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telvevel.clotho.connection.socket.TextBaseConnImpl
import com.telvevel.clotho.utility.RevertedUUID
import java.io.IOException
import java.util.UUID

@SuppressLint("MissingPermission")
class BtDiscovery(
    private val context: Context,
    private val adapter: BluetoothAdapter,
    val uuid: UUID
) : Discovery
{
    // Starts as an empty map so the receiver can cast and change the current value in place; keys
    // are device addresses.
    val remoteDevice: MutableLiveData<Map<String, CRemoteDevice>> =
        MutableLiveData<Map<String, CRemoteDevice>>().apply { value = hashMapOf() }
    private val sockets = hashMapOf<String, BluetoothSocket>()

    /**
     * Asks found devices for their service UUIDs and connects to those offering
     * our UUID or its reverted form.
     */
    private val receiver = object : BroadcastReceiver()
    {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothDevice.ACTION_UUID -> {
                    val device: BluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    // A null list means the UUIDs are not known yet, so the else branch requests
                    // them over SDP, and they arrive later as another ACTION_UUID broadcast.
                    if (device.uuids != null)
                    {
                        for(parcelUuid in device.uuids)
                        {
                            Log.i("Bluetooth", "This is uuid: ${parcelUuid.uuid}")
                            if (parcelUuid.uuid.toString() == uuid.toString()
                                || parcelUuid.uuid.toString() == RevertedUUID(uuid).fetch().toString())
                            {
                                device.createInsecureRfcommSocketToServiceRecord(uuid).let {
                                    // A failed connect closes the socket and skips this entry,
                                    // leaving the device out of the map.
                                    try { it.connect() } catch (e: IOException) { it.close(); return@let }
                                    // put returns any socket already stored for this address, and
                                    // that socket is closed so a new connection replaces it.
                                    sockets.put(device.address, it)?.close()
                                    (remoteDevice.value!! as MutableMap<String, CRemoteDevice>)[device.address] = BtRemoteDevice(
                                        device, TextBaseConnImpl(
                                            it.inputStream.bufferedReader(),
                                            it.outputStream.bufferedWriter()
                                        ) { "Client response" }
                                            .apply { launch() }
                                    )
                                    // The map was changed in place, so assigning the same value
                                    // again is what makes LiveData notify observers.
                                    remoteDevice.value = remoteDevice.value
                                }
                            }
                        }
                    }
                    else
                    {
                        device.fetchUuidsWithSdp()
                    }
                }
                BluetoothDevice.ACTION_FOUND ->
                {
                    val device: BluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    device.fetchUuidsWithSdp()
                }
            }
        }
    }

    override fun start() {
        IntentFilter().let {
            it.addAction(BluetoothDevice.ACTION_FOUND)
            it.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
            it.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            it.addAction(BluetoothDevice.ACTION_UUID)
            context.registerReceiver(receiver, it)
        }
    }

    // Starts a scan only when none is running, so a scan in progress is not restarted.
    override fun search() {
        if (!adapter.isDiscovering)
            adapter.startDiscovery()
    }

    override fun stop() {
        context.unregisterReceiver(receiver)
        adapter.cancelDiscovery()
    }

    override fun running(): Boolean {
        return adapter.isDiscovering
    }

    override fun remoteDevice(): LiveData<Map<String, CRemoteDevice>> {
        return remoteDevice
    }
}
