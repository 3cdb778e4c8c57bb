/*
 * Checks that ad JSON as the server sends it survives parsing, a Parcel round trip, mapping into
 * the model2 classes the views read, and a second round trip. Each test builds one envelope with
 * ad(), parses it with that kind's parser, copies it through roundTrip, converts it with a mapper
 * and copies the result again before comparing fields. assertCommonFields covers the envelope and
 * target fields the three kinds share. The last two tests cover how each parser treats missing
 * keys, and how ErrorResponse reads text that is not JSON.
 */
package ir.talriza.androidsdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.androidsdk.AdType;
import ir.talriza.androidsdk.model.mapper.ActionMapper;
import ir.talriza.androidsdk.model.mapper.AdMapper;
import ir.talriza.androidsdk.model.mapper.BannerMapper;
import ir.talriza.androidsdk.model.mapper.ContentMapper;
import ir.talriza.androidsdk.model.mapper.ItemMapper;
import ir.talriza.androidsdk.model.mapper.ListMapper;
import ir.talriza.androidsdk.model.mapper.MediaMapper;
import ir.talriza.androidsdk.model.mapper.TemplateMapper;
import ir.talriza.androidsdk.model.mapper.ViewMapper;
import ir.talriza.androidsdk.model2.Ad;
import ir.talriza.androidsdk.model2.MediaAdModel;
import ir.talriza.androidsdk.model2.MediaContent;
import ir.talriza.androidsdk.model2.NotificationAdModel;
import ir.talriza.androidsdk.model2.NotificationModel;
import ir.talriza.androidsdk.model2.View2;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdModelsTest {

    /**
     * A target with one app and one market entry, read back by assertCommonFields as market index
     * 0.
     */
    private static final String TARGET = "{\"fallbackUrl\":\"http://ads.example/landing\","
            + "\"app\":{\"url\":\"app://open\",\"packageName\":\"com.app\"},"
            + "\"market\":[{\"url\":\"market://details\",\"packageName\":\"com.market\",\"priority\":2}]}";
    /**
     * containerType is a string here and is read back unchanged as banner.
     */
    private static final String BANNER = "{\"width\":320,\"height\":50,\"containerType\":\"banner\","
            + "\"impressionAction\":\"http://t/imp\",\"clickAction\":\"http://t/click\",\"closeAction\":\"http://t/close\"}";
    private static final String VIDEO = "{\"url\":\"http://cdn/v.mp4\",\"viewPosition\":5,\"startUrl\":\"http://t/start\","
            + "\"viewUrl\":\"http://t/view\",\"closeUrl\":\"http://t/vclose\",\"completeUrl\":\"http://t/complete\"}";
    /**
     * title occurs both as a key and as its own value, which the missing-keys test depends on.
     */
    private static final String NOTIFICATION = "{\"clickUrl\":\"http://t/nclick\",\"icon\":\"http://img/icon.png\","
            + "\"subText\":\"sub\",\"text\":\"text\",\"title\":\"title\",\"opCode\":1,\"smallIcon\":\"alarm\","
            + "\"bigPicture\":\"http://img/big.png\",\"bigText\":\"big text\",\"summaryText\":\"summary\","
            + "\"bigContentTitle\":\"big title\",\"deleteUrl\":\"http://t/ndelete\",\"sound\":\"default\","
            + "\"viewUrl\":\"http://t/nview\"}";

    /**
     * adId 7, impressionId imp-1, errorRefreshInterval 60, noContentRefreshInterval 90 and
     * jsClientVersion 3 are the values assertCommonFields expects. payload is spliced in as
     * further keys of data, for example "banner":{...}.
     */
    private static String ad(int adType, String payload) {
        return "{\"status\":200,\"data\":{\"adId\":7,\"adType\":" + adType + ",\"impressionId\":\"imp-1\","
                + "\"priceModel\":\"CPC\",\"refreshInterval\":30,\"errorRefreshInterval\":60,"
                + "\"noContentRefreshInterval\":90,\"jsClientVersion\":3,\"disableSdk\":false,"
                + "\"impressionUrl\":\"http://t/impression\",\"target\":" + TARGET + ","
                + payload + "}}";
    }

    /**
     * One ListMapper, built from a ContentMapper and an ActionMapper, is passed to each outer
     * mapper below.
     */
    private static final ListMapper LIST_MAPPER = new ListMapper(new ContentMapper(), new ActionMapper());

    /**
     * The parcel must be rewound to position 0 after writing; otherwise createFromParcel would
     * start reading at the end. It is recycled only after the copy has been read out.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * Takes the model2 AdModel type, which MediaAdModel, Ad and NotificationAdModel are all passed
     * as, so one check serves all three kinds.
     */
    private static void assertCommonFields(ir.talriza.androidsdk.model2.AdModel model, AdType type) {
        assertEquals(7, model.getAdId());
        assertEquals(type, model.getAdType());
        assertEquals("imp-1", model.getImpressionId());
        assertEquals(60, model.getErrorRefreshInterval());
        assertEquals(90, model.getNoContentRefreshInterval());
        assertEquals(3, model.getJsClientVersion());
        assertFalse(model.isDisableSdk());
        assertEquals("http://ads.example/landing", model.getTargetModel().getFallbackUrl());
        assertEquals("com.app", model.getTargetModel().getAppModel().getPackageName());
        assertEquals("com.market", model.getTargetModel().getMarkets().get(0).getPackageName());
        assertEquals("market://details", model.getTargetModel().getMarkets().get(0).getUrl());
    }

    @Test
    public void bannerJsonMapsIntoTheModelTheBannerViewReads() throws JSONException {
        // adType 2 maps to AdType.BANNER. ItemMapper with a MediaMapper yields a MediaAdModel
        // whose MediaContent carries the banner's size, container type and action URLs.
        BannerAd bannerAd = roundTrip(BannerAd.fromJson(ad(2, "\"banner\":" + BANNER)), BannerAd.CREATOR);
        MediaAdModel model = roundTrip(new ItemMapper(new MediaMapper(), LIST_MAPPER).convert(bannerAd),
                MediaAdModel.CREATOR);
        assertCommonFields(model, AdType.BANNER);
        MediaContent content = model.getMediaContent();
        assertEquals(320, content.getWidth());
        assertEquals(50, content.getHeight());
        assertEquals("banner", content.getContainerType());
        assertEquals("http://t/imp", content.getImpressionAction());
        assertEquals("http://t/click", content.getClickAction());
        assertEquals("http://t/close", content.getCloseAction());
    }

    @Test
    public void videoJsonMapsIntoTheAdThePlayerReads() throws JSONException {
        // adType 5 maps to AdType.VIDEO_REWARD. The banner sent along with the video shows up as
        // getBanner on the mapped Ad.
        String json = ad(5, "\"banner\":" + BANNER + ",\"video\":" + VIDEO);
        VideoAd videoAd = roundTrip(VideoAd.fromJsonString(json), VideoAd.CREATOR);
        Ad model = roundTrip(new AdMapper(new ViewMapper(), new MediaMapper(), LIST_MAPPER).convert(videoAd), Ad.CREATOR);
        assertCommonFields(model, AdType.VIDEO_REWARD);
        assertEquals("http://cdn/v.mp4", model.getVideo().getUrl());
        View2 video = model.getVideo();
        assertEquals(5, video.getViewPosition());
        assertEquals("http://t/start", video.getStartUrl());
        assertEquals("http://t/view", video.getViewUrl());
        assertEquals("http://t/vclose", video.getCloseUrl());
        assertEquals("http://t/complete", video.getCompleteUrl());
        assertEquals("http://t/click", model.getBanner().getClickAction());
    }

    @Test
    public void notificationJsonMapsIntoTheNotificationModel() {
        // adType 8 maps to AdType.NOTIFICATION. BannerMapper with a TemplateMapper yields the
        // NotificationAdModel, and every notification key is read back.
        NotificationAd notificationAd = roundTrip(
                NotificationAd.fromJson(ad(8, "\"notification\":" + NOTIFICATION)), NotificationAd.CREATOR);
        NotificationAdModel model = roundTrip(new BannerMapper(new TemplateMapper(), LIST_MAPPER).convert(notificationAd),
                NotificationAdModel.CREATOR);
        assertCommonFields(model, AdType.NOTIFICATION);
        NotificationModel n = model.getNotificationModel();
        assertEquals("title", n.getTitle());
        assertEquals("text", n.getText());
        assertEquals("sub", n.getSubText());
        assertEquals("default", n.getSound());
        assertEquals(1, n.getOpCode());
        assertEquals("alarm", n.getSmallIcon());
        assertEquals("http://img/icon.png", n.getIcon());
        assertEquals("http://img/big.png", n.getBigPicture());
        assertEquals("big text", n.getBigText());
        assertEquals("big title", n.getBigContentTitle());
        assertEquals("summary", n.getSummaryText());
        assertEquals("http://t/nclick", n.getClickUrl());
        assertEquals("http://t/ndelete", n.getDeleteUrl());
        assertEquals("http://t/nview", n.getViewUrl());
    }

    @Test
    public void missingRequiredKeysFailAsEachParserDocuments() {
        // The banner and video parsers throw JSONException when a key is missing, while
        // NotificationAd.fromJson returns null. It does so both when title is missing and when the
        // input is not JSON at all.
        try {
            BannerAd.fromJson(ad(2, "\"banner\":{\"width\":1}"));
            fail("a banner without height and containerType must not parse");
        } catch (JSONException expected) {
        }
        try {
            VideoAd.fromJsonString(ad(5, "\"banner\":" + BANNER + ",\"video\":{\"viewPosition\":1}"));
            fail("a video without its url must not parse");
        } catch (JSONException expected) {
        }
        // The replace hits both the key and the value, turning "title":"title" into "x":"x", so no
        // title key is left. bigContentTitle is untouched because the match includes the quotes.
        assertNull(NotificationAd.fromJson(ad(8, "\"notification\":" + NOTIFICATION.replace("\"title\"", "\"x\""))));
        assertNull(NotificationAd.fromJson("not json"));
    }

    @Test
    public void errorResponseParsesJsonAndFallsBackToPlainText() {
        ErrorResponse json = ErrorResponse.fromJson("{\"status\":500,\"code\":12,\"message\":\"boom\"}");
        assertEquals(12, json.getCode());
        assertEquals("boom", json.getMessage());
        // Plain text comes back with code 0 and the whole text as the message.
        ErrorResponse text = ErrorResponse.fromJson("Bad Gateway");
        assertEquals(0, text.getCode());
        assertEquals("Bad Gateway", text.getMessage());
        assertTrue(roundTrip(json, ErrorResponse.CREATOR).getMessage().equals("boom"));
    }
}
