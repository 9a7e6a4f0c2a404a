/*
 * Declares a contract with one call to begin recording and one to end it.
 */
package com.telvevel.aura.media

interface Recorder {
    fun start()
    fun stop()
}
