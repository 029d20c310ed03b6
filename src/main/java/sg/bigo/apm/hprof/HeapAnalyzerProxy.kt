/*
 * Implements HeapAnalyzer by forwarding each analyze call to a private HeapAnalyzerImpl created
 * along with the proxy.
 */
package sg.bigo.apm.hprof

import java.io.File

import sg.bigo.apm.hprof.stat.HeapComponents

class HeapAnalyzerProxy : HeapAnalyzer {

    private val impl = HeapAnalyzerImpl()

    override fun analyze(hprofFile: File, strategy: Int): HeapComponents? = impl.analyze(hprofFile, strategy)
}
