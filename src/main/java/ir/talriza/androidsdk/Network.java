package ir.talriza.androidsdk;

import com.goebl.david.Webb;

/**
 * Holds the one Webb client that all of the SDK's HTTP calls go through.
 */
public class Network {

    private static volatile Network instance;

    private final Webb webb = Webb.create();

    public static Network getInstance() {
        if (instance == null) {
            synchronized (Network.class) {
                if (instance == null) {
                    instance = new Network();
                }
            }
        }
        return instance;
    }

    private Network() {
    }

    public Webb getWebb() {
        return webb;
    }
}
