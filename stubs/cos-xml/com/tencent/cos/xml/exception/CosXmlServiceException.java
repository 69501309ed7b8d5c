/* Stand-in for the COS XML SDK's server-side error (see CosXmlService). */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
}
