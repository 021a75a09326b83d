/*
 * Receives a downloaded file, or a bare failure signal with no cause.
 */
package ad.video;

import java.io.File;

public interface FileCallback
{
    void onLoaded(File _file);
    void onFailure();
}
