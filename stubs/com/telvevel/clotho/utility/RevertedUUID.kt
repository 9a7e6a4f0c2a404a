// Stand-in for the library com.telvevel.clotho, which can't be had: only the members that aura calls.
package com.telvevel.clotho.utility

import com.telvevel.clotho.Source
import java.lang.Long.reverseBytes
import java.util.UUID

/**
 * The UUID with its 16 bytes in reverse order, as some Bluetooth stacks report it after SDP.
 */
class RevertedUUID(private val uuid: UUID) : Source<UUID> {
    override fun fetch(): UUID =
        UUID(reverseBytes(uuid.leastSignificantBits), reverseBytes(uuid.mostSignificantBits))
}
