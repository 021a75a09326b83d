/*
 * Resolves a per-device identifier string from three sources tried in order: the advertising ID
 * fetched from the Play services identifier service over a raw Binder, a value read from a content
 * provider, and the ANDROID_ID from DeviceInfo. A lazily created singleton holds the fetched
 * values, and each getter starts loading when its field is still null. The advertising ID is
 * fetched on a new background thread. The first getUniqueKey call therefore usually finds
 * advertisingId still null and falls back to the provider or ANDROID_ID. Later calls see the value
 * once that thread has written it.
 */
package adad.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import ir.talriza.client.AdManager;
import ir.talriza.client.reborn.DeviceInfo;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdIdentifier {

	/**
	 * Set on the first getInstance call and reused afterwards.
	 */
	public static AdIdentifier instance = null;
	/**
	 * Declared volatile because the background thread in loadAdvertisingId writes it while callers
	 * on other threads read it.
	 */
	public volatile String advertisingId = null;
	public String cachedId = null;
	/**
	 * Starts as "0" and changes only when loadFromProvider reads a row with more than two columns.
	 */
	public String trackingFlag = "0";
	public Context context;

	// ///////////////////////////////////////
	// //////// Constructor
	// ///////////////////////////////////////
	public AdIdentifier() {
		// Needs AdManager to already hold a Context, because every provider query and service bind
		// goes through this field.
		context = AdManager.getInstance().getContext();
	}

	// ////////////////////////////////
	// /////////// GETTERS
	// ////////////////////////////////

	public static AdIdentifier getInstance() {
		if (instance == null) {
			instance = new AdIdentifier();
		}
		return instance;
	}

	/**
	 * Returns a one-letter source tag followed by the id: "A" for the advertising ID, "B" for the
	 * provider value, "C" for ANDROID_ID. For example, with no advertising ID yet and the provider
	 * returning "x9", the result is "Bx9".
	 */
	public String getUniqueKey(String contentProviderURL) {
		
		if(advertisingId == null)
		{
			// Only starts a background fetch, so the value usually isn't ready when this returns
			// and the branches below may still see null.
			loadAdvertisingId();
		}
		
		if(cachedId == null)
		{
			loadFromProvider(contentProviderURL);
		}
		
		String prefix = "";
		String value = "";
		if (advertisingId != null) {
			value = advertisingId;
			prefix = "A";
		}else if(cachedId != null)
		{
			value = cachedId;
			prefix = "B";			
		} else {
			value = DeviceInfo.get("ANDROID_ID");
			prefix = "C";
		}

		return prefix + value;
	}

	public String getTrackingFlag(String contentProviderURL) {
		if(trackingFlag == null)
		{
			loadFromProvider(contentProviderURL);
		}
		
		return trackingFlag;
	}
	
	public String getAdvertisingId() {
		if (advertisingId == null) {
			loadAdvertisingId();
		}
		return advertisingId;
	}
	
	
	public String getCachedId(String contentProviderURL)
	{
		if(cachedId == null)
		{
			loadFromProvider(contentProviderURL);
		}
		return cachedId;
	}

	/**
	 * Reloads both sources whatever they already hold, and the advertising ID again arrives
	 * asynchronously.
	 */
	public void refresh(String contentProviderURL)
	{
		loadAdvertisingId();
		loadFromProvider(contentProviderURL);
	}
	
	
	public final void loadAdvertisingId()
	{
		// Below API 19 nothing is fetched, so advertisingId stays null and callers fall back to
		// the other sources.
		if (Build.VERSION.SDK_INT >= 19) {

			final AdIdentifier reference = this;
			
			Thread th = new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						// fetchAdInfo blocks while binding and throws on the main thread, so it
						// must run on this worker thread.
						AdIdInfo info = fetchAdInfo(reference.context);
						advertisingId = info.getAdvertisingId();
					} catch (Exception e) {
						// A failure is logged and leaves advertisingId unchanged.
						AdadLogger.logException(AdadLogger.LogLevel.Warn, "", e);
					}

				}
			});

			th.start();
		}
	}
	
	/**
	 * Reads only the first row and uses columns 1 and 2, so a row with fewer than three columns
	 * leaves both fields untouched. The cursor is closed in finally even if reading throws.
	 */
	public final void loadFromProvider(String contentProviderURL) {

		// Read Id from Content Provider
		Uri uri = Uri.parse(contentProviderURL);

		Cursor cursor = context.getContentResolver().query(uri, null, null,
				null, null);

		try {
			if (cursor != null && cursor.moveToFirst()) {
				if (cursor.getColumnCount() > 2) {
					cachedId = cursor.getString(1);
					trackingFlag = cursor.getString(2);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	public static AdIdInfo fetchAdInfo(final Context context) throws Exception {
		// takeBinder blocks until onServiceConnected runs, and that callback is delivered on the
		// main thread. Waiting there would therefore never end.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Cannot be called from the main thread");
		}
		
		
		try {
		    PackageManager pm = context.getPackageManager();
		    // Throws NameNotFoundException when the Play Store package is absent, which aborts the
		    // fetch before any bind.
		    pm.getPackageInfo("com.android.vending", 0);
		} catch (Exception e) {
			throw e;
		}
		
		IdServiceConnection connection = new IdServiceConnection();
	    Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
	     intent.setPackage("com.google.android.gms");
	     // bindService returns false when no service matches the intent, which is reported as an
	     // IOException.
	     if(!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
	    	 throw new IOException("Google Play connection failed");
	     try {
	         // Blocks until onServiceConnected has put the binder into the queue.
	         AdIdService service = new AdIdService(connection.takeBinder());
	         AdIdInfo adInfo = new AdIdInfo(service.getAdvertisingId(),service.isLimitTrackingEnabled(true));
	         return adInfo;
	     }catch(Exception e){
	    	 throw e;
	     }finally{
	    	 // Unbinds whether the two remote calls succeed or throw.
	    	 context.unbindService(connection);
	     }
	}
	
	/**
	 * Hands the binder from the connection callback to the waiting worker through a queue of
	 * capacity one. takeBinder may be called only once per connection.
	 */
	public static final class IdServiceConnection implements ServiceConnection {
	    public final LinkedBlockingQueue<IBinder> binderQueue = 
	    new LinkedBlockingQueue<IBinder>(1);
	    public boolean consumed = false;
	    
	    public IBinder takeBinder() throws InterruptedException {
	      if (consumed) throw new IllegalStateException();
	      consumed = true;
	      return binderQueue.take();
	    }

	    @Override 
	    public void onServiceConnected(ComponentName name, IBinder service) {
	      try {
	        binderQueue.put(service);
	      } catch (InterruptedException ignored) {}
	    }

	    @Override 
	    public void onServiceDisconnected(ComponentName name) {}
	  }
	
	/**
	 * Calls the remote interface directly with Parcel transactions: code 1 returns the id string
	 * and code 2 the limit-tracking flag. Each call writes the interface token first and reads any
	 * remote exception before reading the result.
	 */
	public static final class AdIdService implements IInterface {
	    public IBinder binder;

	    public AdIdService(IBinder pBinder) {
	      binder = pBinder;
	    }

	    @Override 
	    public IBinder asBinder() {
	      return binder;
	    }

	    public String getAdvertisingId() throws RemoteException {
	      Parcel data = Parcel.obtain();
	      Parcel reply = Parcel.obtain();
	      String id;
	      try {
	        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
	        binder.transact(1, data, reply, 0);
	        reply.readException();
	        id = reply.readString();
	      } finally {
	        // Both parcels are returned to the pool in finally, even when the transaction throws.
	        reply.recycle();
	        data.recycle();
	      }
	      return id;
	    }

	    public boolean isLimitTrackingEnabled(boolean paramBoolean) throws RemoteException {
	      Parcel data = Parcel.obtain();
	      Parcel reply = Parcel.obtain();
	      boolean limitAdTracking;
	      try {
	        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
	        // The boolean argument goes over the wire as int 1 or 0.
	        data.writeInt(paramBoolean ? 1 : 0);
	        binder.transact(2, data, reply, 0);
	        reply.readException();
	        // Any non-zero reply int counts as true.
	        limitAdTracking = 0 != reply.readInt();
	      } finally {
	        reply.recycle();
	        data.recycle();
	      }
	      return limitAdTracking;
	    }
	  }
	
	public static final class AdIdInfo {
	    public final String advertisingId;
	    public AdIdInfo(String advertisingId, boolean isLat) {
	      this.advertisingId = advertisingId;
	  }
	     
	    public String getAdvertisingId() { 
	      return advertisingId; 
	    }
	  }
	
	
}
