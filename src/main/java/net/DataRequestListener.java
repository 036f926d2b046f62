/*
 * Results of DataRequest, given on the main thread: the body and url, or a failure message.
 */
package net;

public interface DataRequestListener {

	void responseSuccess(int status, int requestCode, String result, String cacheUrl);

	void responseFail(int status, int requestCode, String msg);
}
