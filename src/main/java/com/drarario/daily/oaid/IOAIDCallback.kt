/*
 * Receives the device OAID string, or an empty string when none is obtained.
 */
package com.drarario.daily.oaid

interface IOAIDCallback {

    /**
     * 获取设备唯一标识oaid
     */
    fun onGetOaid(oaid: String)
}
