package renriRex.malsasua;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import database.mal.ParkingSQLiteHelper;

/**
 * Main screen. It shows the last fix and searches for a GPS fix on a worker thread. When asked, it
 * also stores that fix in the Posicion table. The search thread executes this activity's run().
 */
public class PantallaInicio extends Activity implements Runnable {
	private static final int REQST_CODE = 0;
	
	LocationManager mLocationManager;

	private ProgressDialog pd;
	Location mLocation;
	MyLocationListener mLocationListener;
	Location currentLocation = null;
	// Looper of the search thread, quit by the handler when the search ends.
	Looper mLooper;
	
	// Variable que guarda la información (para que no se pierda cuando se traslada de pantalla)
	String vLatitud;
	String vLongitud;

	TextView outlat;
	TextView outlong;
	
	/**
	 * Set by the two search buttons just before each search. The handler reads it after a fix or a
	 * cancel, and true means the fix is also inserted into the database.
	 */
	Boolean guardarPosicion = false;
	final ParkingSQLiteHelper usdbh = 
            new ParkingSQLiteHelper(this, "DBParking", null, 1);
	
	String menuUnit;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		//Inicializamos base de datos
		initializeDB();
		
		// Estado inicial
		outlat = (TextView)findViewById(R.id.outlat);
		outlong = (TextView)findViewById(R.id.outlong);

		//Verificamos si llegan parámetros
		
		Bundle extras = getIntent().getExtras();
        // Coordinates passed in the extras are shown only when both are present. Otherwise the
        // labels keep their layout text.
        if (extras!= null)
        {
        	vLongitud = extras.getString("longitudActual");  
    		vLatitud = extras.getString("latitudActual");  
    		
    		if (vLongitud != null && vLatitud != null)
    		{
    			outlat.setText("Latitude: " + vLatitud);
    			outlong.setText("Longitude: " + vLongitud);    			
    		}
        }
		
		Button btcargar = (Button)findViewById(R.id.btcargar);
		btcargar.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				
				Intent i = new Intent(PantallaInicio.this, ListaPosicion.class);
				
				if (vLongitud != null && vLatitud != null)
    			{
			    	i.putExtra("longitudActual", vLongitud);
					i.putExtra("latitudActual", vLatitud);	   				    				
    			}

				startActivityForResult(i, REQST_CODE);
				
			}
		});
		
		Button btposactual = (Button)findViewById(R.id.btposactual);
		btposactual.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				
				guardarPosicion = false;
				writeSignalGPS();				
			}
		});
		
		Button btmapa = (Button)findViewById(R.id.btmapa);
		btmapa.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				
				if (vLongitud != null && vLatitud != null)
    			{
					Intent i = new Intent(PantallaInicio.this, Mapa.class);
					
					if (vLongitud != null && vLatitud != null)
	    			{
						i.putExtra("longitud", vLongitud);
						i.putExtra("latitud", vLatitud);
						i.putExtra("etiqueta", "Se encuentra aquí");
	    			}
				
					startActivityForResult(i, REQST_CODE);
    			}
			}
		});
		
		Button btsearch = (Button)findViewById(R.id.btsearch);
		btsearch.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				guardarPosicion = true;
				writeSignalGPS();				
			}
		});
		
	}
	
	// Handler para procesar la posición actual
	private Handler handler = new Handler() {

		// Runs on the main thread both when a fix arrives and when the dialog is cancelled.
		// Updates are removed and the search thread's loop is quit here, so the listener stops
		// reporting and the thread ends. A fix is handled once, so a cancel or a later message
		// neither shows nor stores it again.
		public void handleMessage(Message msg) {
			pd.dismiss();
			// Null when the dialog is cancelled before the search thread has made its listener.
			if (mLocationListener != null) {
				mLocationManager.removeUpdates(mLocationListener);
				mLooper.quit();
			}

			// Null until a fix reaches this activity instance, and again once it is handled.
			if (currentLocation != null) {
				vLatitud = String.valueOf(currentLocation.getLatitude());
				vLongitud = String.valueOf(currentLocation.getLongitude());
		
				outlat.setText("Latitude: " + vLatitud);
				outlong.setText("Longitude: " + vLongitud);
				
				if (guardarPosicion)
				{
					SQLiteDatabase  db = usdbh.getWritableDatabase();
	           	    ContentValues nuevoRegistro = new ContentValues();
	
	           	    nuevoRegistro.put("longitud", vLongitud);
	           	    nuevoRegistro.put("latitud", vLatitud);
	       	   	    // Positions saved from here always start with an empty description.
	       	   	    nuevoRegistro.put("descripcion", "");
	       	   	    db.insert("Posicion", null, nuevoRegistro); 
	       	   	    
	       	   	    db.close();
				}
				currentLocation = null;
			}
		}
	};

	private void setCurrentLocation(Location loc) {
		currentLocation = loc;
	}

	private void writeSignalGPS() {
		try {
			// If GPS is not among the allowed providers, no search is started. The location
			// settings screen opens and this activity finishes.
			if (!getGPSStatus()) {
				setGPSStatus(true);
				finish();

			} else {
				// Inicializamos una ventana de espera y un Thread que busca la señal GPS.
				// Al cancelar la ventana se avisa y se detiene la búsqueda
				DialogInterface.OnCancelListener dialogCancel = new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						Toast.makeText(getBaseContext(),
								getResources().getString(R.string.gps_signal_not_found),
								Toast.LENGTH_LONG).show();
						
						// Cancelling goes through the same handler as a found fix, so dialog
						// dismissal and update removal happen in one place.
						handler.sendEmptyMessage(0);
					}
				};

				// Indeterminate and cancelable, so the user can abandon a search that finds no
				// signal.
				pd = ProgressDialog.show(this, getResources().getString(R.string.search),
						getResources().getString(R.string.search_signal_gps), true,
						true, dialogCancel);

				// run() blocks in its own Looper, so it needs a separate thread to keep the UI
				// responsive.
				Thread thread = new Thread(this);
				thread.start();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getBaseContext(), getResources().getString(R.string.gps_signal_not_found),
					Toast.LENGTH_LONG).show();
		}
	}

	public void run() {

		try {

			mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// Location callbacks are delivered on this thread's Looper, so the Looper must be
				// prepared before requesting updates. loop() then blocks here, dispatching them.
				Looper.prepare();
				mLooper = Looper.myLooper();

				mLocationListener = new MyLocationListener();
				// 0 ms and 0 m mean every fix is reported. The first one ends the search through
				// the handler.
				mLocationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);

				Looper.loop();
				Looper.myLooper().quit();
			} else {
				// No toast can be made on this thread before its Looper exists. Cancelling the
				// dialog shows it from the main thread and ends the search, as the user's cancel does.
				pd.cancel();
			}

		} catch (Exception e) {
			e.printStackTrace();
			pd.cancel();
		}

	}

	private class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			if ( loc != null) {

				Toast.makeText(getBaseContext(), getResources().getString(R.string.gps_signal_found),
						Toast.LENGTH_LONG).show();

				setCurrentLocation(loc);
				// Views and the database are touched only in the handler, on the main thread, not
				// here.
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

	private boolean getGPSStatus() {

		// The setting holds provider names. A null value is treated as an empty list, meaning GPS
		// is off.
		String allowedLocationProviders = Settings.System.getString(
				getContentResolver(),
				Settings.System.LOCATION_PROVIDERS_ALLOWED);

		if (allowedLocationProviders == null) {
			allowedLocationProviders = "";
		}
		return allowedLocationProviders.contains(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Apps cannot switch GPS on directly. The user is sent to the location settings screen
	 * instead.
	 */
	private void setGPSStatus(boolean pNewGPSStatus) {
		Intent settingsIntent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivityForResult(settingsIntent, REQST_CODE);
	}	
	
	// Inicializamos la BBDD
	private void initializeDB()
	{
	   SQLiteDatabase db = usdbh.getReadableDatabase();
	   menuUnit = usdbh.getUnit(db);
		
		// A null or empty unit means none has been stored yet, so the default is written and used.
		if ( "".equals(menuUnit) || menuUnit == null)
		{
			db = usdbh.getWritableDatabase();
			menuUnit = usdbh.setDefaultUnit(db);
		}
		
	}

	// Options Menu

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		
		// The unit item's title shows the current unit rather than a fixed label.
		MenuItem item = menu.findItem(R.id.unit);
    	item.setTitle(menuUnit);
    	
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	       case R.id.unit:
	            // Cambiamos de unidad
	        	 SQLiteDatabase db = usdbh.getWritableDatabase();
	        	 // Toggles Km to Miles. Any other value, Miles included, becomes Km. The title
	        	 // shows what updateUnit returns.
	        	 menuUnit = (menuUnit.equals("Km") ? "Miles" : "Km");
	        	 
	        	 // Guardamos
	        	 menuUnit = usdbh.updateUnit(db, menuUnit);
	        	item.setTitle(menuUnit);        	
	            return true;
	        case R.id.update:
	            // Abrimos la página de actualización
	        	Intent intent = new Intent(Intent.ACTION_VIEW);
	        	String strUrl = getString(R.string.urlMarketUpdate);
	        	intent.setData(Uri.parse(strUrl));

				startActivity(intent);				  
 
	            return true;
	        
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
}
