/*
 * Sends a POST with optional form parameters to a URL and returns the body as text, a JSON object
 * or a JSON array, with an optional on-disk cache. Callers set the URL, parameters, cache
 * directory and timeouts through chaining setters, then call fetchJsonObject, fetchJsonArray or
 * preload. Those three set cacheName from a SHA-1 of the URL and parameters before readCache is
 * used, and fetchFromWeb's writeCache relies on that same name. A cache file holds a millisecond
 * timestamp followed by the body, and entries older than maxAgeSeconds are deleted when read.
 */
package app.ads2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class CachedHttpRequest {

    public String url;
    /**
     * Raw list of NameValuePair entries; buildCacheName and the POST entity both treat it that
     * way.
     */
    public List params = null;
    public boolean useCache = true;
    public String extension = "dat";
    public long maxAgeSeconds = 60;
    /**
     * Cache files are opened as cacheDir + "/" + cacheName, so this must be set before any caching
     * call.
     */
    public String cacheDir;
    public int connectTimeout = 10000;
    public int socketTimeout = 10000;
    public char[] hexDigits = "0123456789ABCDEF".toCharArray();
    /**
     * Set by the fetch and preload methods only when useCache is true.
     */
    public String cacheName;

    /**
     * Appends "\n" after every line, so a non-empty body always ends with a newline. It returns
     * null on a read error and closes the stream in every case.
     */
    public final String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    /**
     * Writes two uppercase hex characters per byte, high nibble first; for example, byte 0x3A
     * becomes "3A" and a 20-byte SHA-1 digest becomes 40 characters.
     */
    public final String toHex(byte[] bytes) {
        char[] buf = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            buf[j * 2] = hexDigits[v >>> 4];
            buf[j * 2 + 1] = hexDigits[v & 0x0F];
        }
        return new String(buf);
    }

    public CachedHttpRequest setParams(List params) {
        this.params = params;
        return this;
    }

    public CachedHttpRequest setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }


    /**
     * Hashes the UTF-8 bytes of the text; if SHA-1 or UTF-8 is unavailable, it returns null.
     */
    public final String sha1(String text) {

        MessageDigest md;
        String hex = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
            byte[] bytes = text.getBytes("UTF-8");
            md.update(bytes, 0, bytes.length);
            hex = toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {

        } catch (UnsupportedEncodingException e) {

        }

        return hex;
    }


    /**
     * Appends each parameter's name and value to the URL with no separator, hashes the result and
     * adds the extension. For example, URL "u" with id=7 hashes "uid7" into a name of the form
     * "<hex>.dat", and an empty extension leaves a trailing dot.
     */
    public final String buildCacheName() {
        String temp = this.url;
        if (this.params != null) {
            for (NameValuePair param : (List<NameValuePair>) this.params) {
                temp += param.getName() + param.getValue();
            }
        }
        String result = sha1(temp);
        log(temp);
        return result + "." + this.extension;
    }

    /**
     * Tries the cache first and falls back to the web on a miss or an expired entry. A null or
     * unparsable web body yields null, while an unparsable cached body is deleted so the next call
     * refetches it.
     */
    public JSONObject fetchJsonObject() {
        JSONObject result = null;
        String json = null;
        if (useCache) {
            this.cacheName = buildCacheName();
            json = readCache();
        }
        if (json == null) {
            json = fetchFromWeb();

            log("data From Web : " + json);

            try {

                result = new JSONObject(json);
            } catch (Exception e) {
                log("data From Web Error Parsing Data");

            }
        } else {

            log("data From Cache");
            try {

                result = new JSONObject(json);
            } catch (Exception e) {
                log("data From Cache Error Parsing Data");
                if (useCache) {
                    deleteCache();
                }

            }
        }
        return result;
    }

    /**
     * Works like fetchJsonObject but parses a JSON array; the same null and cache-deletion rules
     * apply.
     */
    public JSONArray fetchJsonArray() {
        JSONArray result = null;
        String json = null;
        if (useCache) {
            this.cacheName = buildCacheName();
            json = readCache();
        }
        if (json == null) {
            json = fetchFromWeb();

            log("data From Web : " + json);

            try {

                result = new JSONArray(json);
            } catch (Exception e) {
                log("data From Web Error Parsing Data");

            }
        } else {

            log("data From Cache");
            try {

                result = new JSONArray(json);
            } catch (Exception e) {
                log("data From Cache Error Parsing Data");
                if (useCache) {
                    deleteCache();
                }

            }
        }
        return result;
    }

    public CachedHttpRequest setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public CachedHttpRequest setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
        return this;
    }

    public CachedHttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public CachedHttpRequest setExtension(String extension) {
        this.extension = extension;
        return this;
    }

    public CachedHttpRequest setCacheDir(String cacheDir) {
        // Creates the whole directory path first so later cache writes have somewhere to go.
        new File(cacheDir).mkdirs();
        this.cacheDir = cacheDir;
        return this;
    }

    public CachedHttpRequest setMaxAgeSeconds(long max) {
        this.maxAgeSeconds = max;
        return this;
    }

    // Logging is disabled.
    public final void log(String msg) {
    }

    /**
     * Stores the timestamp with writeLong and the body with writeUTF, swallowing all errors. A
     * body whose UTF encoding exceeds 65535 bytes makes writeUTF throw, leaving only the
     * timestamp, which readCache later fails on and deletes.
     */
    public final void writeCache(long now, String httpResult) {
        ObjectOutputStream out = null;
        String j = httpResult;
        try {
            out = new ObjectOutputStream(new FileOutputStream(this.cacheDir + "/" + this.cacheName));
            out.writeLong(now);
            out.writeUTF(j);


        } catch (StreamCorruptedException e) {
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (out != null) {
                try {
                    out.flush();
                } catch (IOException e) {
                }
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public final void deleteCache() {
        new File(this.cacheDir + "/" + this.cacheName).delete();
    }

    /**
     * Returns the cached body, or null when the file is missing, expired or unreadable. An expired
     * file is deleted right away, and an unreadable one is deleted after the stream closes.
     */
    public final String readCache() {
        String result = null;
        ObjectInputStream in = null;
        boolean failed = false;
        try {
            in = new ObjectInputStream(new FileInputStream(this.cacheDir + "/" + this.cacheName));
            long cacheDate = in.readLong();
            // Both times are in milliseconds, so maxAgeSeconds is scaled by 1000; with the default
            // of 60, an entry written 61000 ms ago is deleted and null is returned.
            if ((System.currentTimeMillis() - cacheDate) > this.maxAgeSeconds * 1000) {
                (new File(this.cacheDir + "/" + this.cacheName)).delete();
            } else {
                result = in.readUTF();
            }


        } catch (StreamCorruptedException e) {
            failed = true;
        } catch (FileNotFoundException e) {
            failed = true;
        } catch (IOException e) {
            failed = true;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        // An unreadable cache file is removed
        if (failed) {
            deleteCache();
        }
        return result;
    }

    /**
     * Follows the same cache-then-web path as the fetch methods but discards the body. With
     * caching on, it fills the cache for a later fetch; with caching off, it only sends the
     * request.
     */
    public void preload() {
        String json = null;
        if (this.useCache) {
            this.cacheName = buildCacheName();
            json = readCache();
        }
        if (json == null) {
            json = fetchFromWeb();

            log("data From Web: " + json);
        } else {
            log("data From Cache");
        }
    }

    /**
     * Builds a fresh client per call with the configured timeouts and always uses POST, even
     * without parameters. Any exception yields null, and the connection manager is shut down
     * afterwards in every case.
     */
    public String fetchFromWeb() {
        String json = null;
        HttpClient httpClient = null;
        try {

            BasicHttpParams ht = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(ht, this.connectTimeout);
            HttpConnectionParams.setSoTimeout(ht, this.socketTimeout);
            httpClient = new DefaultHttpClient(ht);
            HttpPost httpPost = new HttpPost(this.url);
            if (this.params != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(this.params));
            }
            String httpResult = readStream(httpClient.execute(httpPost).getEntity().getContent());
            // Only non-null bodies are cached, and only when caching is on.
            if (this.useCache && httpResult != null)
                writeCache(System.currentTimeMillis(), httpResult);
            json = httpResult;
        } catch (ClientProtocolException e) {
        } catch (Exception e) {
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return json;
    }


}
