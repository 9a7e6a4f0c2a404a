/*
 * Discovery that does nothing: it is never running, and each remoteDevice call returns a new
 * LiveData with no value set.
 */
package com.telvevel.aura.bluetooth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class PhantomDiscovery : Discovery
{
    override fun start() {}
    override fun search() {}
    override fun stop() {}
    override fun running(): Boolean = false
    override fun remoteDevice(): LiveData<Map<String, CRemoteDevice>> = MutableLiveData()
}
