package ad.video;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/** Downloads a URL into the cache folder; the callback gets the file, or a failure. */
public class FileDownloadTask extends AsyncTask<String, Void, File>
{
    public final Context context;
    public final FileCallback callback;

    public FileDownloadTask(Context _context, FileCallback _callback)
    {
        context = _context;
        callback = _callback;
    }

    @Override
    protected File doInBackground(String... _urls)
    {
        File file = new File(context.getCacheDir(), "rayka_" + Integer.toHexString(_urls[0].hashCode()));
        try
        {
            HttpURLConnection connection = HttpGetRequest.open(_urls[0]);
            try(InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file))
            {
                byte[] buffer = new byte[8192];
                for(int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            }
            finally
            {
                connection.disconnect();
            }
            return file;
        }
        catch(Exception _exc)
        {
            AdUtils.logRequest(_exc.toString());
            file.delete();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File _file)
    {
        if(_file != null)
            callback.onLoaded(_file);
        else
            callback.onFailure();
    }
}
