/*
 * Single-method callback invoked with no arguments to signal a click.
 */
package com.opensource.svgaplayer

interface SVGAClickAreaListener {
    fun onClick()
}
