/*
 * Posts the user's follow list to the server as XML off the main thread and passes the parsed
 * reply back to Friends. doInBackground opens a POST connection and writes the body built by
 * requestXmlWithFriendsData. On a 200 reply it reads the whole body into memory and parses it with
 * the shared FollowResponseXmlParser. Any IO or parse failure is logged and yields null.
 * onPostExecute hands the result, null or not, to Friends.handleResponseFromServer on the main
 * thread.
 */
package net.fenrozo.racedata.friends;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.fenrozo.racedata.RacedataConfig;
import net.fenrozo.racedata.runners.RunnerKey;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.text.StrBuilder;
import org.xmlpull.v1.XmlPullParserException;

final class ReportFriendsTask extends AsyncTask<Void, Void, FollowResponseData> {

    private static final String TAG = "ReportFriendsTask";

    private final Friends friends;
    private final FriendsData userFriendsData;
    private final URL url;
    private final int appId;

    ReportFriendsTask(Friends friends, FriendsData userFriendsData, URL url, int appId) {
        this.friends = friends;
        this.userFriendsData = userFriendsData;
        this.url = url;
        this.appId = appId;
    }

    @Override
    protected FollowResponseData doInBackground(Void... params) {
        FollowResponseData data = null;

        try {
            // Timeouts come from RacedataConfig; input and output are both enabled and caching is
            // off for each post.
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(RacedataConfig.HTTP_READ_TIMEOUT);
            con.setConnectTimeout(RacedataConfig.HTTP_CONNECT_TIMEOUT);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.connect();

            // The body is built from the shared FriendsData when the task runs, so it reflects the
            // state at that moment.
            String xml = requestXmlWithFriendsData(userFriendsData, appId);
            OutputStream out = con.getOutputStream();
            // Encoded as UTF-8 to match the encoding named in the XML prolog.
            out.write(xml.getBytes("UTF-8"));
            out.flush();
            out.close();

            // Any non-200 status leaves data null and the reply body unread.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "Unexpected status code while reporting friends to server");
            } else {
                InputStream in = con.getInputStream();
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                try {
                    // The body is copied in full so the stream and connection close before
                    // parsing, which then reads from the byte array.
                    IOUtils.copy(in, bout);
                } finally {
                    in.close();
                    con.disconnect();
                }
                byte[] responseData = bout.toByteArray();
                FollowResponseXmlParser parser = FollowResponseXmlParser.getInstance();
                data = parser.parse(new ByteArrayInputStream(responseData));
            }

        } catch (IOException e) {
            Log.e(TAG, "IOException while reporting friends to server", e);
        } catch (XmlPullParserException e) {
            Log.e(TAG, "XmlPullParserException while reporting friends to server", e);
        }

        // Null here tells handleResponseFromServer to leave both copies as they were.
        return data;
    }

    @Override
    protected void onPostExecute(FollowResponseData fd) {
        friends.handleResponseFromServer(fd);
    }

    private static String requestXmlWithFriendsData(FriendsData fd, int appId) {
        StrBuilder sb = new StrBuilder();
        sb.append("<?xml version='1.0' encoding='utf-8'?>");
        // Values are inserted with String.format inside single quotes. For example, appId 3, event
        // 12, device id abc and SDK 21 give app='3' event='12' deviceType='android' device='abc'
        // androidSdk='21'.
        sb.append(String.format("<followRequest app='%d' event='%d' deviceType='android' device='%s' androidSdk='%d'>", appId, fd.getEventId(),
            fd.getDevice(), android.os.Build.VERSION.SDK_INT));
        for (RunnerKey key : fd.getRunners()) {
            // One follow element per runner key, in the set's iteration order, including keys from
            // any event.
            sb.append(String.format("<follow event='%d' uuid='%s' />", key.eventId, key.uuid.toString()));
        }
        sb.append("</followRequest>");
        return sb.toString();
    }

}
