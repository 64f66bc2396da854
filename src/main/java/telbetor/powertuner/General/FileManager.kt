package telbetor.powertuner.General

import android.content.Context

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets

import org.json.JSONObject
import org.xmlpull.v1.XmlSerializer

/**
 * Plain file access for the data managers. Every method works on full paths; none of them
 * creates missing folders.
 */
class FileManager {

    fun FileExist(path: String?): Boolean {
        if (path == null) return false
        return File(path).exists()
    }

    /**
     * Opens the file as UTF-8 text. A missing or unreadable file gives null; the caller closes the
     * reader.
     */
    fun read(path: String?): BufferedReader? {
        if (path == null) return null
        return try {
            val file = File(path)
            if (!file.isFile) {
                null
            } else {
                BufferedReader(InputStreamReader(FileInputStream(file), StandardCharsets.UTF_8))
            }
        } catch (e: Exception) {
            AppUtil.logE(TAG, "read", e)
            null
        }
    }

    /**
     * The serializer already has its file output set and its document ended (XMLProc does both);
     * this only flushes what it wrote. A null serializer or a failed flush gives false.
     */
    fun writeXML(serializer: XmlSerializer?): Boolean {
        if (serializer == null) return false
        return try {
            serializer.flush()
            true
        } catch (e: Exception) {
            AppUtil.logE(TAG, "writeXML", e)
            false
        }
    }

    /**
     * Writes the JSON text as UTF-8, replacing any existing file.
     */
    fun writeJSON(path: String, data: JSONObject): Boolean {
        return try {
            OutputStreamWriter(File(path).outputStream(), StandardCharsets.UTF_8).use {
                it.write(data.toString())
            }
            true
        } catch (e: Exception) {
            AppUtil.logE(TAG, "writeJSON", e)
            false
        }
    }

    /**
     * Deletes the file or the folder with everything below it. A path that does not exist counts
     * as deleted.
     */
    fun deleteDir(path: String): Boolean {
        return try {
            File(path).deleteRecursively()
        } catch (e: Exception) {
            AppUtil.logE(TAG, "deleteDir", e)
            false
        }
    }

    /**
     * Reads a whole asset as UTF-8 text; a missing asset gives "".
     */
    fun readAssetsText(context: Context, name: String): String {
        return try {
            context.assets.open(name).use { stream ->
                BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8)).readText()
            }
        } catch (e: Exception) {
            AppUtil.logE(TAG, "readAssetsText", e)
            ""
        }
    }

    companion object {
        private const val TAG = "FileManager"
    }
}
