/*
 * Provides the Danish texts for metadata-manager error messages via ListResourceBundle. The string
 * constants name the keys, sMessages pairs each key with its Danish text, and getContents returns
 * that table so the base class can answer lookups by key. ResourceBundle.getBundle selects this
 * class for Danish locales from the _da suffix of its name.
 */
package oracle.dss.metadataManager.client.resource;

import java.util.ListResourceBundle;

public class MetadataManagerClientBundle_da
  extends ListResourceBundle
{

  public static final String EXC_SET_CONNECTION_FAILURE = "10100";

  public static final String EXC_HANDLER_FAILURE = "10101";

  public static final String EXC_INSTANTIATION = "10102";

  public static final String EXC_ILLEAGAL_ACCESS = "10103";

  public static final String EXC_HANDLER_NOT_FOUND = "10104";

  public static final String EXC_NO_BISESSION = "10105";

  public static final String EXC_APPMODULE = "10106";

  public static final String EXC_ILLEGAL_PROPERTY = "10107";

  public static final String EXC_CANNOT_DISCONNECT = "10108";

  public static final String EXC_CANNOT_FREE_CONNECTION = "10109"; 

  /**
   * Every key here is also declared, with the same value, in each sibling locale class, so a new
   * message needs a matching constant and row in all of them.
   */
  public static final String EXC_NO_JDBC_CONNECTION = "10110"; 

  /**
   * The {0} marks in the connection-failure and illegal-property texts are placeholders that stay
   * literal unless the caller formats the string with one argument.
   */
  static final Object sMessages[][] =
  {
    {
      EXC_SET_CONNECTION_FAILURE, "Kan ikke oprette forbindelse til databasen. (Årsag: Se fejlen {0})"
    }
    ,
    {
      EXC_HANDLER_FAILURE, "Handler kunne ikke håndtere UserObject."
    }
    ,
    {
      EXC_INSTANTIATION, "Persistens-handler kunne ikke instantieres."
    }
    ,
    {
      EXC_ILLEAGAL_ACCESS, "Ugyldig adgang til persistens-handler."
    }
    ,
    {
      EXC_HANDLER_NOT_FOUND, "Persistens-handler blev ikke fundet."
    }
    ,
    {
      EXC_NO_BISESSION, "BISession var ikke angivet."
    }
    ,
    {
      EXC_APPMODULE, "Kunne ikke initialisere applikationsmodul eller middle-tier eller kunne ikke hente proxy."
    }
    ,
    {
        EXC_ILLEGAL_PROPERTY, "Bruger kunne ikke sætte den angivne egenskab: {0}."
    }
    ,
    {
        EXC_CANNOT_DISCONNECT, "MetadataManager kunne ikke afbryde forbindelsen."
    }
    ,
    {
        EXC_CANNOT_FREE_CONNECTION, "MetadataManager kunne ikke frigive forbindelsen."
    }
    ,
    {
        EXC_NO_JDBC_CONNECTION, "MetadataManager kunne ikke hente OracleConnection."
    }
  };

  /**
   * Lookups come from this table only; row order does not matter, since the base class finds texts
   * by key.
   */
  protected Object[][] getContents()



  { 
    return sMessages;
  }

}
