/*
 * Joins the pairs into one URL-encoded body, sends it with the given method and reads the whole
 * response as a UTF-8 string, disconnecting on both success and failure.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Sends name-value pairs as a URL-encoded form and returns the response body.
 */
public class HttpHelper {

    public String request(String url, String method, List<BasicNameValuePair> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (BasicNameValuePair pair : params) {
            // The & goes between pairs and never before the first: pairs (a, "x y") and (b, "1&2")
            // give a=x+y&b=1%262. An empty list sends an empty body.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // For an error status this call throws, so the exception reaches the caller and no
            // body is read.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
