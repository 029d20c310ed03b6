/*
 * Page memory report: the shared context map plus the page's own entries, which overwrite any
 * context keys they share.
 */
package sg.bigo.apm.plugins.memoryinfo.data

class PageMemoryInfoStat(private val pageMemoryInfo: PageMemoryInfo) :
    MemoryInfoStat(TYPE_PAGE_MEM, "PageMemoryInfo") {

    private val map =
        createMap().also {
            it.putAll(pageMemoryInfo.toMap())
        }

    override fun toMap() = map

}
