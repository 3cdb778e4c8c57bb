package ir.talriza.androidsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ir.talriza.androidsdk.notification.AdadNotificationActionIntentService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the host does for the SDK under Robolectric: starts WorkManager as the system would,
 * waits for work while idling the main looper, records local broadcasts, and reads the stand-in
 * ad server's request log.
 */
public final class Harness {

    private Harness() {
    }

    /**
     * Each test has a new application, as a new process would: the previous test's WorkManager is
     * stopped and forgotten, and the manifest's startup provider starts a new one.
     */
    public static void startWorkManager() throws Exception {
        WorkManagerImpl previous = WorkManagerImpl.getInstance();
        if (previous != null) {
            previous.cancelAllWork();
        }
        forget(WorkManagerImpl.class, "sDelegatedInstance");
        forget(WorkManagerImpl.class, "sDefaultInstance");
        forget(AppInitializer.class, "sInstance");
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    /** Clears a singleton field, as a new process would have it. */
    public static void forget(Class<?> type, String field) throws Exception {
        setStatic(type, field, null);
    }

    public static void setStatic(Class<?> type, String field, Object value) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, value);
    }

    public static Object getStatic(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        return instance.get(null);
    }

    /** A new process for the SDK: new WorkManager, no ads, not initialized, enabled. */
    public static void freshSdk() throws Exception {
        startWorkManager();
        Adad.destroy(RuntimeEnvironment.getApplication());
        setStatic(Adad.class, "initialized", false);
        Adad.setEnabled(true);
        forget(BannerAdContainerList.class, "instance");
    }

    /** Records the listener calls an app would see, in order. */
    public static class Events implements AdadVideoAdListener {
        public final List<String> calls = new ArrayList<>();

        @Override public void onLoaded() { calls.add("onLoaded"); }
        @Override public void onShowed() { calls.add("onShowed"); }
        @Override public void onActionOccurred(int type) { calls.add("onActionOccurred " + type); }
        @Override public void onError(int status, String message) { calls.add("onError " + status); }
        @Override public void onClosed() { calls.add("onClosed"); }
        @Override public void onVideoAdStart() { calls.add("onVideoAdStart"); }
        @Override public void onVideoAdComplete() { calls.add("onVideoAdComplete"); }
        @Override public void onVideoAdDestroy() { calls.add("onVideoAdDestroy"); }

        public void await(String call) throws Exception {
            await(call, 1);
        }

        /** Waits until the call has been heard the given number of times. */
        public void await(final String call, final int times) throws Exception {
            Harness.await(call, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return Collections.frequency(calls, call) >= times;
                }
            });
        }
    }

    /** Idles the main looper until the condition holds; fails after the timeout. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out waiting for " + what);
    }

    /** The requests the stand-in ad server has seen, one line each. */
    public static List<String> serverRequests() throws Exception {
        try (InputStream in = new URL("http://adserver.example/requests").openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            List<String> lines = new ArrayList<>();
            for (String line : new String(out.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
                lines.add(line);
            }
            return lines;
        }
    }

    /** How many requests the stand-in ad server has seen with exactly this line. */
    public static int serverCount(String line) throws Exception {
        return Collections.frequency(serverRequests(), line);
    }

    /** Waits until the stand-in ad server has seen a request whose line contains the fragment. */
    public static void awaitServerRequest(final String fragment) throws Exception {
        await("a request " + fragment, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (String line : serverRequests()) {
                    if (line.contains(fragment)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Advances the main looper's clock, running what falls due. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first view of the type in the tree, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Stands in for the page: the js client has loaded once the banner's WebView has its client. */
    public static void finishPage(final AdadBannerAd banner) throws Exception {
        await("the js client", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getChildCount() > 0
                        && shadowOf((WebView) banner.getChildAt(0)).getWebViewClient() != null;
            }
        });
        WebView webView = (WebView) banner.getChildAt(0);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stands in for the media player: one that has prepared the file. */
    public static MediaPlayer preparedPlayer(String path) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        return player;
    }

    /** The close button the player shows. */
    public static View closeButton(VideoPlayerView player) {
        return player.findViewById(player.closeButtonId);
    }

    /** Fires a notification's service intent as the system would, and runs the service it names. */
    public static Intent fire(PendingIntent pendingIntent) throws Exception {
        pendingIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ResolveInfo service = RuntimeEnvironment.getApplication().getPackageManager().resolveService(started, 0);
        if (service != null && service.serviceInfo.name.equals(AdadNotificationActionIntentService.class.getName())) {
            Robolectric.buildIntentService(AdadNotificationActionIntentService.class, started).handleIntent();
        }
        return started;
    }

    /** Records the local broadcasts sent under one action. */
    public static class Broadcasts extends BroadcastReceiver {
        public final List<Bundle> received = new ArrayList<>();

        public Broadcasts(String action) {
            Context context = RuntimeEnvironment.getApplication();
            LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(action));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent.getExtras());
        }

        public Bundle awaitOne() throws Exception {
            await("a broadcast", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !received.isEmpty();
                }
            });
            return received.get(0);
        }

        /** Waits for a broadcast whose "m" is the given message. */
        public Bundle awaitMessage(final String message) throws Exception {
            final Bundle[] found = new Bundle[1];
            await("a broadcast " + message, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (Bundle bundle : received) {
                        if (message.equals(bundle.getString("m"))) {
                            found[0] = bundle;
                        }
                    }
                    return found[0] != null;
                }
            });
            return found[0];
        }
    }
}
