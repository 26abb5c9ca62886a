package com.lorvelia.jsbridge.method;

/**
 * JsMethod&urlMethod superclass
 */

public interface Method {

}
