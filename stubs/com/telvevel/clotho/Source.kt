// Stand-in for the library com.telvevel.clotho, which can't be had: only the members that aura calls.
package com.telvevel.clotho

interface Source<T> {
    fun fetch(): T
}
