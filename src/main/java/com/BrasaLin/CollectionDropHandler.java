package com.BrasaLin;

import com.mongodb.async.SingleResultCallback;

/** Prints a line when a MongoDB database of MongoBenchmarkMenu has been dropped. */
class CollectionDropHandler implements SingleResultCallback<Void>
{
    final MongoBenchmarkMenu owner;

    CollectionDropHandler(MongoBenchmarkMenu owner)
    {
        this.owner = owner;
    }

    public void onResult(Void result, Throwable error)
    {
        System.out.println();
    }
}
