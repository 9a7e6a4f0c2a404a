/*
 * Wraps one fixed value as a Source whose fetch always returns it.
 */
package com.telvevel.aura.clotho

import com.telvevel.clotho.Source

class ConstSource<T>(private val reference: T): Source<T> {
    override fun fetch(): T = reference
}
