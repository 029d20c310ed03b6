/*
 * Holds a top-level counter that any code can read but only this file can write.
 */
package com.opensource.svgaplayer

var fileLock: Int = 0
    private set
