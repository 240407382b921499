/*
 * Runs one JSON POST request on whatever thread executes it and reports the outcome on the main
 * thread. Callers set url, requestBody and optionally headers, then run it. run adds user agent,
 * app id and cookie headers, writes the body and reads the reply. For 200 or 204 it puts a parsed
 * Response into a Message; for any other status or a caught exception it marks the Message as a
 * failure. The Handler callback then calls success or failure on the LoadListener, or does nothing
 * when no listener was given.
 */
package com.syleto.sdk.ads.manager.network

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.webkit.CookieManager
import com.syleto.sdk.Mediation
import app.ads.core.response.Response
import app.ads.core.useragent.UserAgentTask
import kotlin.jvm.internal.Ref
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.HashMap
import java.util.concurrent.ExecutorService

class AdLoader(private val executor: ExecutorService, private val listener: LoadListener?) : Runnable {
    /**
     * arg1 picks the outcome: SUCCESS casts obj to Response and FAILURE carries no object;
     * returning false for a null listener or an unknown arg1 leaves the message unhandled.
     */
    private val callback = Handler.Callback { msg: Message ->
        if (listener == null) return@Callback false
        when (msg.arg1) {
            SUCCESS -> {
                listener.success(msg.obj as Response)
                return@Callback true
            }
            FAILURE -> {
                listener.failure()
                return@Callback true
            }
        }
        false
    }
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread runs
     * the request.
     */
    private val handler = Handler(Looper.getMainLooper(), callback)
    /**
     * Must be set before run; an empty url makes URL throw, and run reports that as a failure.
     */
    var url = ""
    var requestBody = ""
    /**
     * When non-empty, its X-Requested-With and X-App-Name entries replace the default app id and
     * version headers.
     */
    var headers: MutableMap<String, String?> = HashMap()

    /**
     * Listens for success or failure of requests.
     */
    interface LoadListener {
        fun success(ad: Response)
        fun failure()
    }

    override fun run() {
        // Obtained up front so the normal path and the exception path fill and send the same
        // message.
        val msg = handler.obtainMessage()
        val result = runCatching {
            val connection: HttpURLConnection = URL(this.url).openConnection() as HttpURLConnection
            connection.setDoOutput(true)
            connection.setDoInput(true)
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("Accept", "application/json")
            var userAgent: String?
            var pref: SharedPreferences = Mediation.context.getSharedPreferences("SyleTo_sdk_settings", Context.MODE_PRIVATE);
            userAgent = pref.getString("user-agent", "");

            // The holder, not the local variable, is handed to UserAgentTask and read for the
            // header, so a value the task writes is what gets sent.
            var userAgentRef = Ref.ObjectRef<String?>()
            userAgentRef.element = userAgent
            if (userAgent == "") {
                //not stored yet, fetch it on the UI thread
                Mediation.activity.runOnUiThread(
                    UserAgentTask(userAgentRef)
                )
                // runOnUiThread only posts the task when called off the UI thread, so the header
                // below may still see the empty value on that first call; the task stores it.
            }

            connection.setRequestProperty("User-Agent", userAgentRef.element)
            if (!headers.isEmpty()) {
                connection.setRequestProperty("X-App-Id", headers["X-Requested-With"])
                connection.setRequestProperty("X-App-Name", headers["X-App-Name"])
            } else {
                connection.setRequestProperty("X-App-Id", Mediation.context.packageName)
                // In this branch the version header is always the literal string 2.
                connection.setRequestProperty("X-App-Version", 2.toString())
            }
            // Any exception from the cookie manager becomes null, so a missing cookie never aborts
            // the request.
            val cookie = try {
                CookieManager.getInstance()?.getCookie(ResponseHeaders.COOKIE_URL)
            } catch (e: Exception) {
                null
            }
            // TextUtils.isEmpty treats both null and an empty string as no cookie.
            if (!TextUtils.isEmpty(cookie)) {
                connection.setRequestProperty("Cookie", cookie)
            }
            connection.requestMethod = "POST"
            connection.connectTimeout = CONNECT_TIMEOUT
            connection.readTimeout = READ_TIMEOUT
            Log.d("ADREQUEST", requestBody);
            // getOutputStream connects, so every request property must be set before this; the
            // writer uses the platform default charset.
            val writer = OutputStreamWriter(connection.getOutputStream());
            writer.write(requestBody);
            writer.flush()
            writer.close()
            // connect has no effect once getOutputStream has already connected.
            connection.connect()
            val code = connection.getResponseCode();
            when (code) {
                // A 204 has no body, so an empty string is handed to Response.parse.
                HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_NO_CONTENT -> {
                    val response = StringBuilder()

                    val responseStream = connection.getInputStream()
                    val reader = java.io.BufferedReader(java.io.InputStreamReader(responseStream, "utf-8"))
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        response.append(line)
                    }
                    reader.close()
                    responseStream.close()
                    val responseStr = response.toString()

                    Log.i("AdRequest", "RESPONSE - " + responseStr);
                    // Response headers are recorded only for successful replies.
                    ResponseHeaders.record(connection.headerFields);
                    msg.arg1 = SUCCESS
                    msg.obj = Response.parse(responseStr)

                }
                else -> {
                    Log.d("AdRequest", "HTTP response code " + code + ", aborting.")
                    msg.arg1 = FAILURE
                }
            }
        }

        // An exception that escapes is reported as a failure.
        result.onSuccess {
            // Sends whatever arg1 the block set, SUCCESS or FAILURE.
            msg.sendToTarget()
        }.onFailure {
            // only exceptions and out-of-memory errors are handled here
            if (it !is Exception && it !is OutOfMemoryError) throw it
            Log.e("AdRequest", getMessageFromError(it))
            msg.arg1 = FAILURE
            msg.sendToTarget()
        }
    }

    /**
     * Branch order matters: SocketTimeoutException is an IOException, so a timeout logs the fixed
     * timeout text rather than reaching the IOException branch.
     */
    private fun getMessageFromError(throwable: Throwable): String {
        return when (throwable) {
            is SocketTimeoutException -> {
                "Connection to ad server timed out."
            }
            is IOException -> {
                Log.e("AdRequest", "Ad couldn\\'t be fetched due to io error, probably http related.")
                // A null exception message gives an empty log text.
                throwable.message ?: ""
            }
            is SecurityException -> {
                "The SDK needs permission INTERNET in the host app."
            }
            is IllegalArgumentException -> {
                "Couldn\\'t reach the ad server even though network connectivity was detected. Is the server down?"
            }
            is OutOfMemoryError -> {
                throwable.printStackTrace()
                "Ad couldn\\'t be fetched due to OutofMemory, see above trace."
            }
            else -> {
                throwable.printStackTrace()
                "Ad couldn\\'t be fetched due to unknown exception, see above trace."
            }
        }
    }

    companion object {
        /**
         * Both timeouts are in milliseconds, 5000 and 10000.
         */
        private const val CONNECT_TIMEOUT = 5 * 1000 // 5 seconds
        private const val READ_TIMEOUT = 10 * 1000 // 10 seconds
        /**
         * Codes carried in Message.arg1 and matched by the Handler callback.
         */
        private const val SUCCESS = 0
        private const val FAILURE = 1
    }
}
