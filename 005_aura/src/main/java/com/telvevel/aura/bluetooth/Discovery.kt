/*
 * Contract for a device search that is started, scanned, stopped and observed through LiveData.
 */
package com.telvevel.aura.bluetooth

import androidx.lifecycle.LiveData

interface Discovery
{
    fun start()
    fun stop()
    fun search()
    fun running(): Boolean
    fun remoteDevice(): LiveData<Map<String, CRemoteDevice>>
}
