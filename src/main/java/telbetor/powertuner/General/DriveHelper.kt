/*
 * Wraps Google sign-in and Google Drive access so the app can keep files in its hidden app-data
 * folder on Drive. Each sign-in method (signIn followed by handleSignInResult, or signInSilent)
 * builds a Drive client and stores it in the drive field, and every file method reads that field,
 * so a sign-in must succeed before any file call. Each file call runs its blocking Drive request
 * on a shared thread pool and completes a Task on the main thread. File content is a
 * Java-serialized HashMap<String, ByteArray>: createFile makes an empty file and returns its id,
 * writeFile stores the map under that id, and readFile restores it.
 */
package telbetor.powertuner.General

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.ByteArrayContent
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.google.api.services.drive.model.File
import com.google.api.services.drive.model.FileList
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.ObjectStreamClass
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.Executors
import telbetor.powertuner.R

/**
 * Holds one sign-in client and one Drive client per instance; separate instances do not share a
 * signed-in state.
 */
class DriveHelper {
    companion object {
        private const val TAG = "DriveHelper"

        // classes that make up a HashMap<String, ByteArray> written by writeFile
        private val ALLOWED_CLASS_NAMES = setOf(
            "java.util.HashMap",
            "java.util.LinkedHashMap",
            "[B"
        )

        // shared pool; idle worker threads end on their own
        private val EXECUTOR = Executors.newCachedThreadPool()
    }

    /**
     * Replaced on every signIn or signInSilent call; it is only used to get the intent or task of
     * the latest attempt.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Null until some sign-in path succeeds; while it is null, every file method fails its Task
     * with NullPointerException instead of calling Drive.
     */
    var drive: Drive? = null

    // サインイン
    fun signIn(activity: AppCompatActivity, launcher: ActivityResultLauncher<Intent>) {
        // Asks only for the app-data scope, so the client sees just files this app keeps in
        // appDataFolder; signInSilent builds the same options, so both paths ask for the same
        // access.
        val signInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(Scope(DriveScopes.DRIVE_APPDATA))
                .build()
        googleSignInClient = GoogleSignIn.getClient(activity, signInOptions)
        googleSignInClient?.run {
            // The result comes back through the caller's launcher, which must pass the returned
            // intent to handleSignInResult to get a Drive client.
            launcher.launch(signInIntent)
        }
    }

    /**
     * Tries to restore an earlier sign-in without showing any UI and reports the outcome through
     * the two listeners.
     */
    fun signInSilent(
        context: Context,
        successListener: () -> Unit,
        failureListener: () -> Unit
    ) {
        val signInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(Scope(DriveScopes.DRIVE_APPDATA))
                .build()
        googleSignInClient = GoogleSignIn.getClient(context, signInOptions)
        googleSignInClient?.run {
            // att 1st
            val silentSignInTask = silentSignIn()
            // When cached credentials are still valid, silentSignIn can return a task that has
            // already finished, so this branch runs successListener before signInSilent returns.
            if (silentSignInTask.isSuccessful) {
                val account = silentSignInTask.result
                val credential = GoogleAccountCredential
                    .usingOAuth2(
                        context,
                        Collections.singleton(DriveScopes.DRIVE_APPDATA)
                    )
                // Binds the OAuth credential to the signed-in account, so every Drive request is
                // authorized as that user for the app-data scope only.
                credential.selectedAccount = account.account
                AppUtil.logD(TAG, "sign in silent 1 success: account=" + account.account)
                // The root URL comes from the powertuner.driveRootUrl system property when it is
                // set, and otherwise from the default Drive endpoint.
                drive = Drive.Builder(
                    AndroidHttp.newCompatibleTransport(),
                    GsonFactory(),
                    credential
                ).setApplicationName(AppUtil.getString(R.string.app_name))
                    .setRootUrl(System.getProperty("powertuner.driveRootUrl", Drive.DEFAULT_ROOT_URL))
                    .build()
                successListener.invoke()
            } else {
                AppUtil.logD(TAG, "sign in silent 1 failed")
                // att 2nd
                try {
                    // The task is either still pending or has already failed; in both cases this
                    // listener runs once it completes, and a failed task leads to failureListener.
                    silentSignInTask.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            val account = task.result
                            val credential = GoogleAccountCredential
                                .usingOAuth2(
                                    context,
                                    Collections.singleton(DriveScopes.DRIVE_APPDATA)
                                )
                            credential.selectedAccount = account.account
                            AppUtil.logD(TAG, "sign in silent 2 success: account=" + account.account)
                            drive = Drive.Builder(
                                AndroidHttp.newCompatibleTransport(),
                                GsonFactory(),
                                credential
                            ).setApplicationName(AppUtil.getString(R.string.app_name))
                                .setRootUrl(System.getProperty("powertuner.driveRootUrl", Drive.DEFAULT_ROOT_URL))
                                .build()
                            successListener.invoke()
                        } else {
                            AppUtil.logD(TAG, "sign in silent 2 failed")
                            failureListener.invoke()
                        }
                    }
                } catch (ex: Exception) {
                    // Reached only if registering the listener throws; errors inside the listener
                    // itself are not caught here.
                    AppUtil.logD(TAG, "sign in silent 3 failed")
                    failureListener.invoke()
                }
            }
        }
    }

    /**
     * Finishes the interactive flow started by signIn: it reads the account from the returned
     * intent and builds the Drive client in the same way as signInSilent.
     */
    fun handleSignInResult(
        intent: Intent,
        activity: Activity,
        successListener: () -> Unit,
        failureListener: () -> Unit
    ) {
        GoogleSignIn.getSignedInAccountFromIntent(intent)
            .addOnSuccessListener { account ->
                val credential = GoogleAccountCredential
                    .usingOAuth2(
                        activity,
                        Collections.singleton(DriveScopes.DRIVE_APPDATA)
                    )
                credential.selectedAccount = account.account
                AppUtil.logD(TAG, "account: " + account.account)
                drive = Drive.Builder(
                    AndroidHttp.newCompatibleTransport(),
                    GsonFactory(),
                    credential
                ).setApplicationName(AppUtil.getString(R.string.app_name))
                    .setRootUrl(System.getProperty("powertuner.driveRootUrl", Drive.DEFAULT_ROOT_URL))
                    .build()
                successListener.invoke()
            }
            .addOnFailureListener {
                failureListener.invoke()
            }
    }

    // ファイル操作
    fun searchFilesByWordInFileName(
        word: String,
        word2: String
    ): Task<FileList> {
        // The file methods share one pattern: work on the pool, then post the success or the
        // exception to the main looper, so the Task changes state on the main thread.
        val taskCompletionSource = TaskCompletionSource<FileList>()
        EXECUTOR.execute {
            try {
                drive?.run {
                    // Drive query literals need \ and ' escaped
                    val quotedWord = word.replace("\\", "\\\\").replace("'", "\\'")
                    val quotedWord2 = word2.replace("\\", "\\\\").replace("'", "\\'")
                    // Matches files in appDataFolder whose name contains either word. A single
                    // request is made, so only the first page comes back; nextPageToken is
                    // requested so the caller can see whether more pages exist.
                    val fileList = files().list()
                        .setSpaces("appDataFolder")
                        .setFields("nextPageToken, files(id, name, modifiedTime)")
                        .setQ("(name contains '$quotedWord' or name contains '$quotedWord2') and mimeType = 'application/octet-stream'")
                        .execute()
                    Handler(Looper.getMainLooper()).post {
                        taskCompletionSource.setResult(fileList)
                    }
                } ?: run {
                    Handler(Looper.getMainLooper()).post {
                        taskCompletionSource.setException(NullPointerException())
                    }
                }
            } catch (ex: Exception) {
                Handler(Looper.getMainLooper()).post {
                    taskCompletionSource.setException(ex)
                }
            }
        }
        return taskCompletionSource.task
    }

    /**
     * Creates an empty binary file in appDataFolder and gives back its Drive id, which writeFile
     * and readFile need later.
     */
    fun createFile(name: String): Task<String> {
        val taskCompletionSource = TaskCompletionSource<String>()
        EXECUTOR.execute {
            try {
                drive?.run {
                    val fileMetadata = File()
                        .setParents(listOf("appDataFolder"))
                        .setMimeType("application/octet-stream")
                        .setName(name)
                    // A null response is turned into an IOException, which the catch below
                    // delivers as a Task failure.
                    files().create(fileMetadata).execute()?.run {
                        Handler(Looper.getMainLooper()).post {
                            taskCompletionSource.setResult(id)
                        }
                    } ?: throw IOException("Null result when requesting file creation.")
                } ?: run {
                    Handler(Looper.getMainLooper()).post {
                        taskCompletionSource.setException(NullPointerException())
                    }
                }
            } catch (ex: Exception) {
                Handler(Looper.getMainLooper()).post {
                    taskCompletionSource.setException(ex)
                }
            }
        }
        return taskCompletionSource.task
    }

    /**
     * Replaces both the name and the whole body of an existing file; the file must already exist,
     * for example from createFile.
     */
    fun writeFile(
        fileId: String,
        name: String,
        content: HashMap<String, ByteArray>
    ): Task<Void?> {
        val taskCompletionSource = TaskCompletionSource<Void?>()
        EXECUTOR.execute {
            try {
                drive?.run {
                    val fileMetadata = File().setName(name)
                    val outputStream = ByteArrayOutputStream()
                    // The whole map is written with Java serialization; readFile expects exactly
                    // this format.
                    ObjectOutputStream(outputStream).writeObject(content)
                    val contentStream = ByteArrayContent("application/octet-stream", outputStream.toByteArray())
                    files().update(fileId, fileMetadata, contentStream).execute()
                    Handler(Looper.getMainLooper()).post {
                        taskCompletionSource.setResult(null)
                    }
                } ?: run {
                    Handler(Looper.getMainLooper()).post {
                        taskCompletionSource.setException(NullPointerException())
                    }
                }
            } catch (ex: Exception) {
                Handler(Looper.getMainLooper()).post {
                    taskCompletionSource.setException(ex)
                }
            }
        }
        return taskCompletionSource.task
    }

    /**
     * Downloads the file body and turns it back into the map written by writeFile.
     */
    fun readFile(fileId: String): Task<HashMap<String, ByteArray>> {
        val taskCompletionSource = TaskCompletionSource<HashMap<String, ByteArray>>()
        EXECUTOR.execute {
            try {
                drive?.run {
                    val inputStream: InputStream = files().get(fileId).executeMediaAsInputStream()
                    val content = inputStream.use {
                        // resolveClass runs before each class in the stream is loaded, so any
                        // class name outside ALLOWED_CLASS_NAMES stops the read with
                        // InvalidClassException, and the Task fails.
                        val objInput = object : ObjectInputStream(inputStream) {
                            override fun resolveClass(desc: ObjectStreamClass): Class<*> {
                                if (desc.name !in ALLOWED_CLASS_NAMES) {
                                    throw InvalidClassException(desc.name, "Unexpected class in file content")
                                }
                                return super.resolveClass(desc)
                            }
                        }
                        // If the top-level object is not a map, the cast throws
                        // ClassCastException, which also becomes a Task failure.
                        objInput.readObject() as HashMap<*, *>
                    }
                    // keep only String keys with ByteArray values
                    val filtered = content.filterKeys { it is String }.filterValues { it is ByteArray }
                    // Only String keys with ByteArray values are kept; for example, {"a" to bytes,
                    // 1 to bytes} becomes {"a" to bytes}. Kotlin's filterKeys and filterValues
                    // return a LinkedHashMap, which is a HashMap, so the cast below holds.
                    Handler(Looper.getMainLooper()).post {
                        @Suppress("UNCHECKED_CAST")
                        taskCompletionSource.setResult(filtered as HashMap<String, ByteArray>)
                    }
                } ?: run {
                    Handler(Looper.getMainLooper()).post {
                        taskCompletionSource.setException(NullPointerException())
                    }
                }
            } catch (ex: Exception) {
                Handler(Looper.getMainLooper()).post {
                    taskCompletionSource.setException(ex)
                }
            }
        }
        return taskCompletionSource.task
    }

    /**
     * Deletes the file by id; on Drive v3 files().delete removes it at once without moving it to
     * the trash.
     */
    fun deleteFile(fileId: String): Task<Void?> {
        val taskCompletionSource = TaskCompletionSource<Void?>()
        EXECUTOR.execute {
            try {
                drive?.run {
                    files().delete(fileId).execute()
                    Handler(Looper.getMainLooper()).post {
                        taskCompletionSource.setResult(null)
                    }
                } ?: run {
                    Handler(Looper.getMainLooper()).post {
                        taskCompletionSource.setException(NullPointerException())
                    }
                }
            } catch (ex: Exception) {
                Handler(Looper.getMainLooper()).post {
                    taskCompletionSource.setException(ex)
                }
            }
        }
        return taskCompletionSource.task
    }
}
