/* Stand-in for the COS XML SDK's request base (see CosXmlService). */
package com.tencent.cos.xml.model;

import java.util.Set;

public abstract class CosXmlRequest {

    /**
     * Sets how long, in seconds, the request's signature stays valid. The stand-in storage
     * checks no signature, so there is nothing to sign.
     */
    public void setSign(long duration, Set<String> parameters, Set<String> headers) {
    }
}
