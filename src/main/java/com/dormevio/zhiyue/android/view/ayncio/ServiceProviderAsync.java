package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.TokenMeta;

/**
 * Calls of the local-service shop, off the main thread.
 */
public class ServiceProviderAsync {

    private final ZhiyueApplication application;

    public ServiceProviderAsync(ZhiyueApplication application) {
        this.application = application;
    }

    /** Fetches the shop's key and salt for the signed-in user into the model's auth handler. */
    public void getTokenInShop(GenericAsyncTask.Callback<TokenMeta> callback) {
        // A null callback lets the fetch run with no one told.
        new GenericAsyncTask<TokenMeta>() {
            @Override
            protected void query(Result result) throws Exception {
                // An exception from loadShopToken reaches handle as e with a null result and code
                // 0.
                result.result = application.getZhiyueModel().loadShopToken();
            }
        }.setCallback(callback).execute();
    }
}
