/*
 * Posts form-encoded parameters to a configured web service and turns the reply into a JSONObject,
 * returning null on any failure. One lazily created DefaultHttpClient sits in a static field and
 * is reused by getJson until closeHttpClient shuts it down. getJson is synchronized on the class,
 * so requests go out one at a time over that client. getUrl only builds a readable query-string
 * form of the request for the log.
 */
package pelnetra.ehappyenjoy.frame.web;

import android.content.Context;
import android.util.Log;

import pelnetra.ehappyenjoy.frame.appComm.AppConfig;
import pelnetra.ehappyenjoy.frame.appComm.LogHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
	private static final String TAG = "HttpWebsClient --- ";
	/**
	 * Status code of the most recent response, shared by all callers and overwritten by each
	 * getJson call.
	 */
	private static int connectResult = 0;
	private static DefaultHttpClient mClient;

	/**
	 * Creates the client on first use, or after closeHttpClient, and otherwise hands back the same
	 * instance.
	 */
	public static DefaultHttpClient getInstance() {
		if (mClient == null)
			mClient = new DefaultHttpClient();
		return mClient;
	}

	/**
	 * Shuts down the connection manager and drops the reference, so getInstance makes a new client
	 * for the next request.
	 */
	public static void closeHttpClient() {
		if (mClient != null) {
			mClient.getConnectionManager().shutdown();
			mClient = null;
		}
	}

	/**
	 * The POST URL is the configured service base plus websName. Each value goes through
	 * String.valueOf and trim, so a null value is sent as the text "null". The parsed body is
	 * returned only for status 200; other statuses and any encoding, protocol or I/O error are
	 * logged and give null.
	 */
	public static synchronized JSONObject getJson(String websName,
			TaskParams params, Context context) {
		JSONObject jsonResult = null;
		try {
			DefaultHttpClient mClient = HttpClient.getInstance();
			HttpPost mPost = new HttpPost(AppConfig.getWebsURL(context)
					+ websName);
			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			// A null params still sends the request, with an empty form body.
			if (params == null) {
				LogHelper.bLog().i(TAG + "TaskParams is not ,do you add it ?");
			} else {
				LogHelper.bLog().i(TAG + "websMethodName-->" + websName);
				mClient.getParams().setIntParameter("http.socket.timeout",
						AppConfig.getSockTimeOut(context));
				mClient.getParams().setIntParameter(
						"http.connection.timeout",
						AppConfig.getSockTimeOut(context));
				List<TaskParams.Param> paramList = params.getParamList();
				for (TaskParams.Param param : paramList) {
					LogHelper.bLog().i(
							TAG + "parm name :" + param.getParamKey() + "-->"
									+ String.valueOf(param.getValue()));
					pairs.add(new BasicNameValuePair(param.getParamKey(),
							String.valueOf(param.getValue()).trim()));
				}
			}
			mPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));

			mPost.addHeader("charset", "UTF-8");
			mPost.setHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");
			
			// Both timeouts take the same configured value and are set on the shared client, so
			// they also hold for later requests.
			mClient.getParams().setIntParameter("http.socket.timeout",
					AppConfig.getSockTimeOut(context));
			mClient.getParams().setIntParameter("http.connection.timeout",
					AppConfig.getSockTimeOut(context));
			LogHelper.bLog().i(TAG + "HttpWebsClientUT>getJson>url:"+ getUrl(context,websName,params));
			HttpResponse reponse = mClient.execute(mPost);
			connectResult = reponse.getStatusLine().getStatusCode();

			if (200 == connectResult) {
				HttpEntity mEntity = reponse.getEntity();
				if (mEntity != null) {
					// A reply whose content type names no charset is read as UTF-8, as the server
					// sends it.
					String info = EntityUtils.toString(mEntity, "UTF-8");
					if(info!=null){
						try{
						// A body that is not a JSON object falls to the catch; for example the
						// text ok becomes {"flag":1,"data":"ok"}.
						jsonResult = new JSONObject(info);
						}catch(JSONException e){
							// wrap a non-JSON response as plain text data
							jsonResult = new JSONObject();
							jsonResult.put("flag", 1);
							jsonResult.put("data", info);
						}
					}				}
			} else {
				Log.e(TAG, "connectResultCode is :" + connectResult);
				// The unread body would keep the shared client's one connection busy for the next request.
				EntityUtils.consume(reponse.getEntity());
			}
		} catch (UnsupportedEncodingException e) {
			LogHelper.bLog().e(TAG + "UnsupportedEncodingException:" + e.toString());
		} catch (ClientProtocolException e) {
			LogHelper.bLog().e(TAG + "ClientProtocolException:" + e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			LogHelper.bLog().e(TAG + "IOException:" + e.toString());
			e.printStackTrace();
		} catch (JSONException e) {
			LogHelper.bLog().e(TAG + "JSONException" + e.toString());
			e.printStackTrace();
		}
		
		if(jsonResult==null)
			LogHelper.bLog().i(TAG+"jsonresult=null");
		else
			LogHelper.bLog().i(TAG + "NetTask->getJson->result:"
					+ jsonResult.toString());
		return jsonResult;
	}
	/**
	 * Gives base + websName + "?" followed by key=value pairs joined with "&", with no URL
	 * encoding or trimming; keys a=1 and b=2 give "...websName?a=1&b=2", and null params leave a
	 * trailing "?".
	 */
	private static String getUrl(Context context,String websName,TaskParams params){
		String urlHeader = AppConfig.getWebsURL(context) + websName+"?";
		if (params == null)
			return urlHeader;
		List<TaskParams.Param> paramList = params.getParamList();
		for (TaskParams.Param param : paramList) {
			// Param equality compares keys, so the first entry is matched by its key and gets no
			// leading "&".
			if(param.equals(paramList.get(0)))
				urlHeader += param.getParamKey() + "=" + String.valueOf(param.getValue());
			else 
				urlHeader += "&" + param.getParamKey() + "=" + String.valueOf(param.getValue());
		}
		
		return urlHeader;
	}
}
