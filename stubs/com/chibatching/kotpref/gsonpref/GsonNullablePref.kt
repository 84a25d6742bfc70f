// Stand-in for Kotpref's gson-support module (not served): a preference holding an object as Gson JSON.
package com.chibatching.kotpref.gsonpref

import com.chibatching.kotpref.Kotpref
import com.chibatching.kotpref.KotprefModel
import com.google.gson.Gson
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Reads and writes the value as JSON under key (or the property's name); default when nothing is stored. */
class GsonNullablePref<T : Any>(
    private val targetType: Type,
    private val default: T?,
    private val key: String?,
    private val commitByDefault: Boolean,
    @Suppress("unused") private val cached: Boolean
) : ReadWriteProperty<KotprefModel, T?> {

    private fun gson() = Kotpref.gson ?: Gson()

    override fun getValue(thisRef: KotprefModel, property: KProperty<*>): T? {
        val json = thisRef.preferences.getString(key ?: property.name, null) ?: return default
        return gson().fromJson<T>(json, targetType)
    }

    override fun setValue(thisRef: KotprefModel, property: KProperty<*>, value: T?) {
        val editor = thisRef.preferences.edit().putString(key ?: property.name, value?.let { gson().toJson(it) })
        if (commitByDefault) editor.commit() else editor.apply()
    }
}
