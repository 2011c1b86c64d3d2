/*
 * Downloads the resource at the first given URL on a background thread, saves the response body to
 * a private app file, then hands a numeric status to the controller on the UI thread. The
 * background step opens an HTTP connection with a 5-second connect timeout. A 200 response copies
 * the body and yields 0, a 404 yields 4, a malformed URL yields 2, and any other exception yields
 * 3. Any other response code also ends as 0. The finally block closes both streams and disconnects
 * on every path.
 */
package com.torritix;

import android.content.Context;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AdAudioTask extends AsyncTask<String, Integer, Integer> {

    /**
     * These status values are returned by doInBackground and passed to the controller without
     * change.
     */
    private final int resultDefault = 0;
    private final int resultIoError = 2;
    private final int resultError = 3;
    private final int resultNotFound = 4;

    /**
     * The name never changes and MODE_PRIVATE replaces an existing file, so each successful
     * download overwrites the previous one.
     */
    private final String fileName = "audioads.mp3";

    private AdController controller;
    private Context context;

    public AdAudioTask(AdController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    /**
     * Only urls[0] is read; an empty argument array throws, which the generic catch turns into 3.
     */
    protected Integer doInBackground(String... urls) {
        HttpURLConnection urlConnection = null;

        FileOutputStream fos = null;
        InputStream is = null;

        try {
            urlConnection = (HttpURLConnection) new URL(urls[0]).openConnection();

            urlConnection.setRequestMethod(AdEncryption.decode(""));
            // This bounds only the connect phase; no read timeout is set here.
            urlConnection.setConnectTimeout(5000);
            urlConnection.connect();

            switch(urlConnection.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    is = urlConnection.getInputStream();
                    fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);

                    byte[] buf = new byte[128];
                    int count = -1;
                    // Copies in 128-byte chunks until read returns -1 at end of stream.
                    while ((count = is.read(buf)) > 0) {
                        fos.write(buf, 0, count);
                    }

                    // a failed input close is ignored; a failed output flush or close counts as an error
                    try {
                        is.close();
                    } catch (IOException e) {
                    } finally {
                        fos.flush();
                        fos.close();
                    }
                    return resultDefault;

                case HttpURLConnection.HTTP_NOT_FOUND:
                    return resultNotFound;
            }
        } catch (MalformedURLException e) {
            return resultIoError;
        } catch (IOException e) {
            return resultError;
        } catch (Exception e) {
            return resultError;
        }
        finally {
            // a copy that failed leaves its streams open; closing a closed stream does nothing
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // Reached only when the response code is neither 200 nor 404, and reports the same value
        // as a successful download.
        return resultDefault;
    }

    protected void onProgressUpdate(Integer... values) {
    }

    protected void onCancelled() {
        AdLog.d("LBAdController", AdWakeLock.decode(""));
        super.onCancelled();
    }

    protected void onPreExecute() {
    }

    protected void onPostExecute(Integer result) {
        // Runs on the UI thread with the value doInBackground returned; AsyncTask calls
        // onCancelled instead when the task was cancelled.
        controller.audioAdRetrieved(result);
    }
}
