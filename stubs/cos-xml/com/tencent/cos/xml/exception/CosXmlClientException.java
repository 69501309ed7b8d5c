/* Stand-in for the COS XML SDK's client-side error (see CosXmlService). */
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {

    public CosXmlClientException(String message) {
        super(message);
    }
}
