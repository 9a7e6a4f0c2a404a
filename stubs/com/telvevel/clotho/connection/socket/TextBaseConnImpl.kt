// Stand-in for the library com.telvevel.clotho, which can't be had: only the members that aura calls.
package com.telvevel.clotho.connection.socket

import java.io.BufferedReader
import java.io.BufferedWriter
import kotlin.concurrent.thread

/**
 * Lines of text over a pair of streams: each line received is answered with reply(line).
 */
class TextBaseConnImpl(
    private val reader: BufferedReader,
    private val writer: BufferedWriter,
    private val reply: (String) -> String
) : TextBaseConn {

    /** Reads lines in the background until the stream ends or is closed. */
    fun launch() {
        thread(isDaemon = true) {
            runCatching { reader.lineSequence().forEach { send(reply(it)) } }
        }
    }

    @Synchronized
    override fun send(message: String) {
        writer.write(message)
        writer.newLine()
        writer.flush()
    }
}
