/*
 * Contract for a connected peer that has a name and an address and accepts text.
 */
package com.telvevel.aura.bluetooth

interface CRemoteDevice
{
    fun name(): String
    fun address(): String
    fun send(message: String)
}
