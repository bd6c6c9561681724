// Stand-in for the Tencent COS SDK's CosXmlServiceException: a request the server refused.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
}
