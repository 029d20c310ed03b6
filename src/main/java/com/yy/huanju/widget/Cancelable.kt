/*
 * Declares the single cancel operation that bindLifeCycle invokes on its lifecycle event.
 */
package com.yy.huanju.widget

interface Cancelable {
    fun cancel()
}
