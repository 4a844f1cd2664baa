// Stand-in for the Snowplow Android tracker (not served at the API this project uses): only the
// members the project calls; the tracker keeps and prints what it is given, nothing is sent.
package com.snowplowanalytics.snowplow.configuration

import com.snowplowanalytics.snowplow.network.HttpMethod

class NetworkConfiguration(val endpoint: String, val method: HttpMethod)

class TrackerConfiguration(val appId: String) {
    val settings = LinkedHashMap<String, Boolean>()

    fun platformContext(on: Boolean) = apply { settings["platformContext"] = on }
    fun screenViewAutotracking(on: Boolean) = apply { settings["screenViewAutotracking"] = on }
    fun screenContext(on: Boolean) = apply { settings["screenContext"] = on }
    fun applicationContext(on: Boolean) = apply { settings["applicationContext"] = on }
    fun exceptionAutotracking(on: Boolean) = apply { settings["exceptionAutotracking"] = on }
    fun installAutotracking(on: Boolean) = apply { settings["installAutotracking"] = on }
}
