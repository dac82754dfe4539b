/*
 * Downloads a page in the background and hands it to a StreamListener on the UI thread. execute
 * takes the URL string as its first argument; doInBackground fetches the body with a GET, and
 * onPostExecute passes the resulting stream, or null after any failure, to onStreamLoaded.
 */
package com.fentalix.ui;

import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;

import com.fentalix.stream.StreamListener;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class StreamFetchTask extends AsyncTask {
    private StreamListener listener;

    public StreamFetchTask(StreamListener listener) {
        this.listener = listener;
    }

    /**
     * Any exception, including a bad URI, a timeout or a status that BasicResponseHandler rejects
     * (300 and above), leaves stream null.
     */
    private static InputStream fetchStream(String url) {
        InputStream stream = null;
        try {
            URI uri = new URI(url);
            BasicHttpParams params = new BasicHttpParams();
            // Connection and read timeouts are 10000 ms each.
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);
            HttpGet request = new HttpGet(uri);
            DefaultHttpClient client = new DefaultHttpClient(params);
            BasicResponseHandler responseHandler = new BasicResponseHandler();
            String response = client.execute(request, responseHandler);
            // Drops every "amp;" so that "&amp;" becomes "&".
            response = response.replace("amp;", "");
            // The text is encoded as UTF-8 and decoded with the platform default charset, then
            // encoded again with that default to fill the in-memory stream.
            String responseString = new String(response.getBytes("utf-8"));
            stream = new ByteArrayInputStream(responseString.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    @Override
    protected final Object doInBackground(Object... urls) {
        String url = (String) urls[0];
        return fetchStream(url);
    }

    @Override
    protected final void onPostExecute(Object result) {
        final InputStream stream = (InputStream) result;
        listener.onStreamLoaded(stream);
    }
}
