/*
 * Holds the fields that describe one ad. An adId of "-1" means no ad, and AdRequestParams checks
 * for it before adding the denied parameter.
 */
package app.ads2;

public class AdConfig
{
	public String adId = "-1";
	public String adKey = "";
	public int adType = 1;
	public String title = "";
	public String description = "";
	public String altDescription = "";
	public String bannerUrl;
	public String thumbnailUrl;
	public String textColor = "FFFFFF";
	public int displayWidth;
	public float displayScale;
}
