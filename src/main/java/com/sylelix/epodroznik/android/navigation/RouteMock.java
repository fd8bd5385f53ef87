/*
 * Loads a route fixture: the first line of the classpath resource route_mock, found next to this
 * class, is parsed as JSON into a PWSOsmConnectionRoute, ignoring unknown properties. Returns null
 * when reading or parsing fails.
 */
package com.sylelix.epodroznik.android.navigation;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSOsmConnectionRoute;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class RouteMock
{

	public static PWSOsmConnectionRoute getConnectionRoute()
	{
	    try
	    {
		    String content = "";

		    InputStream is = RouteMock.class.getResourceAsStream( "route_mock" );
		    String encoding = "UTF-8";

		    Scanner scanner = new Scanner( is, encoding );

		    // Only the first line is read, so the JSON must be on a single line.
		    content = scanner.nextLine();

		    ObjectMapper mapper = new ObjectMapper();
		    mapper.configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false );
		    return mapper.readValue( content, new TypeReference<PWSOsmConnectionRoute>()
		    {
		    } );
	    }
	    catch ( IOException e1 )
	    {
		    e1.printStackTrace();
		    return null;
		}

		
	}

}
