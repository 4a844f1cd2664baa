/*
 * Reads and writes Error as a JSON object with a single message field.
 */
package com.syvonix.restmanager.restapi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** The adapter Moshi's codegen makes for [Error] (@JsonClass(generateAdapter = true)). */
class ErrorJsonAdapter(@Suppress("UNUSED_PARAMETER") moshi: Moshi) : JsonAdapter<Error>() {
    private val options = JsonReader.Options.of("message")

    override fun fromJson(reader: JsonReader): Error {
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for message and -1 for any other name, which it leaves unread, so
            // skipName and skipValue drop that pair. A missing message stays null, and a repeated
            // one keeps the last value.
            when (reader.selectName(options)) {
                0 -> message = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
                else -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return Error(message = message)
    }

    override fun toJson(writer: JsonWriter, value: Error?) {
        if (value == null) { writer.nullValue(); return }
        writer.beginObject().name("message").value(value.message).endObject()
    }
}
