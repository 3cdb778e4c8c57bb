package ir.talriza.androidsdk.model.mapper;

import ir.talriza.androidsdk.data.dto.MarketItem;
import ir.talriza.androidsdk.model2.MarketModel;

/**
 * Maps a MarketItem to a MarketModel with package name, url and priority. Null input gives null,
 * so a null list entry stays null.
 */
public class ActionMapper implements Converter<MarketModel, MarketItem> {

    @Override
    public MarketModel convert(MarketItem marketItem1) {
        MarketModel marketModel = null;

        if (marketItem1 != null) {
            marketModel = new MarketModel.MarketModelBuilder()
                    .setPackageName(marketItem1.getPackageName())
                    .setUrl(marketItem1.getUrl())
                    .setPriority(marketItem1.getPriority())
                    .build();
        }

        return marketModel;
    }
}
