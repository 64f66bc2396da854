/*
 * Sends single GET or POST requests over HttpURLConnection, with one timeout used for both connect
 * and read, and reports the status and body in a Response. The same Response instance is
 * overwritten and returned by every call. Connections come from the optional CCUConnection first
 * and otherwise from URL.openConnection. sendGet needs setUrl called first, while sendPost takes
 * its own URL and replaces realUrl. cancelCommunication can run from another thread, which is why
 * conn and canceled are volatile.
 */
package telbetor.powertuner.General;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public class HttpComm {
    private volatile HttpURLConnection conn = null;
    private final int TimeoutMsec;
    /**
     * Shared by every send. A caller that keeps an earlier Response sees its code and msgbody
     * change on the next call.
     */
    private final Response res;
    private volatile boolean canceled = false;
    private URL realUrl;
    private long now;
    private CCUConnection ccuConnection;
    /**
     * Code stored in Response.code when a SocketTimeoutException is caught. It defaults to 408 and
     * setTimeoutCode replaces it.
     */
    private int timeoutCode = 408;

    public void setTimeoutCode(int code) {
        timeoutCode = code;
    }

    public HttpComm(int timeoutMsec) {
        TimeoutMsec = timeoutMsec;
        res = new Response();
    }

    /**
     * On a malformed URL this returns false and leaves realUrl at its previous value, which starts
     * as null.
     */
    public boolean setUrl(String urlstr){
        try {
            realUrl = new URL(urlstr);
        } catch (Exception exp) {
            return false;
        }
        return true;
    }

    public void setCcuConnection(CCUConnection con) {
        ccuConnection = con;
    }

    /**
     * When the send is cancelled before the status is read, msgbody is null and code still holds
     * the previous call's value, because code is not reset here.
     */
    public Response sendGet() {
        res.msgbody = null;
        canceled = false;
        try {
            conn = (HttpURLConnection) openConnection(realUrl);
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("user-agent", "Mozilla/5.0 (compatible; MSIE 6.0; WIndows NT 5.1; SV1)");
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection","close");
            conn.setRequestProperty("Accept-Charset", StandardCharsets.UTF_8.name());
            conn.setInstanceFollowRedirects(false);
            conn.setReadTimeout(TimeoutMsec);
            conn.setConnectTimeout(TimeoutMsec);
            // This static setter changes the redirect default for every HttpURLConnection in the
            // process, not just this one.
            HttpURLConnection.setFollowRedirects(false);
            int status = conn.getResponseCode();
            if (canceled){
                return res;
            }
            res.code = status;
            String body;
            if(status == 200) {
                // A path containing data after its first character, for example /api/data, makes
                // the body go through FormatConvert.ToHexString instead of being read as UTF-8
                // text.
                if(realUrl.getPath().indexOf("data") > 0){
                    FormatConvert cnvt = new FormatConvert();
                    body = cnvt.ToHexString(conn.getInputStream());
                } else {
                    body = readInputStream(conn.getInputStream());
                }
                res.msgbody = body;
            } else {
                res.msgbody = null;
            }

        } catch (SocketTimeoutException e) {
            // msgbody stays null here because it was cleared at the start of the call.
            res.code = timeoutCode;

        } catch (Exception e) {
            res.code = -1;

        } finally {
            // The finally block runs on the early cancel return too, so the connection is always
            // disconnected.
            Disconnect();
        }
        return res;
    }

    public void Disconnect() {
        if (conn != null) {
            conn.disconnect();
        }
    }

    public Response sendPost(String url, String body) {
        canceled = false;
        try {
            realUrl = new URL(url);
            now = SystemClock.elapsedRealtime();
            conn = (HttpURLConnection) openConnection(realUrl);
            conn.setConnectTimeout(TimeoutMsec);
            conn.setReadTimeout(TimeoutMsec);
            conn.setRequestMethod("POST");
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("Accept-Language", "ja-jp");
            conn.setRequestProperty("Content-Type","application/json; charset=" + StandardCharsets.UTF_8.name());
            // The fixed length is a byte count, not a character count. For example, three Japanese
            // characters are nine bytes in UTF-8.
            conn.setFixedLengthStreamingMode(body.getBytes().length);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            PrintWriter out = new PrintWriter(conn.getOutputStream());
            // Cancellation is checked after the output stream opens and before the body is
            // written.
            if (canceled){
                return res;
            }
            out.print(body);
            out.flush();

            int status = conn.getResponseCode();
            res.code = status;
            res.msgbody = "";
            if(status == 200) {
                InputStream inputStream = conn.getInputStream();
                res.msgbody = readInputStream(inputStream);
            } else {
                res.msgbody = null;
            }
        } catch (SocketTimeoutException e2) {
            // Time elapsed since the connection was opened, logged next to the configured connect
            // timeout.
            long elapsedMs = SystemClock.elapsedRealtime() - now;
            res.code = timeoutCode;
            res.msgbody = null;
            int ress = conn.getConnectTimeout();
            AppUtil.Companion.logD("res", String.valueOf(ress));
            AppUtil.Companion.logD("sabun", String.valueOf(elapsedMs));

        } catch (Exception e) {
            res.code = -1;
            // Unlike sendGet, a failure here puts the exception message in msgbody.
            res.msgbody = e.getMessage();
        } finally {
            Disconnect();
        }
        return res;
    }

    /**
     * readLine drops line terminators, so the lines are joined with nothing between them. For
     * example, a body of a, newline, b comes back as ab.
     */
    private String readInputStream(InputStream is) throws IOException, UnsupportedOperationException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));

        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }

        try {
            is.close();
        } catch (Exception e) {
            AppUtil.Companion.logE("HttpComm", "readInputStream", e);
        }
        return sb.toString();
    }

    /**
     * Falls back to url.openConnection when there is no ccuConnection or when it returns null.
     */
    private URLConnection openConnection(URL url) throws IOException {
        URLConnection con = null;
        if (ccuConnection != null) {
            con = ccuConnection.openConnection(url);
        }
        if (con == null) {
            return url.openConnection();
        }
        return con;
    }

    /**
     * The flag is set first so a send that reaches its check returns early; each send clears it
     * when it starts, so a cancel reaches only the send in progress. Disconnecting interrupts a
     * request that is still blocked.
     */
    public void cancelCommunication() {
        canceled = true;
        Disconnect();
    }

    public static class Response {
        public int code = 0;
        public String msgbody = null;
    }
}
