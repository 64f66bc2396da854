/*
 * Moves the app's local data to and from one file in Google Drive's app-data folder through
 * DriveHelper. Backup reads the local files into a map on a worker thread, then finds the Drive
 * backup or creates one, and writes the map to it. Restore finds and reads that file, then writes
 * the map back to disk on a worker thread. appContext is the only state the calls share: a sign-in
 * call or a silent call must set it before doBackup or doRestore can run. Results come back
 * through BackupProcCallback or through the listener lambdas.
 */
package telbetor.powertuner.General

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.Task
import com.google.api.services.drive.model.File as DriveFile
import java.io.File
import java.util.HashMap
import java.util.concurrent.Executors
import telbetor.powertuner.model.VehicleDataManager

/**
 * Backup and restore of the app's data through Google Drive's app-data folder (DriveHelper).
 *
 * The backup is one Drive file, BACKUP_FILE_NAME, holding a HashMap<String, ByteArray>: every file
 * VehicleDataManager.getAllBackupTargetFilePath() names (the vehicle folders) plus the Room
 * database file, each keyed by its path relative to the app's files dir with "/" separators.
 * Restore replaces the vehicle folders (and the database, when the backup holds it) with the
 * backed-up files; the database is closed first, and BackupManager reopens it afterwards
 * (AppContext.loadDatabaseFile).
 *
 * Every callback runs on the main thread.
 */
class BackupProc {

    /**
     * Each of the three methods gets called once per operation. handleSignInResultFinished gets
     * back, unchanged, the requestCode passed to handleSignInResult.
     */
    interface BackupProcCallback {
        fun handleSignInResultFinished(requestCode: Int, success: Boolean)
        fun backupFinished(exception: BackupException?, timeInMilliSec: Long)
        fun restoreFinished(exception: BackupException?)
    }

    private val driveHelper = DriveHelper()
    /**
     * Worker threads use this to hand results back to the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Application context kept from the last call that had one; doBackup / doRestore have none. */
    private var appContext: Context? = null

    fun signIn(activity: AppCompatActivity, launcher: ActivityResultLauncher<Intent?>) {
        appContext = activity.applicationContext
        // The launcher's type is cast from Intent? to Intent, which DriveHelper expects.
        @Suppress("UNCHECKED_CAST")
        driveHelper.signIn(activity, launcher as ActivityResultLauncher<Intent>)
    }

    fun handleSignInResult(intent: Intent, activity: Activity, requestCode: Int, callback: BackupProcCallback) {
        appContext = activity.applicationContext
        driveHelper.handleSignInResult(
            intent,
            activity,
            { callback.handleSignInResultFinished(requestCode, true) },
            { callback.handleSignInResultFinished(requestCode, false) }
        )
    }

    /**
     * Signs in silently and reports the Drive modified time of the backup. No backup, or any
     * failure, goes to failureListener.
     */
    fun getLastBackupTimestamp(context: Context, successListener: (Long) -> Unit, failureListener: () -> Unit) {
        appContext = context.applicationContext
        driveHelper.signInSilent(
            context,
            {
                // The search runs only after the silent sign-in succeeds. Otherwise
                // failureListener runs without a search.
                searchBackup()
                    .addOnSuccessListener { file ->
                        val time = file?.modifiedTime?.value
                        // A found backup with no modified time is reported as a failure, the same
                        // as no backup.
                        if (time != null) successListener(time) else failureListener()
                    }
                    .addOnFailureListener { failureListener() }
            },
            failureListener
        )
    }

    /** Needs a sign-in first (handleSignInResult). */
    fun doBackup(callback: BackupProcCallback) {
        val context = appContext
        if (context == null) {
            // The callback is posted, not called directly, so it still arrives later on the main
            // thread. Without a stored context there is no files dir to read, and the time is 0.
            mainHandler.post { callback.backupFinished(BackupException(BackupException.Message.FILE_IO_FAILED.value), 0) }
            return
        }
        upload(
            context,
            { time -> callback.backupFinished(null, time) },
            { exception -> callback.backupFinished(exception, 0) }
        )
    }

    /** Needs a sign-in first (handleSignInResult). */
    fun doRestore(callback: BackupProcCallback) {
        val context = appContext
        if (context == null) {
            mainHandler.post { callback.restoreFinished(BackupException(BackupException.Message.FILE_IO_FAILED.value)) }
            return
        }
        // The chain is search, then read, then writeBack. A failure at each step maps to its own
        // BackupException message.
        searchBackup()
            .addOnSuccessListener { file ->
                val fileId = file?.id
                if (fileId == null) {
                    callback.restoreFinished(BackupException(BackupException.Message.NO_BACKUP_DATA.value))
                    return@addOnSuccessListener
                }
                driveHelper.readFile(fileId)
                    .addOnSuccessListener { payload ->
                        if (payload.isEmpty()) {
                            callback.restoreFinished(BackupException(BackupException.Message.NO_BACKUP_DATA.value))
                            return@addOnSuccessListener
                        }
                        // writeBack does blocking file I/O, so it runs on a worker thread. Its
                        // result is posted back to the main thread.
                        runInBackground {
                            val exception = try {
                                writeBack(context, payload)
                                null
                            } catch (e: Exception) {
                                AppUtil.logE(TAG, "restore", e)
                                BackupException(BackupException.Message.FILE_IO_FAILED.value)
                            }
                            mainHandler.post { callback.restoreFinished(exception) }
                        }
                    }
                    .addOnFailureListener {
                        callback.restoreFinished(BackupException(BackupException.Message.READ_FROM_DRIVE_FAILED.value))
                    }
            }
            .addOnFailureListener {
                callback.restoreFinished(BackupException(BackupException.Message.SEARCH_DRIVE_FAILED.value))
            }
    }

    /**
     * Automatic backup when the app goes to the background: signs in silently and uploads, unless
     * the backup on Drive is already at least as new as lastUpdate (then its time is reported and
     * nothing is sent).
     */
    fun doSilentBackup(context: Context, lastUpdate: Long, successListener: (Long) -> Unit, failureListener: () -> Unit) {
        appContext = context.applicationContext
        // This is the same context appContext holds, captured locally for the listener below.
        val appCtx = context.applicationContext
        driveHelper.signInSilent(
            context,
            {
                searchBackup()
                    .addOnSuccessListener { file ->
                        val time = file?.modifiedTime?.value
                        // Example: the Drive time is 1000 and lastUpdate is 900, so 1000 is
                        // reported and nothing is sent. With lastUpdate at 1200, or with no backup
                        // (null time), the upload runs.
                        if (time != null && time >= lastUpdate) {
                            successListener(time)
                        } else {
                            // upload's BackupException is dropped here, because failureListener
                            // takes no argument.
                            upload(appCtx, successListener, { failureListener() })
                        }
                    }
                    .addOnFailureListener { failureListener() }
            },
            failureListener
        )
    }

    // ------------------------------------------------------------------ Drive steps

    /** The newest Drive file named BACKUP_FILE_NAME, or null when there is none. */
    private fun searchBackup(): Task<DriveFile?> {
        // If the search task fails, reading task.result throws inside continueWith. The returned
        // task then fails, and callers' failure listeners run.
        return driveHelper.searchFilesByWordInFileName(BACKUP_FILE_NAME, BACKUP_FILE_NAME)
            .continueWith { task ->
                val files = task.result?.files ?: emptyList<DriveFile>()
                // Only exact name matches that have an id count, since the search matches by word.
                // A file with no modified time ranks as 0. An empty list gives null.
                files.filter { it.name == BACKUP_FILE_NAME && it.id != null }
                    .maxByOrNull { it.modifiedTime?.value ?: 0L }
            }
    }

    private fun upload(context: Context, successListener: (Long) -> Unit, failureListener: (BackupException) -> Unit) {
        // Only reading local files happens on the worker thread. The Drive calls start from the
        // main thread after the post.
        runInBackground {
            val payload = try {
                collectPayload(context)
            } catch (e: Exception) {
                AppUtil.logE(TAG, "backup", e)
                null
            }
            mainHandler.post {
                // A null payload means collectPayload threw, which was logged above.
                if (payload == null) {
                    failureListener(BackupException(BackupException.Message.FILE_IO_FAILED.value))
                    return@post
                }
                searchBackup()
                    .addOnSuccessListener { file ->
                        val fileId = file?.id
                        // An existing backup is overwritten in place, so Drive keeps one backup
                        // file. A new one is created only when the search finds none.
                        if (fileId != null) {
                            write(fileId, payload, successListener, failureListener)
                        } else {
                            driveHelper.createFile(BACKUP_FILE_NAME)
                                .addOnSuccessListener { newId -> write(newId, payload, successListener, failureListener) }
                                .addOnFailureListener {
                                    failureListener(BackupException(BackupException.Message.WRITE_TO_DRIVE_FAILED.value))
                                }
                        }
                    }
                    .addOnFailureListener {
                        failureListener(BackupException(BackupException.Message.SEARCH_DRIVE_FAILED.value))
                    }
            }
        }
    }

    private fun write(
        fileId: String,
        payload: HashMap<String, ByteArray>,
        successListener: (Long) -> Unit,
        failureListener: (BackupException) -> Unit
    ) {
        driveHelper.writeFile(fileId, BACKUP_FILE_NAME, payload)
            .addOnSuccessListener { successListener(System.currentTimeMillis()) }
            .addOnFailureListener {
                failureListener(BackupException(BackupException.Message.WRITE_TO_DRIVE_FAILED.value))
            }
    }

    // ------------------------------------------------------------------ local files

    private fun collectPayload(context: Context): HashMap<String, ByteArray> {
        val filesDir = context.filesDir
        val payload = HashMap<String, ByteArray>()

        val vehicleDataManager = VehicleDataManager()
        vehicleDataManager.getVehicleFolderCount()
        for (path in vehicleDataManager.getAllBackupTargetFilePath()) {
            val file = File(path)
            // Example: <filesDir>/V1/a.yptsjsn becomes the key "V1/a.yptsjsn". Two paths that give
            // the same key keep only the last one read.
            payload[relativeKey(filesDir, file)] = file.readBytes()
        }

        // Bring what Room holds in its write-ahead log into the database file before copying it.
        try {
            // If the checkpoint fails, that is only logged and the copy still goes ahead. The
            // database file may then miss changes still held in its log.
            AppContext.database.openHelper.writableDatabase
                .query("PRAGMA wal_checkpoint(TRUNCATE)").use { it.moveToFirst() }
        } catch (e: Exception) {
            AppUtil.logE(TAG, "checkpoint", e)
        }
        // Only the main database file is stored, not its -wal or -shm files. That is why the
        // checkpoint runs first.
        val databaseFile = File(filesDir, AppDef.DB_FILE_PREFIX)
        if (databaseFile.isFile) {
            payload[relativeKey(filesDir, databaseFile)] = databaseFile.readBytes()
        }
        return payload
    }

    private fun relativeKey(filesDir: File, file: File): String {
        return file.absoluteFile.relativeTo(filesDir.absoluteFile).invariantSeparatorsPath
    }

    /**
     * Writes the payload to a staging folder first, so a failed write changes nothing; then the
     * current vehicle folders (and database) give way to the staged files.
     */
    private fun writeBack(context: Context, payload: HashMap<String, ByteArray>) {
        val filesDir = context.filesDir
        val staging = File(context.cacheDir, RESTORE_TEMP_DIR)
        // This clears staging left over from an earlier interrupted restore. If mkdirs still
        // fails, the caller's catch turns the IOException into FILE_IO_FAILED.
        staging.deleteRecursively()
        if (!staging.mkdirs()) throw java.io.IOException("cannot create $staging")
        try {
            for ((key, bytes) in payload) {
                // A key containing "/" recreates its subfolders under staging.
                val target = File(staging, key)
                target.parentFile?.mkdirs()
                target.writeBytes(bytes)
            }

            // The database is restored only when its key sits at the top level of the payload.
            // Otherwise the current database stays open and untouched.
            val restoresDatabase = File(staging, AppDef.DB_FILE_PREFIX).isFile
            if (restoresDatabase) {
                try {
                    // The database must be closed before its files are deleted. The -wal, -shm and
                    // -journal files are removed so old log data is not applied to the restored
                    // file.
                    AppContext.database.close()
                } catch (e: Exception) {
                    AppUtil.logE(TAG, "close database", e)
                }
                for (suffix in listOf("", "-wal", "-shm", "-journal")) {
                    File(filesDir, AppDef.DB_FILE_PREFIX + suffix).delete()
                }
            }

            val vehicleDataManager = VehicleDataManager()
            vehicleDataManager.getVehicleFolderCount()
            // Every current vehicle folder is deleted, including folders the backup does not
            // contain.
            for (folder in vehicleDataManager.VehicleFolderList) {
                File(filesDir, folder).deleteRecursively()
            }

            // Only top-level entries are moved: a vehicle folder moves as a whole, and the
            // database file moves on its own. Any existing target is removed first so the rename
            // can succeed.
            for (child in staging.listFiles() ?: emptyArray()) {
                val target = File(filesDir, child.name)
                if (target.exists()) target.deleteRecursively()
                // If renameTo fails, for example across file systems, the entry is copied instead.
                // If the copy also fails, the restore fails.
                if (!child.renameTo(target)) {
                    if (!child.copyRecursively(target, overwrite = true)) {
                        throw java.io.IOException("cannot restore ${child.name}")
                    }
                }
            }
        } finally {
            // Staging is removed whether the restore succeeds or fails.
            staging.deleteRecursively()
        }
    }

    private fun runInBackground(block: () -> Unit) {
        // Each call gets its own single-thread executor, so separate calls can run at the same
        // time. The executor shuts down once its one block has finished.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            try {
                block()
            } finally {
                executor.shutdown()
            }
        }
    }

    companion object {
        private const val TAG = "BackupProc"
        const val BACKUP_FILE_NAME = "AppDataBackup.bin"
        private const val RESTORE_TEMP_DIR = "RestoreTemp"
    }
}
