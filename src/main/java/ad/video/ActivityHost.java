/*
 * Abstracts the screen hosting a video ad: orientation, layout attachment and back handling.
 */
package ad.video;

import android.widget.RelativeLayout;

public interface ActivityHost
{
    void setOrientation(int _o);
    void attachLayout(RelativeLayout _l);
    void onBackPressed(String _mode);
}
