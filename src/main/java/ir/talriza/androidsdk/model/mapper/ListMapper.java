/*
 * Builds a TargetModel from an AdTarget by combining ContentMapper for the app and ActionMapper
 * for each market entry with the fallback URL. Both mappers are injected through the constructor
 * and used for every conversion.
 */
package ir.talriza.androidsdk.model.mapper;

import ir.talriza.androidsdk.model.AdTarget;
import ir.talriza.androidsdk.model.Market;
import ir.talriza.androidsdk.model2.MarketModel;
import ir.talriza.androidsdk.model2.TargetModel;

import java.util.ArrayList;
import java.util.List;

public class ListMapper implements Converter<TargetModel, AdTarget> {

    private final ActionMapper actionMapper;
    private final ContentMapper contentMapper;

    public ListMapper(ContentMapper contentMapper, ActionMapper actionMapper) {
        this.contentMapper = contentMapper;
        this.actionMapper = actionMapper;
    }

    @Override
    public TargetModel convert(AdTarget adTarget) {
        TargetModel targetModel = null;

        if (adTarget != null) {
            // Stays null when the source market list is null, while an empty source list gives an
            // empty list, so the two cases remain distinct.
            List<MarketModel> markets = null;

            if (adTarget.getMarket() != null) {
                markets = new ArrayList<>();

                for (Market marketItem : adTarget.getMarket()) {
                    // Order and size are kept one for one, and a null source entry becomes a null
                    // model entry.
                    markets.add(actionMapper.convert(marketItem));
                }
            }

            // A null app passes through ContentMapper as null, so the built target can lack an app
            // model.
            targetModel = new TargetModel.TargetModelBuilder()
                    .setAppModel(contentMapper.convert(adTarget.getApp()))
                    .setFallbackUrl(adTarget.getFallbackUrl())
                    .setMarkets(markets)
                    .build();
        }
        return targetModel;
    }
}
