/*
 * Shows one saved position on a map. onCreate takes longitude, latitude and a label from the
 * intent and converts them to a GeoPoint in millionths of a degree. It centres the map there at
 * zoom level 15 in satellite view with traffic, and replaces all overlays with a single
 * MapOverlay. On each draw, that overlay projects the point to screen pixels and paints a pushpin
 * image with the label above it.
 */
package renriRex.malsasua;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

public class Mapa extends MapActivity {
	
	 private static final int REQST_CODE = 0;
	
	 GeoPoint p;//Coordinates (Longitud and Latitud memory storage)
	 MapView mapView; //Map view
	 MapController mc; //Mapview controller 

	 String vTexto;
	 Double vLongitud;
	 Double vLatitud;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.mapa);
        mapView = (MapView) findViewById(R.id.mapView);
        LinearLayout zoomLayout = (LinearLayout)findViewById(R.id.zoom);  
        View zoomView = mapView.getZoomControls(); 

        zoomLayout.addView(zoomView, 
            new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, 
                LayoutParams.WRAP_CONTENT)); 
        mapView.displayZoomControls(true);
        
        
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
        	vLongitud = Double.valueOf(extras.getString("longitud"));
        	vLatitud= Double.valueOf(extras.getString("latitud"));
         	vTexto = extras.getString("etiqueta");
        }
        //MapControler provides methods to programatically control the map,such as changing the center point and zoom level
         mc = mapView.getController();

     
        //Include value of latitude and longitude
          p = new GeoPoint( (int) (vLatitud * 1000000), (int) (vLongitud * 1000000) );
         // p holds microdegrees: latitude 40.5 becomes 40500000, and the int cast drops any digits
         // past the sixth decimal.
         mc.animateTo(p);
         mc.setZoom(15);
         
         mc.setCenter(p);
         
     	 mapView.invalidate();
     	
     	 mapView.setTraffic(true);
     	 mapView.setSatellite(true);

        	MapOverlay mapOverlay = new MapOverlay(p, vTexto);//Creating a new instance for my MapOverlay
			List<Overlay> listOfOverlays = mapView.getOverlays();//Getting overlays from MapView in a list
			// Clearing first leaves exactly one marker, the one for this position.
			listOfOverlays.clear();//Clearing all the previous overlays
			listOfOverlays.add(mapOverlay);
        
    }


	class MapOverlay extends Overlay{ 
		
		public GeoPoint point;
		public String texto;
		
		public Paint textPaint;
		
		 
		public MapOverlay (GeoPoint pPoint, String pTexto){ 
			point = pPoint;
			texto = pTexto;
		}		

		
		@Override 
		public boolean draw(Canvas canvas, MapView mapView, 
		boolean shadow, long when) { 
		super.draw(canvas, mapView, shadow); 

		 // The paint is rebuilt on every draw: opaque black, antialiased, 12 px text.
		 textPaint = new Paint();
		 textPaint.setARGB(255, 0,0,0);
		 textPaint.setAntiAlias(true);
		 textPaint.setTextSize(12);
		
		// ---translate the GeoPoint to screen pixels --- 
		Point screenPts = new Point(); 
		// The projection gives the point's current pixel coordinates, so the marker follows
		// panning and zooming.
		mapView.getProjection().toPixels(point, screenPts); 

		// --- add the tag --- 
		 Bitmap bmp = BitmapFactory.decodeResource( 
		 getResources(), R.drawable.pushpin); 
		 // The pushpin's top-left corner sits at the point's x, 50 px above its y.
		 canvas.drawBitmap(bmp, screenPts.x, screenPts.y-50, null); 
		 
		 // The text is centred on x by subtracting half its measured width; because ascent is
		 // negative, y - ascent - 60 puts the top of the text exactly 60 px above the point, 10 px
		 // above the pushpin.
		 canvas.drawText(texto, 
		   screenPts.x-textPaint.measureText(texto)/2 , 
		   screenPts.y-textPaint.ascent()-60, textPaint); 
		 
	
		return true; 
		} 
	} 


	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map, so false is reported.
		return false;
	}
    
   
}
