// Starts the stand-in ad server (AdServer) once when the test run starts.
package adserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class AdServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        AdServer.start();
    }
}
