// Stand-in for the Snowplow Android tracker (not served at the API this project uses): only the
// members the project calls; the tracker keeps and prints what it is given, nothing is sent.
package com.snowplowanalytics.snowplow.tracker

enum class LogLevel { OFF }

enum class DevicePlatform { Mobile }
