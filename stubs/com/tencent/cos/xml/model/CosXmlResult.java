// Stand-in for the Tencent COS SDK's CosXmlResult: the answer to a request.
package com.tencent.cos.xml.model;

public class CosXmlResult {
}
