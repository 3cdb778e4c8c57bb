package ir.talriza.androidsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;

import ir.talriza.androidsdk.device.Preconditions;
import ir.talriza.androidsdk.model2.MarketModel;
import ir.talriza.androidsdk.model2.TargetModel;

/**
 * Starts the call to action of an ad ( typically an Activity )
 */
public class AdActionLauncher {

    /**
     * Starts an Activity from a ready Intent, after checking the context and the Intent.
     * @param context should not be null
     * @param intent should not be null
     * @return true, or false if nothing matches the Intent
     */
    public static boolean startActivitySafely(@NonNull Context context, @NonNull Intent intent) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(intent);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            return false;
        }
        return true;
    }

    /**
     * Queries the PackageManager for activities that can handle the Intent.
     * @param context the Client context
     * @param intent the Intent to check
     * @return true only if exactly one activity can handle the Intent
     */
    private static boolean canHandleIntent(Context context, Intent intent) {
        return context.getPackageManager()
            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            .size() == 1;
    }

    /**
     * Test value if url is available ( not null and not empty ), and if url and package name matches about Intents
     * @param clientContext the Client context
     * @param packageName the package name, may be null or empty, in these cases interpreted as false
     * @param url the Url, to form an Intent and check whether anything can handle it
     * @return true or false, based on test if anything can handle Intent(...)
     */
    private static boolean canOpenUrl(@NonNull Context clientContext, @NonNull String url,  @NonNull String packageName) {
        if( url == null || url.isEmpty() || packageName == null || packageName.isEmpty() ) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(packageName);
        return canHandleIntent(clientContext, intent);
    }

    /**
     * Method to open an Url according some customized Intent( context, url and package name )
     * @param context then Client context
     * @param url the Url to open
     * @param packageName the application package name if it is available
     * @return true or false, based if Url can be opened or not
     */
    private static boolean openUrl(Context context, String url, String packageName){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (packageName != null && !packageName.isEmpty()) {
            browserIntent.setPackage(packageName);
        }
        /*
        * A non activity context needs Intent.FLAG_ACTIVITY_NEW_TASK to start an activity
        * */
        if (!(context instanceof Activity)) {
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return startActivitySafely(context, browserIntent);
    }

    /**
     * Tries the application first, then the markets, and opens the fallbackUrl if neither was opened
     * @param context to client
     * @param targetModel wrapping TargetModel model object ( an application model or a list of markets )
     * @return true if the application or a market was opened, false otherwise
     */
    private static boolean tryOpenAction(Context context, TargetModel targetModel){
        boolean isDone = false;
        if (targetModel.getAppModel() != null && canOpenUrl(context, targetModel.getAppModel().getUrl(), targetModel.getAppModel().getPackageName())){
            isDone = openUrl(context, targetModel.getAppModel().getUrl(), targetModel.getAppModel().getPackageName());
        }
        else if (targetModel.getMarkets() != null){
            for (MarketModel market : targetModel.getMarkets()){
                if (canOpenUrl(context, market.getUrl(), market.getPackageName())){
                    isDone = openUrl(context, market.getUrl(), market.getPackageName());
                    if (isDone)
                        break;
                }
            }
        }
        if (!isDone && targetModel.getFallbackUrl() != null && !targetModel.getFallbackUrl().isEmpty()){
            openUrl(context, targetModel.getFallbackUrl(), null);
        }
        return isDone;
    }

    /**
     * Method for opening an Ad Action
     * @param clientContext to work on
     * @param targetModel wrapization of TargetModel
     * @return true if the application or a market was opened, false otherwise
     */
    public static boolean openAdAction(@NonNull Context clientContext, TargetModel targetModel){
        Preconditions.checkNotNull(clientContext);
        Preconditions.checkNotNull(targetModel);
        return tryOpenAction(clientContext, targetModel);
    }


}
