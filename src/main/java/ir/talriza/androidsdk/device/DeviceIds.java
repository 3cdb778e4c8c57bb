/*
 * Collects hardware and account identifiers as SHA-256 hashes and caches them in
 * SharedPreferenceStore, so one process-wide instance serves them through plain getters. The
 * constructor either reads every source afresh and rewrites the cache, or loads the cached hashes
 * when the last refresh is under a week old. The advertising id follows its own path: it is
 * requested from AdvertisingIdHelper, and onAdvertisingInfo hashes and stores it when it arrives.
 * Any raw value that is null or empty is kept as null rather than hashed.
 */
package ir.talriza.androidsdk.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.log.Logger;
import ir.talriza.androidsdk.AdadUtils;
import ir.talriza.androidsdk.SharedPreferenceStore;

/**
 * Registers itself as the advertising listener, so onAdvertisingInfo writes into this same
 * instance.
 */
public class DeviceIds implements AdvertisingIdHelper.AdvertisingListener {
    private String advertisingId;
    private String androidId;
    private String bluetoothAddress;
    private String deviceId;
    private String macAddress;
    private String uid;

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static DeviceIds instance = null;

    /**
     * Only the first call's context builds the instance. Later calls return it and ignore their
     * context, so the ids are computed once per process.
     */
    public static DeviceIds getInstance(Context context) {
        if(instance == null) {
            synchronized (DeviceIds.class) {
                if(instance == null) {
                    instance = new DeviceIds(context);
                }
            }
        }

        return instance;
    }

    private DeviceIds(Context context) {
        // The default 0 makes the elapsed time huge on first run, so a fresh device always takes
        // the read-and-store branch.
        long requestTime = SharedPreferenceStore.getInstance().getLong(context, "k_i_l_u_t", 0L);
        long currentTime = System.currentTimeMillis();

        // ids are read again at most once a week, otherwise the stored values are used
        if((currentTime - requestTime) >= 604800000L) {
            androidId = readAndroidId(context);
            bluetoothAddress = readBluetoothAddress(context);
            deviceId = readDeviceId(context);
            macAddress = readMacAddress(context);
            uid = readUid(context);
            // On this branch advertisingId is not loaded from the cache. It is set only when
            // onAdvertisingInfo runs.
            requestAdvertisingInfo(context, this);

            SharedPreferenceStore.getInstance().putString(context, "k_i_a_i", androidId);
            SharedPreferenceStore.getInstance().putString(context, "k_i_b_m_a", bluetoothAddress);
            SharedPreferenceStore.getInstance().putString(context, "k_i_i", deviceId);
            SharedPreferenceStore.getInstance().putString(context, "k_i_w_m_a", macAddress);
            SharedPreferenceStore.getInstance().putString(context, "k_i_c_b_a_i", uid);
            // The timestamp is written after all five ids, and it starts the next seven-day
            // window.
            SharedPreferenceStore.getInstance().putLong(context, "k_i_l_u_t", System.currentTimeMillis());
        } else {
            androidId = SharedPreferenceStore.getInstance().getString(context, "k_i_a_i", null);
            bluetoothAddress = SharedPreferenceStore.getInstance().getString(context, "k_i_b_m_a", null);
            deviceId = SharedPreferenceStore.getInstance().getString(context, "k_i_i", null);
            macAddress = SharedPreferenceStore.getInstance().getString(context, "k_i_w_m_a", null);
            uid = SharedPreferenceStore.getInstance().getString(context, "k_i_c_b_a_i", null);
            // The advertising id is read from the key that onAdvertisingInfo writes, so it may be
            // null if no advertising info has arrived yet.
            advertisingId = SharedPreferenceStore.getInstance().getString(context, "k_i_g_a_i", null);
        }
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getUid() {
        return uid;
    }

    @Nullable
    private String readAndroidId(Context context) {
        // A null from DisplayUtils, which also covers the excluded fixed id, stays null and is not
        // hashed.
        String id = DisplayUtils.getAndroidId(context);

        if (id != null) {
            id = generateId(id);
        }

        return id;
    }

    private String readBluetoothAddress(Context context) {
        // The raw value goes straight to generateId, which maps a null or empty string to null.
        String id = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");

        return generateId(id);
    }

    /**
     * The listener passed here is this instance, so the result returns through onAdvertisingInfo.
     */
    private void requestAdvertisingInfo(Context context, AdvertisingIdHelper.AdvertisingListener listener) {
        AdvertisingIdHelper.fetchAdvertisingInfo(context, listener);
    }

    @SuppressLint("HardwareIds")
    @Nullable
    private String readDeviceId(Context context) {
        // DisplayUtils returns null without the phone-state permission, and that null is kept.
        String id = DisplayUtils.getDeviceId(context);

        if (id != null) {
            id = generateId(id);
        }

        return id;
    }

    @Nullable
    private String readMacAddress(Context context) {
        String id = DisplayUtils.getMacAddress(context);

        if (id != null) {
            id = generateId(id);
        }

        return id;
    }

    @Nullable
    private String readUid(Context context) {
        String id = DisplayUtils.getUid(context);

        if (id != null) {
            id = generateId(id);
        }

        return id;
    }

    @Nullable
    private String generateId(String value) {
        String id = null;

        if (value != null && !value.isEmpty()) {
            id = AdadUtils.sha256(value);
            if (id != null && !id.isEmpty()) {
                return id;
            }
            String message = "Generating generatedId has failed";
            throw new RuntimeException(message);
        }

        return id;
    }

    @Override
    public void onAdvertisingInfo(Context context, AdvertisingIdHelper.AdvertisingInfo advertisingInfo) {
        if (advertisingInfo != null && advertisingInfo.advertisingId != null) {
            advertisingId = generateId(advertisingInfo.advertisingId);
            SharedPreferenceStore.getInstance().putString(context, "k_i_g_a_i", advertisingId);
        } else {
            String message = "Can't get advertising info";
            Logger.info("EXAMPLE_SDK", message);
        }
    }
}
