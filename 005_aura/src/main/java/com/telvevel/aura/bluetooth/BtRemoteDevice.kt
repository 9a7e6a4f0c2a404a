/*
 * Adapts a BluetoothDevice and its open text connection to CRemoteDevice: the name and address
 * come from the device, with an empty name when none is known, and send writes through the
 * connection.
 */
package com.telvevel.aura.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import com.telvevel.clotho.connection.socket.TextBaseConn

@SuppressLint("MissingPermission")
class BtRemoteDevice(
    private val bluetoothDevice: BluetoothDevice,
    private val textBaseConn: TextBaseConn) : CRemoteDevice
{
    override fun name(): String {
        return bluetoothDevice.name ?: ""
    }

    override fun address(): String {
        return bluetoothDevice.address
    }

    override fun toString(): String {
        return "${name()} ${bluetoothDevice.address}"
    }

    override fun send(message: String)
    {
        textBaseConn.send(message)
    }
}
