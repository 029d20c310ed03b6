/*
 * Callbacks that frame monitors dispatch on background changes and at frame begin and end.
 */
package sg.bigo.apm.plugins.trace.matrix.core

interface FrameObserver {

    fun onBackground(isBackground: Boolean)

    fun onFrameBegin()

    fun onFrameEnd(frameStat: FrameStat)
}
