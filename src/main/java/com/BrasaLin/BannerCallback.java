package com.BrasaLin;

import com.mongodb.async.SingleResultCallback;

/**
 * Callback that prints a message to the console when the operation completes.
 */
class BannerCallback implements  SingleResultCallback<Void>
{

    final MongoExportMenu host;

    BannerCallback(MongoExportMenu host)
    {
        this.host = host;
    }

    private static final String banner = "".intern();

    @Override
    public void onResult(Void result, Throwable t)
    {
        System.out.println(banner);
    }

}
