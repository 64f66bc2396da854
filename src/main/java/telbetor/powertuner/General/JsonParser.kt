/*
 * Loads JSON objects from a file path, an input stream or an app asset, returning null when
 * reading or parsing fails. The rest are extension helpers. The getData variants fetch a typed
 * value by array index or object key, picking the getter from the reified type. The JSONArray
 * loops turn each element into a callback call, list item or map entry. The List and Map
 * forEachToJson helpers go the other way, building one JSONObject per element and gathering them
 * under a single array-valued key.
 */
package telbetor.powertuner.General

import android.content.Context

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

import kotlin.io.readText

import org.json.JSONArray
import org.json.JSONObject

object JsonParser {

    fun read(filePath: String): JSONObject? {
        try {
            // The file is decoded as UTF-8 and closed by use. Any failure returns null: a missing
            // file, bad JSON, or a top-level value that is not an object.
            val jsonText = BufferedReader(InputStreamReader(FileInputStream(File(filePath)), StandardCharsets.UTF_8))
                    .use { it.readText() }
            return JSONObject(jsonText)
        } catch (e: Exception) {
            return null
        }
    }

    fun read(stream: InputStream): JSONObject? {
        try {
            // The charset is the platform default and the stream is not closed here, so the caller
            // owns closing it.
            val jsonText = BufferedReader(InputStreamReader(stream)).readText()
            return JSONObject(jsonText)
        } catch (e: Exception) {
            return null
        }
    }

    fun readFromAssets(context: Context, fileName: String): JSONObject? {
        // Opening the asset happens outside read's try block, so its exceptions reach the caller.
        // Only read and parse failures become null.
        return context.assets.open(fileName).use { read(it) }
    }

    inline fun <reified T: Any> JSONArray.getData(index: Int): T {
        try {
            // T is reified, so its class can be compared directly. Example: getData<Int>(0) on [7]
            // takes the Int branch and returns 7.
            val cls = T::class
            return when {
                // JSONArray is not one of this variant's types, so asking for a nested array falls
                // to the else branch.
                cls == JSONObject::class -> this.getJSONObject(index) as T
                cls == Int::class -> this.getInt(index) as T
                cls == Long::class -> this.getLong(index) as T
                cls == Double::class -> this.getDouble(index) as T
                cls == Boolean::class -> this.getBoolean(index) as T
                cls == String::class -> this.getString(index) as T
                else -> throw IllegalArgumentException()
            }
        } catch (e: Exception) {
            // Every failure, including an unsupported T, a bad index or a type mismatch, ends up
            // as a bare IllegalArgumentException with no cause.
            throw IllegalArgumentException()
        }
    }

    inline fun <reified T: Any> JSONArray.getData(index: Int, throwExceptionIfNull: Boolean): T? {
        try {
            val cls = T::class
            return when {
                cls == JSONObject::class -> this.getJSONObject(index) as T
                cls == Int::class -> this.getInt(index) as T
                cls == Long::class -> this.getLong(index) as T
                cls == Double::class -> this.getDouble(index) as T
                cls == Boolean::class -> this.getBoolean(index) as T
                cls == String::class -> this.getString(index) as T
                else -> throw IllegalArgumentException()
            }
        } catch (e: Exception) {
            // Despite the flag's name, any failure is handled here, not only null values. false
            // gives null and true throws.
            when {
                throwExceptionIfNull -> throw IllegalArgumentException()
                else -> return null
            }
        }
    }

    inline fun <reified T: Any> JSONObject.getData(name: String): T {
        try {
            val cls = T::class
            return when {
                cls == JSONArray::class -> this.getJSONArray(name) as T
                cls == JSONObject::class -> this.getJSONObject(name) as T
                cls == Int::class -> this.getInt(name) as T
                cls == Long::class -> this.getLong(name) as T
                cls == Double::class -> this.getDouble(name) as T
                cls == Boolean::class -> this.getBoolean(name) as T
                cls == String::class -> this.getString(name) as T
                else -> throw IllegalArgumentException()
            }
        } catch (e: Exception) {
            // A missing key, a wrong type and an unsupported T all surface as the same
            // IllegalArgumentException.
            throw IllegalArgumentException()
        }
    }

    inline fun <reified T: Any> JSONObject.getData(name: String, throwExceptionIfNull: Boolean): T? {
        try {
            val cls = T::class
            return when {
                cls == JSONArray::class -> this.getJSONArray(name) as T
                cls == JSONObject::class -> this.getJSONObject(name) as T
                cls == Int::class -> this.getInt(name) as T
                cls == Long::class -> this.getLong(name) as T
                cls == Double::class -> this.getDouble(name) as T
                cls == Boolean::class -> this.getBoolean(name) as T
                cls == String::class -> this.getString(name) as T
                else -> throw IllegalArgumentException()
            }
        } catch (e: Exception) {
            // Same rule as the array variant: with the flag false, any lookup or type failure
            // returns null.
            when {
                throwExceptionIfNull -> throw IllegalArgumentException()
                else -> return null
            }
        }
    }

    inline fun <reified T: Any> JSONArray.forEachWithIndex(
            func: (index: Int, value: T) -> Unit): JSONArray {
        for (i in 0 until this.length()) {
            // The type check runs per element, so an unsupported T throws only when the first
            // element is read. An empty array never calls func and is returned unchanged.
            val cls = T::class
            val value: Any = when {
                cls == JSONObject::class -> this.getJSONObject(i)
                cls == Int::class -> this.getInt(i)
                cls == Long::class -> this.getLong(i)
                cls == Double::class -> this.getDouble(i)
                cls == Boolean::class -> this.getBoolean(i)
                cls == String::class -> this.getString(i)
                else -> throw IllegalArgumentException()
            }
            // Getter exceptions are not wrapped here, unlike getData, so JSONException reaches the
            // caller.
            func.invoke(i, value as T)
        }
        // Returning the receiver allows calls to be chained.
        return this
    }

    inline fun <reified T: Any> JSONArray.forEach(
            func: (value: T) -> Unit): JSONArray {
        // The index is dropped, so the same type rules and exceptions apply.
        return forEachWithIndex { _, value: T -> func(value) }
    }

    inline fun <reified T: Any, R> JSONArray.forEachToList(
            func: (value: T) -> R): List<R> {
        // Results are added in index order, one per element.
        val dst = arrayListOf<R>()
        for (i in 0 until this.length()) {
            val cls = T::class
            val value: Any = when {
                cls == JSONObject::class -> this.getJSONObject(i)
                cls == Int::class -> this.getInt(i)
                cls == Long::class -> this.getLong(i)
                cls == Double::class -> this.getDouble(i)
                cls == Boolean::class -> this.getBoolean(i)
                cls == String::class -> this.getString(i)
                else -> throw IllegalArgumentException()
            }
            dst.add(func.invoke(value as T))
        }
        return dst
    }

    inline fun <reified T: Any, KR, VR> JSONArray.forEachToMap(
            func: (value: T) -> Pair<KR, VR>): Map<KR, VR> {
        val dst = mutableMapOf<KR, VR>()
        for (i in 0 until this.length()) {
            val cls = T::class
            val value: Any = when {
                cls == JSONObject::class -> this.getJSONObject(i)
                cls == Int::class -> this.getInt(i)
                cls == Long::class -> this.getLong(i)
                cls == Double::class -> this.getDouble(i)
                cls == Boolean::class -> this.getBoolean(i)
                cls == String::class -> this.getString(i)
                else -> throw IllegalArgumentException()
            }
            // A repeated key overwrites the earlier value, so the map can be smaller than the
            // array. Example: pairs a→1 then a→2 leave a→2.
            func.invoke(value as T).apply { dst[first] = second }
        }
        return dst
    }

    fun <T> List<T>.forEachToJson(obj: JSONObject, name: String,
            func: (value: T, obj: JSONObject) -> Unit): JSONObject {
        for (value in this) {
            // Each element gets a fresh JSONObject that func fills in.
            val jsonObject = JSONObject().apply { func.invoke(value, this) }
            // The first entry creates the array; later entries are appended to it by accumulate
            when {
                // accumulate stores a lone value bare, so the first object is wrapped to keep even
                // a one-element list an array. Example: two elements give name → [o1] and then
                // [o1, o2]. An empty list adds no key at all.
                !obj.has(name) -> obj.accumulate(name, JSONArray().put(jsonObject))
                else -> obj.accumulate(name, jsonObject)
            }
        }
        return obj
    }

    fun <K, V> Map<K, V>.forEachToJson(obj: JSONObject, name: String,
            func: (key: K, value: V, obj: JSONObject) -> Unit): JSONObject {
        for (entry in this) {
            val key = entry.key
            val value = entry.value
            // Entries follow the map's own iteration order, and func receives the key and value
            // separately.
            val jsonObject = JSONObject().apply { func.invoke(key, value, this) }
            when {
                // The same wrapping rule applies. If name already held a non-array value,
                // accumulate instead pairs that value with the first object.
                !obj.has(name) -> obj.accumulate(name, JSONArray().put(jsonObject))
                else -> obj.accumulate(name, jsonObject)
            }
        }
        // The same obj that was passed in is returned after being modified.
        return obj
    }
}
