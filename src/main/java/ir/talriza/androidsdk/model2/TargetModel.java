/*
 * Describes where an ad leads: an AppModel, a fallback URL and a list of MarketModel entries,
 * built through TargetModelBuilder. Its parcel form is the AppModel, then the fallback URL, then
 * the market list as a typed list. Its JSON form nests AppModel.toJson and each MarketModel.toJson
 * under app_model and markets. fromJson reads the same keys and delegates each nested object to
 * AppModel.fromJson or MarketModel.fromJson.
 */
package ir.talriza.androidsdk.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TargetModel implements Parcelable {

    /**
     * These fields are not final, but nothing in this class reassigns them after construction.
     */
    private AppModel appModel;
    private String fallbackUrl;
    private List<MarketModel> markets;

    private TargetModel(AppModel appModel, String fallbackUrl, List<MarketModel> markets) {
        this.appModel = appModel;
        this.fallbackUrl = fallbackUrl;
        this.markets = markets;
    }

    protected TargetModel(Parcel parcel) {
        this.appModel = parcel.readParcelable(AppModel.class.getClassLoader());
        this.fallbackUrl = parcel.readString();
        // createTypedArrayList pairs with writeTypedList: a list written as null reads back as
        // null, and an empty list reads back as an empty ArrayList.
        this.markets = parcel.createTypedArrayList(MarketModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.appModel, flags);
        dest.writeString(this.fallbackUrl);
        dest.writeTypedList(markets);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AppModel getAppModel() {
        return appModel;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this model.
     */
    public List<MarketModel> getMarkets() {
        return markets;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // appModel must be non-null, because only JSONException is caught. AppModel.toJson
            // never returns null, so app_model is always written.
            jsonObject.put("app_model", this.appModel.toJson());
            jsonObject.put("fallback_url", this.fallbackUrl);
            // A null markets list leaves the markets key out, while fromJson requires that key to
            // be present.
            if (this.markets != null) {
                JSONArray jsonArray = new JSONArray();
                for (MarketModel marketModel : this.markets) {
                    jsonArray.put(marketModel.toJson());
                }
                jsonObject.put("markets", jsonArray);
            }
        } catch (JSONException e) {
            Logger.debug("ADAD_SDK", "TargetModel toJson error, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return jsonObject;
    }

    /**
     * Returns null when app_model, fallback_url or markets is missing or of the wrong type. Nested
     * failures do not stop the parse, because AppModel.fromJson and MarketModel.fromJson return
     * null instead of throwing, so the result can hold a null appModel or null list entries. For
     * example, markets [{"package_name":"p","priority":1},{"URL":"u"}] gives a two-element list
     * whose second element is null, since it lacks package_name.
     */
    public static TargetModel fromJson(JSONObject jsonObject) {
        TargetModel targetModel = null;
        try {
            TargetModel.TargetModelBuilder targetModelBuilder =
                    new TargetModel.TargetModelBuilder()
                            .setAppModel(AppModel.fromJson(jsonObject.getJSONObject("app_model")))
                            .setFallbackUrl(jsonObject.getString("fallback_url"));

            JSONArray jsonArray = jsonObject.getJSONArray("markets");
            List<MarketModel> marketModelList = new ArrayList<>();
            for (int index = 0; index < jsonArray.length(); index++) {
                marketModelList.add(MarketModel.fromJson(jsonArray.getJSONObject(index)));
            }
            targetModelBuilder.setMarkets(marketModelList);
            targetModel = targetModelBuilder.build();

        } catch (JSONException e) {
            Logger.debug("ADAD_SDK", "TargetModel fromJson error, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return targetModel;
    }

    public static final Parcelable.Creator<TargetModel> CREATOR = new Parcelable.Creator<TargetModel>() {
        @Override
        public TargetModel createFromParcel(Parcel parcel) {
            return new TargetModel(parcel);
        }

        @Override
        public TargetModel[] newArray(int i) {
            return new TargetModel[i];
        }
    };

    public static class TargetModelBuilder {
        private AppModel appModel;
        private String fallbackUrl;
        private List<MarketModel> markets;

        public TargetModelBuilder() {

        }

        public TargetModelBuilder setMarkets(List<MarketModel> markets) {
            this.markets = markets;
            return this;
        }

        public TargetModelBuilder setAppModel(AppModel appModel) {
            this.appModel = appModel;
            return this;
        }

        public TargetModelBuilder setFallbackUrl(String fallbackUrl) {
            this.fallbackUrl = fallbackUrl;
            return this;
        }

        public TargetModel build() {
            // Keeps the given list reference, so later changes to it show in the built model.
            return new TargetModel(this.appModel, this.fallbackUrl, this.markets);
        }
    }
}
