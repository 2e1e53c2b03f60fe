/*
 * A one-method callback that receives a value of any type.
 */
package com.BrasaLin;

public interface ObjectConsumer {
    void accept(Object value);
}
