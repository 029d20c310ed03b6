package sg.bigo.apm.plugins.memoryinfo.data

import sg.bigo.apm.base.MapSerializable

/**
 * Proportional set size of this process in KB: total, Dalvik heap, native heap, graphics and
 * everything else.
 */
class DebugMemoryInfo(
    val totalPss: Int,
    val dalvikPss: Int,
    val nativePss: Int,
    val graphicsPss: Int,
    val otherPss: Int
) : MapSerializable {

    override fun toMap(): MutableMap<String, String> {
        return mutableMapOf<String, String>().also {
            it["total_pss"] = totalPss.toString()
            it["dalvik_pss"] = dalvikPss.toString()
            it["native_pss"] = nativePss.toString()
            it["graphics_pss"] = graphicsPss.toString()
            it["other_pss"] = otherPss.toString()
        }
    }
}
