package ir.talriza.androidsdk;

import java.util.Map;

/**
 * One overload sends a GET with params and the other a POST with a raw body.
 */
public interface HttpRequester {

    HttpResponse request(String url, Map<String, Object> headers, Map<String, Object> params);
    HttpResponse request(String url, Map<String, Object> headers, String requestBody);

}
