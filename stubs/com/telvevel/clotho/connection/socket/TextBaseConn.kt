// Stand-in for the library com.telvevel.clotho, which can't be had: only the members that aura calls.
package com.telvevel.clotho.connection.socket

interface TextBaseConn {
    fun send(message: String)
}
