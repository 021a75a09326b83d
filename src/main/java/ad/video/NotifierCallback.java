/*
 * Receives an HTTP request's loaded, progress, completion and error notifications.
 */
package ad.video;

public interface NotifierCallback
{
    void onLoaded(String url);
    void onComplete(String url);
    void onProgress(String _stage);
    void onError(String _message, Exception _error);
}
