/*
 * Adapts the Webb HTTP library to HttpRequester. The params overload sends a GET with query
 * parameters, and the body overload sends a POST with a raw string body. Both copy any headers
 * onto the request, run it with asString, and wrap the status code and text into an HttpResponse.
 */
package ir.talriza.androidsdk;

import com.goebl.david.Request;
import com.goebl.david.Response;
import com.goebl.david.Webb;

import java.util.HashMap;
import java.util.Map;

public class WebbHttpClient implements HttpRequester {
    private final Webb webb;

    public WebbHttpClient(Webb webb) {
        this.webb = webb;
    }

    @Override
    public HttpResponse request(String url, Map<String, Object> headers, Map<String, Object> params) {
        // null params become an empty map.
        Request request = webb.get(url).params(params != null ? params : new HashMap<String, Object>());

        // set headers if exists
        if (headers!= null && !headers.isEmpty()){
            for (String key : headers.keySet()) {
                request.header(key, headers.get(key));
            }
        }

        Response<String> response = request.asString();

        // Unlike the POST overload, this one does not consult getErrorBody.
        return new HttpResponse.HttpResponseBuilder(response.getStatusCode()).setBody(response.getBody()).build();
    }

    @Override
    public HttpResponse request(String url, Map<String, Object> headers, String requestBody) {
        Request request = webb.post(url).body(requestBody);

        // set headers if exists
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                request.header(key, headers.get(key));
            }
        }

        Response<String> response = request.asString();

        // Falls back from the body to the error body, then to an empty string, so the built
        // response's body is never null.
        String body;
        if (response.getBody() != null)
            body = response.getBody();
        else if (response.getErrorBody() != null)
            body = (String) response.getErrorBody();
        else
            body = "";

        return new HttpResponse.HttpResponseBuilder(response.getStatusCode()).setBody(body).build();
    }
}
