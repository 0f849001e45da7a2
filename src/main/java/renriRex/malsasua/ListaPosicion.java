package renriRex.malsasua;

import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import database.mal.ParkingSQLiteHelper;

import java.util.ArrayList;

public class ListaPosicion extends ListActivity {
	
	
	TextView txtTitulo;
	private static final int REQST_CODE = 0;
	
	Double vLongitud;
	Double vLatitud;
	public Location positionActual;  // current position
    String menuUnit; //Preference
    ArrayList<Posicion> posiciones = null;
    
    final ParkingSQLiteHelper usdbh =
	       new ParkingSQLiteHelper(this, "DBParking", null, 1);
    
    
public void onCreate(Bundle icicle) {
   super.onCreate(icicle); 
   
   setContentView(R.layout.listactivityposicion);
   
         
   // Positions are loaded before the extras are read, and the list keeps this snapshot until the
   // activity is recreated.
   posiciones = PrepareList();
   
   txtTitulo = (TextView) findViewById(R.id.titulo);
   

   Bundle extras = getIntent().getExtras();

   if (extras != null) {
   	
   	vLongitud = Double.valueOf(extras.getString("longitudActual"));
   	vLatitud= Double.valueOf(extras.getString("latitudActual"));
    

   }
   
   //Use current position and send it to every position to know the distance
			 
			 positionActual = new Location("positionActual");
        	 // Without extras the location keeps its default coordinates, which are passed to the
        	 // adapter unchanged.
        	 if ((vLatitud != null) && (vLongitud != null)){
        	 positionActual.setLatitude(vLatitud);
        	 positionActual.setLongitude(vLongitud);
        	 }
             
   
   // use a custom LinearLayout with ImageView and TextView 
   // as our list item layout   
      setListAdapter(new PosicionAdapter(this, R.layout.linearlayoutposicion, 
    		  posiciones, usdbh, txtTitulo, positionActual));
   
   }



/**
 * The rows are newest first, ordered by date and then time text; each column is read as a string.
 */
private  ArrayList<Posicion> PrepareList(){ 

    // preparing list of posiciones
	
	//Defining SQLiteDatabase
    SQLiteDatabase db = usdbh.getReadableDatabase();
    String[] args = new String[] {};
    Cursor c = db.rawQuery(" SELECT clave, fecha, hora, descripcion, longitud, latitud FROM Posicion order by fecha desc, hora desc", args);   
    
    ArrayList<Posicion> todoItems = new ArrayList<Posicion>();
    //Nos aseguramos de que existe al menos un registro
    if (c.moveToFirst()) {
         //Recorremos el cursor hasta que no haya mas registros
         do {
        	 Posicion posicionActual = new Posicion();
        	 
        	
            //Recupero los valores de los registros y los envio a funcion del Posicion ojbect
        	 
        	 String clave = c.getString(0);        	 
        	 String fecha = c.getString(1);
        	 String hora = c.getString(2);
        	 String descripcion = c.getString(3);
        	 String longitud = c.getString(4);
        	 String latitud = c.getString(5);
        	 
        	 
        	 
        	 posicionActual.setClave(clave); 
        	 posicionActual.setFecha(fecha);
        	 posicionActual.setHora(hora);
        	 posicionActual.setDescripcion(descripcion);
        	 posicionActual.setLongitud(longitud);       	 
        	 posicionActual.setLatitud(latitud);       	
        	
    		 
    		 //send to array  
    		 todoItems.add(posicionActual);
        	 
             
         } while(c.moveToNext());
    }
    c.close();

    // The database is closed after the cursor is fully read, and the helper reopens it on the next
    // request.
    db.close(); 

    return todoItems;
}


//********************************************
//	MENU
//********************************************
public boolean onCreateOptionsMenu(Menu menu) {
    
	//Defining SQLiteDatabase
    SQLiteDatabase db = usdbh.getReadableDatabase();        
    
    //Get measure km o mi
    menuUnit = usdbh.getUnit(db); 
	
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.main, menu);
	
	MenuItem item = menu.findItem(R.id.unit);
	
	item.setTitle(menuUnit);
	
	return true;
	}
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {	 
	        //Change unit type (km or mi)
	        case R.id.unit:
	        	//Defining SQLiteDatabase
	            SQLiteDatabase db = usdbh.getWritableDatabase();        
	            
	            //Update unit (km o mi)
	            menuUnit = usdbh.updateUnit(db, menuUnit.equals("Km") ? "Miles" : "Km");           
	       
		
		     // Show the new unit as menu title
	             item.setTitle(menuUnit);
	            
		        return true;
	           
	        default:
	            return super.onOptionsItemSelected(item);
	        }
}

}
