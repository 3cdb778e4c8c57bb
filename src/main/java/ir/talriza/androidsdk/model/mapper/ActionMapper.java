package ir.talriza.androidsdk.model.mapper;

import ir.talriza.androidsdk.model.Market;
import ir.talriza.androidsdk.model2.MarketModel;

/**
 * Maps a Market to a MarketModel with package name, url and priority. Null input gives null,
 * so a null list entry stays null.
 */
public class ActionMapper implements Converter<MarketModel, Market> {

    @Override
    public MarketModel convert(Market marketItem1) {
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
