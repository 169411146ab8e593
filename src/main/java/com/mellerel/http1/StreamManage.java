/*
 * Adds nothing; inputStream2String is reached unchanged through this name.
 */
package com.mellerel.http1;

public class StreamManage extends com.qp.http.StreamManage {
}
