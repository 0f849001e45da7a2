/*
 * Holds one stored position as plain strings: a key, a date, an hour, a description, a longitude
 * and a latitude. The setters and getters do no checks or conversion, so each field stays null
 * until its setter runs.
 */
package renriRex.malsasua;

public class Posicion {
	
	/**
	 * Value passed by PosicionAdapter as the clave argument when it deletes a row of the Posicion
	 * table.
	 */
	private String clave;
	private String fecha;
	private String hora;
	private String descripcion;
	private String longitud;
	private String latitud;
	
	public Posicion()
	{
		
	}
	
	public String getClave()
	{
		return clave;
	}
	
	public String getFecha()
	{
		return fecha;
	}
	
	public String getHora()
	{
		return hora;
	}
	
	public String getDescripcion()
	{
		return descripcion;
	}
	
	public String getLongitud()
	{
		return longitud;
	}

	public String getLatitud()
	{
		return latitud;
	}

	// Setters
	
	public void setClave(String p)
	{
		clave = p;
	}

	public void setFecha(String p)
	{
		fecha = p;
	}
	
	public void setHora(String p)
	{
		hora = p;
	}

	public void setDescripcion(String p)
	{
		descripcion = p;
	}

	public void setLongitud(String p)
	{
		longitud = p;
	}

	public void setLatitud(String p)
	{
		latitud = p;
	}

}
