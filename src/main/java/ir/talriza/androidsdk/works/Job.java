/*
 * A synchronous task whose FetchResult each worker turns into a work result.
 */
package ir.talriza.androidsdk.works;

import ir.talriza.androidsdk.FetchResult;

public interface Job {

    FetchResult run();

}
