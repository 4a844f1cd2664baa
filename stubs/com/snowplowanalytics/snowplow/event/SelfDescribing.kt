// Stand-in for the Snowplow Android tracker (not served at the API this project uses): only the
// members the project calls; the tracker keeps and prints what it is given, nothing is sent.
package com.snowplowanalytics.snowplow.event

import com.snowplowanalytics.snowplow.payload.SelfDescribingJson

class SelfDescribing(val eventData: SelfDescribingJson) {
    val customContexts = ArrayList<SelfDescribingJson>()

    fun customContexts(contexts: List<SelfDescribingJson>) = apply { customContexts.addAll(contexts) }

    override fun toString() = "$eventData contexts=$customContexts"
}
