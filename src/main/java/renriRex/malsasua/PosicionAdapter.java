/*
 * Binds a list of Posicion records to rows of a list view and wires each row's controls. Each row
 * shows hour and date plus the description. Tapping the row writes date and hour into the shared
 * title view. Two buttons open Mapa or Compass with the record's position and the current location
 * as string extras. A third button deletes the record from the Posicion table and starts
 * ListaPosicion again. The helper, title view and current location are given once to the
 * constructor and shared by every row.
 */
package renriRex.malsasua;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import database.mal.ParkingSQLiteHelper;

import java.util.ArrayList;

public class PosicionAdapter extends ArrayAdapter<Posicion> implements
		View.OnClickListener 
{

	TextView tfecha = null;
	TextView tdescripcion = null;

	private ArrayList<Posicion> items;
	Context contextLocal;
	ParkingSQLiteHelper usdbhLocal;
	TextView tituloLocal = null;	
	Location positionActual;
	
	public PosicionAdapter(Context context, int textViewResourceId,
			ArrayList<Posicion> items, ParkingSQLiteHelper usdbh, 
			TextView txtTitulo, Location pPositionActual) {
		super(context, textViewResourceId, items);
		this.items = items;
		contextLocal = context;
		usdbhLocal = usdbh;
		tituloLocal = txtTitulo;
		positionActual = pPositionActual;
	}

	/**
	 * A recycled convertView is reused and the row layout is inflated only when none is given.
	 * Listeners are set on every call, replacing those left from the record the row showed before.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.linearlayoutposicion, null);
		}

		// Declared final so the click listeners below keep this record, whatever the row view
		// shows later.
		final Posicion posicion = items.get(position);

		// For a null entry the row is returned as inflated or recycled, keeping any old texts and
		// listeners.
		if (posicion != null) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Date comes first here, while the row text below puts the hour first.
					tituloLocal.setText(posicion.getFecha()
                            + " - " + posicion.getHora());
				}
			});

			Button btn = (Button)v.findViewById(R.id.btmapa);
            btn.setOnClickListener(new View.OnClickListener() {
         
            @Override
            public void onClick(View v) {
            
             
            	Intent i = new Intent(contextLocal, Mapa.class);
					
            	// The target goes under longitud and latitud, and the current location under the
            	// keys ending in Actual. The latter are strings made from the doubles of
            	// positionActual, read at click time.
            	i.putExtra("longitud", posicion.getLongitud());
            	i.putExtra("latitud", posicion.getLatitud());
            	i.putExtra("etiqueta", posicion.getFecha() + " - " + posicion.getHora());
            	i.putExtra("longitudActual", String.valueOf(positionActual.getLongitude()));
				i.putExtra("latitudActual", String.valueOf(positionActual.getLatitude()));
			 
				contextLocal.startActivity(i);
				
				try {
					PosicionAdapter.this.finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				
            }
            });
            
            Button btnCompass = (Button)v.findViewById(R.id.btcompass);
            btnCompass.setOnClickListener(new View.OnClickListener() {
         
            @Override
            public void onClick(View v) {
             
            	Intent i = new Intent(contextLocal, Compass.class);
					
            	// Same extras as the map button, so Mapa and Compass receive one set of keys.
            	i.putExtra("longitud", posicion.getLongitud());
            	i.putExtra("latitud", posicion.getLatitud());
            	i.putExtra("etiqueta", posicion.getFecha() + " - " + posicion.getHora());
            	i.putExtra("longitudActual", String.valueOf(positionActual.getLongitude()));
				i.putExtra("latitudActual", String.valueOf(positionActual.getLatitude()));
			 
				contextLocal.startActivity(i);
				
				try {
					PosicionAdapter.this.finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				
            }
            });
            
            Button btnDelete = (Button)v.findViewById(R.id.buttonDelete);
            btnDelete.setOnClickListener(new View.OnClickListener() {
         
            @Override
            public void onClick(View v) {
           	 
            	SQLiteDatabase  db = usdbhLocal.getWritableDatabase();      
            	// Deletes by key alone and leaves the items list unchanged; the refreshed list
            	// comes from the ListaPosicion activity started below.
            	db.delete("Posicion", "clave = ?", new String[] {posicion.getClave()});

            	db.close(); 
            	
            	// Mostramos de nuevo la lista de posiciones
            	contextLocal.startActivity(new Intent(contextLocal, ListaPosicion.class));

				try {
					finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				
            }

            });
            
			tfecha = (TextView) v.findViewById(R.id.fecha);
			tdescripcion = (TextView) v.findViewById(R.id.descripcion);
			

			// The row layout may lack these views, so each is filled only if found. A null hour or
			// date shows as the text "null".
			if (tfecha != null) {				
				// The hour and date are joined with " - ".
				tfecha.setText(posicion.getHora() + " - " + posicion.getFecha());				
			}

			if (tdescripcion != null) {				
				tdescripcion.setText(posicion.getDescripcion());				
			}

		}

		return v;
	}

	@Override
	public void onClick(View v) {
		
	}
}
