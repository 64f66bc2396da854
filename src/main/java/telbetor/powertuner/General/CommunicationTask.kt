/*
 * Runs one HTTP GET or POST through HttpComm inside a coroutine. listener.preExecute runs on the
 * main dispatcher, the request runs on the IO dispatcher, and listener.postExecute then receives
 * the response, type and URL back on main. The scope combines the main dispatcher with this task's
 * own Job. cancelCommunication therefore cancels the coroutine and also aborts the HttpComm
 * connection. Settings such as setTimeoutCode configure the same HttpComm that execute later uses.
 */
package telbetor.powertuner.General

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class CommunicationTask(
    val listener: AsyncCallback,
    val requestType: HttpType,
    private val url: String,
    val msg: String,
    communicationLimitM: Int,
    private val ccuConnection: CCUConnection?
) : CoroutineScope {
    private val httpComm: HttpComm
    private val job: CompletableJob

    init {
        // HttpComm is built with the limit, URL and connection before execute can use it.
        httpComm = HttpComm(communicationLimitM)
        httpComm.setUrl(url)
        httpComm.setCcuConnection(ccuConnection)
        job = Job()
    }

    fun setTimeoutCode(timeoutCode: Int) {
        httpComm.setTimeoutCode(timeoutCode)
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    enum class HttpType {
        GET, POST
    }

    interface AsyncCallback {
        fun preExecute()
        fun postExecute(result: HttpComm.Response?, httpType: HttpType?, url: String?)
    }

    fun execute() {
        // Exceptions from the listener calls, including coroutine cancellation, are logged here.
        // onCancelled then aborts the connection and postExecute is not called.
        launch {
            try {
                onPreExecute()
                val result = doInBackground()
                onPostExecute(result)
            } catch (e: Exception) {
                AppUtil.logE(TAG, "*** " + e.stackTraceToString())
                onCancelled()
            }
        }
    }

    // バックグラウンド処理をキャンセルする
    fun cancelCommunication() {
        job.cancel()
        httpComm.cancelCommunication()
    }

    /**
     * 非同期処理を開始する前の処理(UIスレッド)
     */
    private fun onPreExecute() {
        listener.preExecute()
    }

    /**
     * バックグラウンドでの処理
     */
    private suspend fun doInBackground(): HttpComm.Response {
        return withContext(Dispatchers.IO) {
            // Any request exception becomes a Response with code -1, so the listener sees that
            // code rather than an error. POST passes url explicitly, while GET relies on the URL
            // set in init.
            val res: HttpComm.Response = try {
                when (requestType) {
                    HttpType.POST -> {
                        httpComm.sendPost(url, msg)
                    }
                    HttpType.GET -> {
                        httpComm.sendGet()
                    }
                }
            } catch (e: Exception) {
                val r = HttpComm.Response()
                r.code = -1
                r
            }
            res
        }
    }

    private fun onPostExecute(httpResponse: HttpComm.Response?) {
        listener.postExecute(httpResponse, requestType, url)
    }

    private fun onCancelled() {
        httpComm.cancelCommunication()
    }

    companion object {
        private const val TAG = "CommunicationTask"
    }
}
