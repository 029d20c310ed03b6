/*
 * Declares one Path object at top level, shared by every caller in the process.
 */
package com.yy.huanju.svgaplayer

import android.graphics.Path

val sharedPath = Path()
