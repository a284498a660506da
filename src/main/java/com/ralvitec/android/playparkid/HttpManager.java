/*
 * Static helpers that fetch a URL and return the whole response body as one string, or null when
 * anything fails. Two GET helpers read a URL directly. Two POST helpers first send a map as a
 * UTF-8 form-encoded body. The Live variants cast the connection to HttpsURLConnection, so they
 * need https URLs, while the others accept any HTTP connection. Every method reads the body line
 * by line and closes the reader in finally.
 */
package com.ralvitec.android.playparkid;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class HttpManager {

    /**
     * The GET is performed by getInputStream. Any failure is swallowed and null is returned,
     * including an error status that makes getInputStream throw an IOException.
     */
    public static String getData(String urlAddress) {
        BufferedReader bufferedReader = null;

        try {
            URL url = new URL(urlAddress);

            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            StringBuilder stringBuilder = new StringBuilder();
            String line;
            bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops each line terminator and a newline is added back, so a non-empty
                // result ends with "\n" and CRLF becomes LF; for example, body "a\r\nb" returns
                // "a\nb\n".
                stringBuilder.append(line + "\n");
            }
            return stringBuilder.toString();

        } catch (Exception ignored) {
        } finally {
            // This runs on both success and failure. The reader is still null only when the
            // failure came before the stream was opened.
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getDataLive(String urlAddress) {
        BufferedReader bufferedReader = null;

        try {
            URL url = new URL(urlAddress);

            // A plain http URL yields a connection that is not an HttpsURLConnection, so this cast
            // throws ClassCastException and the method returns null.
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();

            StringBuilder stringBuilder = new StringBuilder();
            String line;
            bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line + "\n");
            }
            return stringBuilder.toString();

        } catch (Exception ignored) {
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sends hashMap as a form body and returns the response text; on any exception it logs the
     * error and returns null.
     */
    public static String getDataPostLive(String urlAddress, HashMap hashMap) {
        BufferedReader bufferedReader = null;

        try {
            URL url = new URL(urlAddress);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

            StringBuilder _sb = new StringBuilder();
            // The raw HashMap is read as String entries, and pairs come out in HashMap iteration
            // order, not in the order they were put in.
            Set<Map.Entry<String, String>> entrySet = hashMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                // An '&' goes before every pair but the first, so {a=1, b=2} gives "a=1&b=2" or
                // the reverse.
                if (_sb.length() != 0) {
                    _sb.append('&');
                }
                // Only the parameter name is logged; values carry keys and credentials
                Log.d("POST_SEND_PACK", entry.getKey());
                _sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                _sb.append('=');
                // Name and value are both URL-encoded as UTF-8, which turns a space into '+'.
                // String.valueOf turns a null value into the text "null".
                _sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }

            String userAgent = "ue4.ralvitec";
            byte[] _pack = _sb.toString().getBytes(StandardCharsets.UTF_8);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("User-Agent", userAgent);
            conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            conn.setUseCaches(false);
            // setDoOutput must be true before getOutputStream, or that call throws. The request
            // method and headers must likewise be set before the connection opens.
            conn.setDoOutput(true); //OutputStream

            OutputStream _os = conn.getOutputStream();
            _os.write(_pack);
            Log.e("PlaypassSDK", "POSTS_SET_END");
            StringBuilder sb = new StringBuilder();
            String line;
            // getInputStream completes the request. For an error status it throws, which lands in
            // the catch and yields null.
            bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            Log.d("POST_SEND_END", sb.toString());
            return sb.toString();

        } catch (Exception e) {
            Log.e("PlaypassSDK", "HTTP Request Error:" + e.toString());
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same as getDataPostLive, but the cast to HttpURLConnection accepts both http and https URLs.
     */
    public static String getDataPost(String urlAddress, HashMap hashMap) {
        BufferedReader bufferedReader = null;

        try {
            URL url = new URL(urlAddress);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            StringBuilder _sb = new StringBuilder();
            Set<Map.Entry<String, String>> entrySet = hashMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                if (_sb.length() != 0) {
                    _sb.append('&');
                }
                // Only the parameter name is logged; values carry keys and credentials
                Log.d("POST_SEND_PACK", entry.getKey());
                _sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                _sb.append('=');
                _sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }

            String userAgent = "ue4.ralvitec";
            byte[] _pack = _sb.toString().getBytes(StandardCharsets.UTF_8);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("User-Agent", userAgent);
            conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            conn.setUseCaches(false);
            conn.setDoOutput(true); //OutputStream

            OutputStream _os = conn.getOutputStream();
            _os.write(_pack);
            Log.e("PlaypassSDK", "POST_SET_END");
            StringBuilder sb = new StringBuilder();
            String line;
            bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            Log.d("POST_SEND_END", sb.toString());
            return sb.toString();

        } catch (Exception e) {
            Log.e("PlaypassSDK", "HTTPS Request Error:" + e.toString());
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
