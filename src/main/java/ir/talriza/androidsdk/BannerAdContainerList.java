/*
 * Keeps one process-wide registry of banner container tokens, so the same non-null token cannot be
 * registered twice. getInstance lazily creates the single instance with double-checked locking on
 * a volatile field. Both token methods synchronize on that instance before touching the list.
 */
package ir.talriza.androidsdk;

import com.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * this class is a singleton class that maintain and prevent any double tokens of
 * banner ad container to be registered in the system
 */
@SuppressWarnings("WeakerAccess")
public final class BannerAdContainerList {

    private static volatile BannerAdContainerList instance;

    public static BannerAdContainerList getInstance() {
        if (instance == null) {
            synchronized (BannerAdContainerList.class) {
                if (instance == null) {
                    instance = new BannerAdContainerList();
                }
            }
        }

        return instance;
    }

    private BannerAdContainerList() {
    }

    private List<String> tokens = new ArrayList<>();

    /**
     * Returns false and leaves the list unchanged when the token is already present. A null token
     * skips that check, so null is always added and true returned, even on repeated calls.
     */
    public boolean addToken(String token) {
        synchronized (this) {
            if (token != null && tokens.contains(token)) {
                return false;
            }

            tokens.add(token);
            return true;
        }
    }

    public void removeToken(String token) {
        synchronized (this) {
            if (token != null && tokens.contains(token)) {
                Logger.debug("ADAD_SDK", "This token removed from adContainerList: " + token);
                tokens.remove(token);
            }
            else {
                Logger.debug("ADAD_SDK", "BannerAdContainerList does not this token to remove: " + token);
            }
        }
    }
}
