/*
 * Downloads stations, news, specials, the about text and fuel prices from the REST API and
 * replaces the local copies. As an AsyncTask, it runs syncAllSynchronously on a background thread
 * with the Context passed to execute. It then reports success to the listener on the UI thread.
 * syncAllSynchronously can also be called directly from a thread that is allowed to block. The
 * steps run in a fixed order, and the first exception stops the rest, keeping what earlier steps
 * saved and leaving mSynced false.
 */
package kg.bishkekpetroleum.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import kg.bishkekpetroleum.android.Settings;
import kg.bishkekpetroleum.android.db.NewsDataSource;
import kg.bishkekpetroleum.android.db.SpecialDataSource;
import kg.bishkekpetroleum.android.db.StationDataSource;

import retrofit.RestAdapter;

public class SyncData extends AsyncTask<Context, Void, Void> {

	private static final String TAG = "SYNC_DATA";

	// Whether the last sync finished without errors
	private boolean mSynced = false;
	/**
	 * Set at the start of each sync; every private sync step reads it, so it must be assigned
	 * before they run.
	 */
	private Context mContext;
	
	private SyncDataListener mListener;
	
	public static interface SyncDataListener {
		public void onSyncComplete(boolean synced);
	}
	
	/**
	 * The listener is read in onPostExecute, so it must be set before the task finishes.
	 */
	public void setOnSyncListener(SyncDataListener listener) {
		mListener = listener;
	}
	
	@Override
	protected Void doInBackground(Context... params) {
		syncAllSynchronously(params[0]);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		if(mListener != null) {
			mListener.onSyncComplete(this.mSynced);
		}
	}
	
	public void syncAllSynchronously(Context context) {
		mContext = context;
		
		// BASIC logging prints each request line and the response status.
		RestAdapter restAdapter = new RestAdapter.Builder()
			.setLogLevel(RestAdapter.LogLevel.BASIC)
			.setEndpoint(Settings.URL_API)
			.build();
		
		ApiService apiService = restAdapter.create(ApiService.class);

		// A failure in one step skips all later steps, while data already committed by earlier
		// steps stays.
		try {
			syncStations(apiService);
			syncNews(apiService);
			syncSpecials(apiService);
			syncAbout(apiService);
			syncFuel(apiService);
			mSynced = true;
		} catch (Exception e) {
			mSynced = false;
			Log.e(TAG, e.getMessage(), e);
		}
	}

	private void syncFuel(ApiService apiService) {
		FuelPriceResponse response = apiService.listFuel();
		
		for (FuelPrice object : response.objects) {
			// Only entries flagged is_main are saved; the rest of the response is dropped.
			if(object.is_main) {
				object.save(mContext);
			}
		}
	}

	private void syncStations(ApiService apiService) {
		StationResponse response = apiService.listStations();
		
		StationDataSource dataSource = new StationDataSource(mContext);
		dataSource.open();
		// Emptying the table first means stations missing from the response disappear locally.
		dataSource.deleteAllRecords();
		for (Station object : response.objects) {
			Log.d(TAG, "Station: " + object.address);
			dataSource.createRecord(object);
			
			// Stores this station's special ids for Station.getSpecials. A station whose special
			// list is null throws here and fails the whole sync.
			Set<String> hash = new HashSet<String>();
        	for (Special item : object.special) {
				hash.add(String.valueOf(item.id));
			}
        	
        	object.saveSpecials(mContext, hash);
		}
		dataSource.close();
	}

	private void syncNews(ApiService apiService) {
		NewsResponse response = apiService.listNews();
		
		NewsDataSource dataSource = new NewsDataSource(mContext);
		dataSource.open();
		dataSource.deleteAllRecords();
		for (News object : response.objects) {
			dataSource.createRecord(object, 0);
		}
		dataSource.close();
	}

	private void syncSpecials(ApiService apiService) {
		SpecialResponse response = apiService.listSpecials();
		
		SpecialDataSource dataSource = new SpecialDataSource(mContext);
		dataSource.open();
		dataSource.deleteAllRecords();
		for (Special object : response.objects) {
			dataSource.createRecord(object);
		}
		dataSource.close();
	}
	
	private void syncAbout(ApiService apiService) {
		AboutResponse response = apiService.listAbout();
		
		// Only the first about entry is stored; an empty list keeps whatever was saved before.
		if (response.objects.size() > 0) {
			SharedPreferences prefs = mContext.getSharedPreferences(Settings.PREF_NAME, Context.MODE_PRIVATE);
			prefs.edit()
				.putString(Settings.PREF_ABOUT_CONTENT, response.objects.get(0).content)
				.putString(Settings.PREF_ABOUT_IMAGE, response.objects.get(0).image)
				.commit();
		}
	}
}
