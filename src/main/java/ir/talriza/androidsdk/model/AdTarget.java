/*
 * Parses an ad target from JSON and carries it between Android components as a Parcelable.
 * fromJson reads an optional "app" object through Redirect, a required "fallbackUrl" string and an
 * optional "market" array through Market, then puts them together with the Builder. The parcel
 * constructor reads the fields in the same order writeToParcel writes them: redirect, URL, then
 * the typed market list.
 */
package ir.talriza.androidsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Target of an ad: an optional app redirect, a fallback URL and an optional list of markets.
 */
public class AdTarget implements Parcelable {

    private final Redirect app;
    private final String fallbackUrl;
    private final List<Market> market;

    private AdTarget(Redirect app, String fallbackUrl, List<Market> market) {
        this.app = app;
        this.fallbackUrl = fallbackUrl;
        this.market = market;
    }

    /**
     * The reading order must match writeToParcel; changing one without the other would misread
     * every field after the change.
     */
    protected AdTarget(Parcel in) {
        app = in.readParcelable(Redirect.class.getClassLoader());
        fallbackUrl = in.readString();
        market = in.createTypedArrayList(Market.CREATOR);
    }

    public static final Creator<AdTarget> CREATOR = new Creator<AdTarget>() {
        @Override
        public AdTarget createFromParcel(Parcel in) {
            return new AdTarget(in);
        }

        @Override
        public AdTarget[] newArray(int size) {
            return new AdTarget[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(app, flags);
        dest.writeString(fallbackUrl);
        // A null market list comes back as null rather than an empty list, because
        // createTypedArrayList reads back the null marker that writeTypedList writes.
        dest.writeTypedList(market);
    }

    public Redirect getApp() {
        return app;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public List<Market> getMarket() {
        return market;
    }

    public static AdTarget fromJson(JSONObject jsonObject) throws JSONException {

        Redirect app = null;
        final JSONObject appObject = jsonObject.optJSONObject("app");
        if (appObject != null) {
            app = Redirect.fromJson(appObject);
        }

        // getString throws JSONException when fallbackUrl is missing, so that key is required
        // while app and market are optional.
        final Builder builder = new Builder(app, jsonObject.getString("fallbackUrl"));

        final JSONArray markets = jsonObject.optJSONArray("market");
        // When market is missing, the builder keeps null instead of an empty list, while an empty
        // array gives an empty list. Any array element that is not an object makes getJSONObject
        // throw.
        if (markets != null) {
            final List<Market> marketList = new ArrayList<>();
            for (int i = 0; i < markets.length(); i++) {
                final Market market = Market.fromJson(markets.getJSONObject(i));
                marketList.add(market);
            }
            builder.setMarket(marketList);
        }

        return builder.build();
    }

    public static class Builder {

        private final Redirect app; // Nullable
        private final String fallbackUrl;
        private List<Market> market;

        public Builder(Redirect app, String fallbackUrl) {
            this.app = app;
            this.fallbackUrl = fallbackUrl;
        }

        public Builder setMarket(List<Market> market) {
            this.market = market;
            return this;
        }

        public AdTarget build() {
            return new AdTarget(app, fallbackUrl, market);
        }
    }
}
