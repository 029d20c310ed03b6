/*
 * Declares a source that supplies configuration as a JSON object.
 */
package sg.bigo.apm.base

import org.json.JSONObject

interface IDynamicConfigProvider {
    fun provide(): JSONObject
}
