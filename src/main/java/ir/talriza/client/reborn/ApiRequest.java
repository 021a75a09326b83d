/*
 * An immutable set of request fields built from device information and turned into a URL query
 * string. Builder fills most fields from DeviceInfo.getInfo() using the same keys the annotations
 * name, keeps apiKey and appId from its constructor, and lets callers set extra and params before
 * build. toQueryString reads the fields by reflection, emitting each @ParamName field and then
 * every params entry with URL-encoded values.
 */
package ir.talriza.client.reborn;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Map;

public class ApiRequest {

    @ParamName("device")
    public final String device;
    @ParamName("androidid")
    public final String androidId;
    @ParamName("network")
    public final String network;
    @ParamName("data")
    public final String data;
    @ParamName("bazaarversion")
    public final String bazaarVersion;
    @ParamName("l")
    public final String platformLabel;
    @ParamName("car")
    public final String carrier;
    @ParamName("j")
    public final String jsonPayload;
    @ParamName("brand")
    public final String brand;
    @ParamName("version")
    public final String version;
    @ParamName("lang")
    public final String lang;
    @ParamName("android")
    public final String android;
    @ParamName("adadversion")
    public final String adadVersion;
    @ParamName("uid")
    public final String uid;
    @ParamName("model")
    public final String model;
    @ParamName("library")
    public final String library;
    @ParamName("dpi")
    public final String dpi;
    @ParamName("package")
    public final String packageName;
    @ParamName("token")
    public final String token;
    @ParamName("test")
    public final String test;
    @ParamName("app_id")
    public final String appId;
    @ParamName("deviceid")
    public final String deviceId;
    @ParamName("time")
    public final String time;
    @ParamName("orientation")
    public final String orientation;
    @ParamName("js_version")
    public final String jsVersion;
    @ParamName("extra")
    public final String extra;
    @ParamName("api_key")
    public final String apiKey;
    public final Map<String, Object> params;

    public ApiRequest(String device, String androidId, String network, String data, String bazaarVersion, String platformLabel, String carrier,
                       String jsonPayload, String brand, String version, String lang, String android, String adadVersion, String uid, String model,
                       String library, String dpi,
                       String packageName, String token, String test, String appId, String deviceId, String time, String orientation, String jsVersion, String extra,
                       String apiKey, Map<String, Object> params) {
        this.device = device;
        this.androidId = androidId;
        this.network = network;
        this.data = data;
        this.bazaarVersion = bazaarVersion;
        this.platformLabel = platformLabel;
        this.carrier = carrier;
        this.jsonPayload = jsonPayload;
        this.brand = brand;
        this.version = version;
        this.lang = lang;
        this.android = android;
        this.adadVersion = adadVersion;
        this.uid = uid;
        this.model = model;
        this.library = library;
        this.dpi = dpi;
        this.packageName = packageName;
        this.token = token;
        this.test = test;
        this.appId = appId;
        this.deviceId = deviceId;
        this.time = time;
        this.orientation = orientation;
        this.jsVersion = jsVersion;
        this.extra = extra;
        this.apiKey = apiKey;
        this.params = params;
    }

    /**
     * Null field values become the text "null" through String.valueOf, so a null token gives
     * "token=null". Values are URL-encoded, so "X 1" becomes "X+1". Each pair ends with "&", and
     * the last one is removed. Any exception during reflection or encoding makes the method return
     * null instead of a partial string.
     */
    public String toQueryString() {
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            for (Field field : getClass().getDeclaredFields()) {
                ParamName paramName = field.getAnnotation(ParamName.class);
                if (paramName != null) {
                    sb.append(paramName.value()).append("=").append(URLEncoder.encode(String.valueOf(field.get(this)), "UTF-8")).append("&");
                }
            }
            if (params != null) {
                for (String key : params.keySet()) {
                    sb.append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8")).append("&");
                }
            }
            sb.deleteCharAt(sb.length() - 1);
        } catch (Exception e) {
            sb = null;
        }
        return sb == null ? null : sb.toString();
    }

    /**
     * Its fields are public and mutable, so callers may overwrite any device value before build;
     * only apiKey and appId are fixed.
     */
    public static class Builder {

        public String device;
        public String androidId;
        public String network;
        public String data;
        public String bazaarVersion;
        public String platformLabel;
        public String carrier;
        public String jsonPayload;
        public String brand;
        public String version;
        public String lang;
        public String android;
        public String adadVersion;
        public String uid;
        public String model;
        public String library;
        public String dpi;


        public final String appId;

        public String deviceId;
        public String time;
        public String orientation;
        public String jsVersion;
        public String extra;
        public final String apiKey;

        public String token = null;
        public String test = null;

        public String packageName = null;

        public Map<String, Object> params = null;

        /**
         * Missing keys leave fields null, and a non-String value in the info map throws
         * ClassCastException from the casts. jsVersion uses String.valueOf instead, so a missing
         * value becomes the text "null". extra starts as "", so it serializes as "extra=" rather
         * than "extra=null".
         */
        public Builder(String apiKey, String appId) {
            this.appId = appId;

            Map<String, Object> headers = DeviceInfo.getInfo();

            device = (String) headers.get("device");
            androidId = (String) headers.get("androidid");
            network = (String) headers.get("network");
            data = (String) headers.get("data");
            bazaarVersion = (String) headers.get("bazaarversion");
            platformLabel = (String) headers.get("l");
            carrier = (String) headers.get("car");
            jsonPayload = (String) headers.get("j");
            brand = (String) headers.get("brand");
            version = (String) headers.get("version");
            lang = (String) headers.get("lang");
            android = (String) headers.get("android");
            adadVersion = (String) headers.get("adadversion");
            uid = (String) headers.get("uid");
            model = (String) headers.get("model");
            library = (String) headers.get("library");
            dpi = (String) headers.get("dpi");

            packageName = (String) headers.get("package");
            token = (String) headers.get("token");
            test = (String) headers.get("test");

            deviceId = (String) headers.get("deviceid");
            time = (String) headers.get("time");
            orientation = (String) headers.get("orientation");
            jsVersion = String.valueOf(headers.get("js_version"));
            extra = "";
            this.apiKey = apiKey;
            params = null;
        }

        public ApiRequest.Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public ApiRequest.Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        /**
         * Copies the current field values into a new request; the params map is passed as the same
         * reference, not duplicated.
         */
        public ApiRequest build() {
            return new ApiRequest(device, androidId, network, data, bazaarVersion, platformLabel, carrier, jsonPayload, brand, version, lang, android, adadVersion, uid, model, library, dpi,
                    packageName, token, test, appId, deviceId, time, orientation, jsVersion, extra,
                    apiKey, params);
        }
    }

}
