/*
 * Listener that the upload classes use to report start, success with a value, and errors.
 */
package in.brabevel.easyEnterprise.utils.ServerDbTransaction;

public interface CallBack {

    void onSuccess(int success, Object obj);

    void onSart();

    void onError(int errorCode, Object obj);

}
