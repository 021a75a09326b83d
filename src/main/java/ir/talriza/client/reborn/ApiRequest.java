package ir.talriza.client.reborn;

import java.lang.reflect.Field;
import java.util.Map;

public class ApiRequest {

    public final Map<String, Object> params;

    public ApiRequest(String device, String androidId, String network, String data, String bazaarVersion, String platformLabel, String carrier,
                       String jsonPayload, String brand, String version, String lang, String android, String adadVersion, String uid, String model,
                       String library, String dpi,
                       String packageName, String token, String test, String appId, String deviceId, String time, String orientation, String jsVersion, String extra,
                       String apiKey, Map<String, Object> params) {
        this.params = params;
    }

    public String toQueryString() {
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            for (Field field : getClass().getDeclaredFields()) {
                ParamName paramName = field.getAnnotation(ParamName.class);
                if (paramName != null) {
                    sb.append(paramName.value()).append("=").append(field.get(this)).append("&");
                }
            }
            if (params != null) {
                for (String key : params.keySet()) {
                    sb.append(key).append("=").append(params.get(key)).append("&");
                }
            }
            sb.deleteCharAt(sb.length() - 1);
        } catch (Exception e) {
            sb = null;
        }
        return sb == null ? null : sb.toString();
    }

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

        public ApiRequest build() {
            return new ApiRequest(device, androidId, network, data, bazaarVersion, platformLabel, carrier, jsonPayload, brand, version, lang, android, adadVersion, uid, model, library, dpi,
                    packageName, token, test, appId, deviceId, time, orientation, jsVersion, extra,
                    apiKey, params);
        }
    }

}
