package sg.bigo.apm.plugins.memoryinfo.data

import sg.bigo.apm.base.MapSerializable

/**
 * Memory sampled when a page (activity) was left: the page name and the sample.
 */
class PageMemoryInfo(val page: String, val memoryInfo: MemoryInfo) : MapSerializable {

    override fun toMap(): MutableMap<String, String> {
        return memoryInfo.toMap().also {
            it["page"] = page
        }
    }
}
