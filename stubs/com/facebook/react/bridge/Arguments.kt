// Stand-in for React Native (its bridge is native code and the JS is not here): only the members
// this project calls. Native modules are created from the ReactPackages, and every event the modules
// emit is printed and handed to the listeners of the host side (ReactContext.addEventListener).
package com.facebook.react.bridge

interface ReadableMap {
    fun getString(name: String): String?
    fun toHashMap(): HashMap<String, Any?>
}

interface WritableMap : ReadableMap {
    fun putBoolean(key: String, value: Boolean)
    fun putString(key: String, value: String?)
    fun putInt(key: String, value: Int)
    fun putDouble(key: String, value: Double)
}

interface ReadableArray {
    fun size(): Int
    fun getString(index: Int): String?
}

interface WritableArray : ReadableArray {
    fun pushMap(map: ReadableMap?)
    fun pushString(value: String?)
}

class JavaOnlyMap : WritableMap {
    private val values = LinkedHashMap<String, Any?>()
    override fun getString(name: String) = values[name] as String?
    override fun toHashMap() = HashMap(values)
    override fun putBoolean(key: String, value: Boolean) { values[key] = value }
    override fun putString(key: String, value: String?) { values[key] = value }
    override fun putInt(key: String, value: Int) { values[key] = value }
    override fun putDouble(key: String, value: Double) { values[key] = value }
    override fun toString() = values.toString()

    companion object {
        @JvmStatic
        fun of(vararg keysAndValues: Any?) = JavaOnlyMap().apply {
            for (i in keysAndValues.indices step 2) values[keysAndValues[i] as String] = keysAndValues[i + 1]
        }
    }
}

class JavaOnlyArray : WritableArray {
    private val values = ArrayList<Any?>()
    override fun size() = values.size
    override fun getString(index: Int) = values[index] as String?
    override fun pushMap(map: ReadableMap?) { values.add(map) }
    override fun pushString(value: String?) { values.add(value) }
    override fun toString() = values.toString()
}

object Arguments {
    /**
     * Gives a JavaOnlyMap; React Native's Arguments gives native-backed maps and arrays.
     */
    @JvmStatic
    fun createMap(): WritableMap = JavaOnlyMap()

    @JvmStatic
    fun createArray(): WritableArray = JavaOnlyArray()
}
