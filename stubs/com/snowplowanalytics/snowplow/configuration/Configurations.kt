// Stand-in for the Snowplow Android tracker (not served at the API this project uses): only the
// members the project calls; the tracker keeps and prints what it is given, nothing is sent.
package com.snowplowanalytics.snowplow.configuration

import com.snowplowanalytics.snowplow.network.HttpMethod

class NetworkConfiguration(endpoint: String, method: HttpMethod)

class TrackerConfiguration(val appId: String) {
    /**
     * Setters below ignore their flag.
     */
    fun platformContext(on: Boolean) = this
    fun screenViewAutotracking(on: Boolean) = this
    fun screenContext(on: Boolean) = this
    fun applicationContext(on: Boolean) = this
    fun exceptionAutotracking(on: Boolean) = this
    fun installAutotracking(on: Boolean) = this
}
