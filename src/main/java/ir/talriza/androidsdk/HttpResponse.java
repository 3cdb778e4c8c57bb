/*
 * Holds a status code, body and headers, built through HttpResponseBuilder, which fixes the status
 * in its constructor and sets the body by setter.
 */
package ir.talriza.androidsdk;

import java.util.Map;

public class HttpResponse {

    private final int statusCode;
    private final String body;
    private final Map<String, String> headers;

    private HttpResponse(int statusCode, String body, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    public boolean isSuccess() {
        // Integer division keeps the hundreds digit, so 200 to 299 count as success and 304 does
        // not.
        return statusCode / 100 == 2;
    }

    public static class HttpResponseBuilder {

        private final int statusCode;
        private String body;
        private Map<String, String> headers;

        public HttpResponseBuilder(int statusCode) {
            this.statusCode = statusCode;
        }

        public HttpResponseBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public HttpResponse build() {
            return new HttpResponse(statusCode, body, headers);
        }
    }
}
