// Stand-in for the Tencent COS SDK's CosXmlRequest: a request on a bucket.
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {
}
