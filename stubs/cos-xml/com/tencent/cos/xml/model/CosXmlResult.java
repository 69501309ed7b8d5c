/* Stand-in for the COS XML SDK's request result (see CosXmlService). */
package com.tencent.cos.xml.model;

public class CosXmlResult {
}
