/*
 * Shows a compass screen that points from a saved parking position toward the current position,
 * with the distance between them. onCreate reads the unit from the SystemInfo table through
 * ParkingSQLiteHelper and turns the four coordinate strings from the intent into two Locations. It
 * then calls updateLocationAndBearing, which stores floatBearing and fills the bearing and
 * distance texts. Only after that does it register the orientation listener, whose events add the
 * device heading to floatBearing and turn the CompassView. The options menu switches the unit
 * between Km and Miles in the database and redraws the distance text.
 */
package renriRex.malsasua;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import database.mal.ParkingSQLiteHelper;

import java.text.DecimalFormat;
import java.util.List;

public class Compass extends Activity {
    private static final String TAG = "compass";
    private static SensorManager mySensorManager;
    
    String strUnit;
    
    /**
     * Built with the activity as context; the database opens only on getReadableDatabase or
     * getWritableDatabase, and getUnit and updateUnit close the handle they are given, so each use
     * opens it again.
     */
    final ParkingSQLiteHelper usdbh =
    		new ParkingSQLiteHelper(this, "DBParking", null, 1);
    
    private boolean sensorRunning;
    
    private CompassView myCompassView;
    TextView bearing;
    TextView distance;
    
    
    String strLongitud;        
    String strLatitud;
    String vTexto;
    Double vLongitudActual;
    Double vLatitudActual;
    
    Double vLatitud;
    Double vLongitud;
    Location mLocation;
    LocationManager mLocationManager; 
    
   
    /**
     * Bearing in degrees from the marked position to the current one; set in
     * updateLocationAndBearing before the listener is registered, and read by every sensor event.
     */
    Float floatBearing;
    
    TextView outlat;
    TextView outlong;
    
    //Current position
	 public Location mCurrentLocation;
	 public Location mMarkedLocation; //selected position
	 
	 //Unit measure (Km, Miles)
     String menuUnit;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        //Defining SQLiteDatabase
       SQLiteDatabase db = usdbh.getReadableDatabase();         
       // strUnit is read here, and the unit item sets it and recomputes the distance text.
       strUnit = usdbh.getUnit(db);     
        
        
        setContentView(R.layout.compass);
            
        Bundle extras = getIntent().getExtras();

        // Extras arrive as strings: longitud and latitud are the saved position, and the Actual
        // pair is the current position.
        if (extras != null) {
        	vLongitud = Double.valueOf(extras.getString("longitud"));
        	vLatitud = Double.valueOf(extras.getString("latitud"));
        	vLongitudActual = Double.valueOf(extras.getString("longitudActual"));
        	vLatitudActual = Double.valueOf(extras.getString("latitudActual"));
 
        }
  
        bearing = (TextView)findViewById(R.id.bearing);
        distance = (TextView)findViewById(R.id.distance);
        
        
         mMarkedLocation = new Location("");
         mMarkedLocation.setLatitude(vLatitud);
         mMarkedLocation.setLongitude(vLongitud);
         
         // Both current coordinates at zero mean no position was calculated, so only the toast is
         // shown; mCurrentLocation, the compass view and the sensor stay unset, and sensorRunning
         // keeps its false default.
         if( (vLatitudActual == 0) && (vLongitudActual == 0)){
        	 Toast.makeText(this, "Current position does not assigned. Please, calculate it  in initial screen", Toast.LENGTH_LONG).show();
         }else

         {
         
         mCurrentLocation = new Location("");
         mCurrentLocation.setLatitude(vLatitudActual);
         mCurrentLocation.setLongitude(vLongitudActual);
         
         // Update
         updateLocationAndBearing();
        
        myCompassView = (CompassView) findViewById(R.id.mycompassview);
        
        
        mySensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        
        /******** A sensor list  *****/
        List<Sensor> mySensors = mySensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        
        
        // Only the first orientation sensor is used; with none, the activity closes itself.
        if(mySensors.size() > 0){
         mySensorManager.registerListener(mySensorEventListener, 
           mySensors.get(0), 
           SensorManager.SENSOR_DELAY_NORMAL);
         

         sensorRunning = true;
         Toast.makeText(Compass.this, 
           "Start ORIENTATION Sensor", 
           Toast.LENGTH_LONG).show();
         
        }else{
         Toast.makeText(Compass.this, 
           "No ORIENTATION Sensor", 
           Toast.LENGTH_LONG).show();
         
         sensorRunning = false;
         finish();
        }
        
         }
    }
    
    
    
    
   //  Calculate the distance and bearing between two points
	public void updateLocationAndBearing() 
	{  
		// Stays 0 when there is no current location, so the distance text then reads zero.
		float distancef = 0;

		if (mMarkedLocation != null) 
		{  
		if (mCurrentLocation != null) 
		{  
			 distancef = mMarkedLocation.distanceTo(mCurrentLocation);        

		}  

		Log.i(TAG, "test");
		Log.i(TAG, "dist:"+distancef+"--angle:"+mMarkedLocation.bearingTo(mCurrentLocation));
		
		
		bearing.setText("Bearing: "+ String.valueOf(mMarkedLocation.bearingTo(mCurrentLocation)) + " °");
		
		floatBearing =  mMarkedLocation.bearingTo(mCurrentLocation);
		
		// In Km mode, distances above 10000 m show in kilometres, e.g. 12340 m gives "12.34 Km";
		// 8500 m stays "8500 meters". Any unit other than Km, including no stored row, takes the
		// imperial branch.
		if (strUnit.equals("Km")){
		if(distancef > 10000){
			
			distance.setText("Distance: "+ new DecimalFormat("#.##").format(distancef/1000) + " Km");
		}
		else{
			distance.setText("Distance: "+ new DecimalFormat("#.##").format(distancef) + " meters");
		   }
		}else{
				// Metres to miles: 1000 m is about 0.621 miles, below 1, so it shows as 3280.84
				// ft; 2000 m gives 1.24 miles.
				double miles = distancef * 0.000621371192237334;		 
				double feet = miles*5280;
				
				if (miles < 1){
					distance.setText("Distance: "+ new DecimalFormat("#.##").format(feet) + " ft");
				}else{
					// millas
					distance.setText("Distance: "+ new DecimalFormat("#.##").format(miles) + " miles");
					}
			  }
		
		}
     
	}
    
    
    private SensorEventListener mySensorEventListener = new SensorEventListener(){

     @Override
     public void onAccuracyChanged(Sensor sensor, int accuracy) {
      
     }

     @Override
     public void onSensorChanged(SensorEvent event) {
      
      // values[0] is the device heading; adding the stored bearing and wrapping keeps the angle
      // under 360, e.g. 300 + 90 = 390 becomes 30.
      float flCalc = event.values[0]+ floatBearing;
      
      if (flCalc>=360){
    	  flCalc = flCalc - 360;
      }
      
      myCompassView.updateDirection(flCalc);
     
     }
    };

    @Override
    protected void onDestroy() {
     super.onDestroy();
     
     // Unregister only if registration happened, since onCreate may have skipped it or called
     // finish.
     if(sensorRunning){
      /* Unregister the listener below when the given activity is
        no longer in use. */
      mySensorManager.unregisterListener(mySensorEventListener);
     }
    }
    
    
    
    public boolean onCreateOptionsMenu(Menu menu) {
		
		
		//Defining SQLiteDatabase
       SQLiteDatabase db = usdbh.getReadableDatabase();        
       
       //Get measure: mi o km
       menuUnit = usdbh.getUnit(db); 
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		
		// The unit item shows the stored unit as its title, read fresh each time the menu is
		// built.
		MenuItem item = menu.findItem(R.id.unit);
		
		item.setTitle(menuUnit);
		
		return true;
		}
		
		 @Override
		    public boolean onOptionsItemSelected(MenuItem item) {
		        // The unit item switches "Km" to "Miles" and any other value to "Km", saves it in
		        // the row with clave 1, and copies it to strUnit so the distance text uses the new
		        // unit.
		        switch (item.getItemId()) {	 
		        //Change unit type (km or mi)
		        case R.id.unit:
		        	//Defining SQLiteDatabase
		            SQLiteDatabase db = usdbh.getWritableDatabase();        
		            
		            //Update unit (km o mi)
		            menuUnit = usdbh.updateUnit(db, menuUnit.equals("Km") ? "Miles" : "Km");           
		            strUnit = menuUnit;
		            // Without a current position no distance is shown, so there is none to recompute.
		            if (mCurrentLocation != null) {
		            	updateLocationAndBearing();
		            }
		       
			
			     // Show the new unit as menu title
		             item.setTitle(menuUnit);
		            
			        return true;
		           
		        default:
		            return super.onOptionsItemSelected(item);
		        }
	}
}
