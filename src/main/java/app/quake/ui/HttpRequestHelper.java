/*
 * Collects parameters and headers, then sends them as a GET or a POST. execute builds the request:
 * for GET the parameters go into a URL-encoded query string, and for POST they become a UTF-8 form
 * body. sendRequest runs it on a new DefaultHttpClient and stores the text body in responseBody
 * for getResponseBody. Call addParam and fill headers before execute, and read the body
 * afterwards. Transport errors are printed, not thrown, so responseBody keeps its previous value,
 * which is null if no request has succeeded.
 */
package app.quake.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequestHelper {

	public ArrayList<NameValuePair> params;
	public ArrayList<NameValuePair> headers;
	public String url;
	public String responseBody;
	
	public enum HttpMethod
	{
		GET,POST
	};
	
	public HttpRequestHelper(String url)
	{
		this.url = url;
		params = new ArrayList<NameValuePair>();
		headers = new ArrayList<NameValuePair>();
	}
		
	public void execute(HttpMethod method) throws Exception
	{
		switch(method) {
			case GET:
			{

				String combinedParams = "";
				// Only values are encoded, names go in as given; params a="x y" and b="1" give
				// "?a=x+y&b=1".
				if(!params.isEmpty()){
					combinedParams += "?";
					for(NameValuePair p : params)
					{
						String paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(),"UTF-8");
						// A length above 1 means something already follows the "?", so an "&"
						// separator is needed.
						if(combinedParams.length() > 1)
						{
							combinedParams  +=  "&" + paramString;
						}
						else
						{
							combinedParams += paramString;
						}
					}
				}

				// The query string is appended directly, so a url that already contains "?" ends
				// up with a second one.
				HttpGet request = new HttpGet(url + combinedParams);
				
				for(NameValuePair h : headers)
				{
					request.addHeader(h.getName(), h.getValue());
				}
				sendRequest(request, url);
				break;
			}
			case POST:
			{
				HttpPost request = new HttpPost(url);
				for(NameValuePair h : headers)
				{
					request.addHeader(h.getName(), h.getValue());
					String h2 = h.getValue();
				}
				if(!params.isEmpty()){
					// With no parameters the POST is sent without a body.
					request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				}

				sendRequest(request, url);
				break;
			}
		}

	}
	
	public final void sendRequest(HttpUriRequest request,String urlx) 
	{
		HttpClient client = new DefaultHttpClient();
		try
		{

			HttpResponse httpResponse = client.execute(request);

			int responseCode = httpResponse.getStatusLine().getStatusCode();
			String message = httpResponse.getStatusLine().getReasonPhrase();
			HttpEntity entity = httpResponse.getEntity();

			// When the response has no entity, responseBody is left unchanged.
			if (entity != null) {
				InputStream instream = entity.getContent();
				responseBody = readStream(instream);
				instream.close();
			}
			// Each call creates its own client, and it is shut down on every path so its
			// connections are released.
			client.getConnectionManager().shutdown();
		} catch (ClientProtocolException e) 
		{
			client.getConnectionManager().shutdown();
			e.printStackTrace();
		} catch (IOException e) {
			client.getConnectionManager().shutdown();
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends "\n" after every line, so non-empty output always ends with a newline and "\r\n"
	 * endings become "\n". Uses the platform default charset. A read error returns whatever text
	 * was read so far. The stream is closed in finally either way.
	 */
	public static String readStream(InputStream in) {
		  BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		  StringBuilder sb = new StringBuilder();
		  String line = null;
		  try {
		    while ((line = reader.readLine()) != null) {
		      sb.append(line + "\n");
		    }
		  } catch (IOException e) {
		    e.printStackTrace();
		  } finally {
		    try {
		      in.close();
		    } catch (IOException e) {
		    e.printStackTrace();
		  }
		}
		return sb.toString();
	}
	
	public void addParam(String name, String value)
	{
		params.add(new BasicNameValuePair(name, value));
	}
	
	public String getResponseBody() {
		return responseBody;
	}
}
