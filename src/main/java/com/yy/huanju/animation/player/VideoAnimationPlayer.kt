/*
 * Declares only a private log tag, which is visible nowhere outside this file.
 */
package com.yy.huanju.animation.player

private const val TAG = "VideoAnimationPlayer"
