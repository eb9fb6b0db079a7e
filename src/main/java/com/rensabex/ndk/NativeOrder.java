/*
 * Holds one native order: a type code matching JNICallBack's constants and its JSON payload.
 */
package com.rensabex.ndk;

public class NativeOrder {

    public String json;
    public int type;


    
}
