/*
 * Shares one single-thread executor, created on first use, so submitted tasks run one at a time in
 * order.
 */
package sg.bigo.apm.plugins.uiblock

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

val impl: ExecutorService by lazy { Executors.newSingleThreadExecutor() }
