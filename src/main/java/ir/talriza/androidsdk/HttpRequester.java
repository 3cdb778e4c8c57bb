package ir.talriza.androidsdk;

import java.util.Map;

/**
 * One overload takes explicit headers and the other an HTTP method name.
 */
public interface HttpRequester {

    HttpResponse request(String requestUrl, Map<String, Object> data, Map<String, Object> headers);
    HttpResponse request(String requestUrl, Map<String, Object> data, String method);

}
