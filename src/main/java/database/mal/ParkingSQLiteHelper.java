package database.mal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The only schema change point is onCreate, and onUpgrade is empty, so changing the version passed
 * by callers leaves the tables as they are.
 */
public class ParkingSQLiteHelper extends SQLiteOpenHelper {
	
	
	// La sentencia SQL para crear las tablas de Posicion y SystemInfo
	//Tabla Posicion tiene la informacion de posiciones guardadas por el usuario.
	
	String sqlCreatePosition = "CREATE TABLE Posicion (clave INTEGER PRIMARY KEY autoincrement, fecha Date default CURRENT_DATE, hora Time default CURRENT_TIME, longitud REAL, latitud REAL, descripcion TEXT)";
	
	//Tabla SystemInfo solo posee un registro que permite almacenar la unidad de medida seleccionada por el usuario (Tiene como PK un valor de 1).
	String sqlCreateSystemInfo = "CREATE TABLE SystemInfo(clave INTEGER PRIMARY KEY autoincrement, unit TEXT)";

	public ParkingSQLiteHelper(Context contexto, String nombre,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(contexto, nombre, factory, version);
	}

	//Se ejecutan los create statements 
	@Override
	public void onCreate(SQLiteDatabase db) {
		
			// Posicion is created before SystemInfo, and both run on the same first open, so
			// neither table exists until the database file is first created.
			db.execSQL(sqlCreatePosition);
			db.execSQL(sqlCreateSystemInfo);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
		
	}
	
	//Devuelva la unidad de medida del usuario (Miles, Km)
	//Si la tabla SystemInfo no posee ningun registro, devuelve una cadena vacia.
	public String getUnit(SQLiteDatabase db){
		
		// The selection is null, so this empty argument array binds nothing.
		String[] args = new String[] {};
		String strResult = "";
		 
        String[] campos = new String[] {"clave","unit"};
 
			
		// Every row of SystemInfo is read, and the loop keeps the last unit seen, so extra rows
		// would hide the first one.
		Cursor c = db.query("SystemInfo", campos, null, args, null, null, null); 
        //Nos aseguramos de que existe al menos un registro
        
        if (c.moveToFirst()) {
             //Recorremos el cursor hasta que no haya mas registros
             do {
            	 strResult = c.getString(1);
            	 
                  
             } while(c.moveToNext());
        }
        c.close();
        // Closing the passed database means callers must fetch a new one from the helper before
        // any further access.
        db.close(); 
        return strResult;
		
	}
	//inserta 1 record con "Km" como unidad de medida por default
	public String setDefaultUnit(SQLiteDatabase db){
		//Instanciamos el objeto ContentValues
    	ContentValues nuevoRegistro = new ContentValues();
    	//Insertamos un valor 
    	nuevoRegistro.put("clave", 1);
    	//"Km" representa Kilometros. Default valor
    	nuevoRegistro.put("unit", "Km");
    	//Insertamos el registro en la base de datos
    	db.insert("SystemInfo", null, nuevoRegistro);
    	// Setting clave to 1 is what lets updateUnit find this row; if a row with key 1 already
    	// exists, insert adds nothing.
    	db.close();
    	//Se muestra "Km" como medida seleccionada por el usuario
    	return "Km";
	}
	
	//Sobrescribe el valor de la unidad de medida con el users value (Miles, Km)
	public String updateUnit(SQLiteDatabase db, String unit){
		//Instanciamos el objeto ContentValues
        ContentValues updateRecord = new ContentValues();
        
        //Asignamos el valor que vamos a cambiar
        //Como parametro entra en la funcion el valor que se va a reemplzar.
        updateRecord.put("unit", unit);
 
        //Alteramos / Reemplazamos valores en la fila correspondientes a la clave (1)
        String where = "clave='1'";
 
        //Actualizamos el record en la base de datos
        db.update("SystemInfo", updateRecord, where, null);
        // The update matches only clave 1, so if setDefaultUnit never ran, no row changes and
        // getUnit still returns an empty string.
        db.close(); 
        
        // The requested unit is returned even when no row was updated, so callers show it whether
        // or not it was stored.
        return unit;
        
		
	}
	

}
