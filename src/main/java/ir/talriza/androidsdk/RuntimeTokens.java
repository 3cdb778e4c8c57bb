package ir.talriza.androidsdk;

import java.util.UUID;

/**
 * random tokens created once per process
 */
public class RuntimeTokens {
    public static final String sessionToken = UUID.randomUUID().toString();

    public static final String impressionToken = UUID.randomUUID().toString();

    /**
     * container token of ad presenters built without one
     */
    public static final String DEFAULT_CONTAINER_TOKEN = UUID.randomUUID().toString();

    public static final String fallbackToken = UUID.randomUUID().toString();

    public static final String BANNER_CONTAINER_TOKEN = UUID.randomUUID().toString();

}
