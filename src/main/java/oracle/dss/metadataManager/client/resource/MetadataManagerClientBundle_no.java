/*
 * Provides the Norwegian message texts for the metadata manager client's error codes, chosen by
 * ResourceBundle.getBundle through the _no suffix on MetadataManagerClientBundle. String constants
 * name the keys, sMessages binds each key to its text, and ListResourceBundle reads that table
 * through getContents to serve getString and getObject calls.
 */
package oracle.dss.metadataManager.client.resource;

import java.util.ListResourceBundle;

/**
 * Message resource bundle used by the Meta Data Manager
 */
public class MetadataManagerClientBundle_no extends ListResourceBundle
{
  /**
   * Keys "10100" through "10110" mirror the sibling bundles exactly; a caller passes one of these
   * to getString, and an unknown key ends in MissingResourceException once the parent bundles are
   * also searched.
   */
  public static final String EXC_SET_CONNECTION_FAILURE  = "10100";
  public static final String EXC_HANDLER_FAILURE         = "10101";
  public static final String EXC_INSTANTIATION           = "10102";
  public static final String EXC_ILLEAGAL_ACCESS         = "10103";
  public static final String EXC_HANDLER_NOT_FOUND       = "10104";
  public static final String EXC_NO_BISESSION            = "10105";
  public static final String EXC_APPMODULE               = "10106";
  public static final String EXC_ILLEGAL_PROPERTY        = "10107";
  public static final String EXC_CANNOT_DISCONNECT       = "10108";
  public static final String EXC_CANNOT_FREE_CONNECTION  = "10109";
  public static final String EXC_NO_JDBC_CONNECTION      = "10110";

  /**
   * A null key or text in any row makes ListResourceBundle throw NullPointerException when it
   * builds its map; the 10100 and 10107 texts hold a {0} slot the caller fills, and Unicode
   * escapes keep the file ASCII-only.
   */
  static final Object[][] sMessages =
  {
     {EXC_SET_CONNECTION_FAILURE, "Kan ikke koble til databasen. (\u00c5rsak: Se feil {0})"},
     {EXC_HANDLER_FAILURE,        "Behandleren kunne ikke behandle brukerobjektet."},
     {EXC_INSTANTIATION,          "Kunne ikke tildele verdi til den vedvarende behandleren."},
     {EXC_ILLEAGAL_ACCESS,        "Ulovlig tilgang til den vedvarende behandleren."},
     {EXC_HANDLER_NOT_FOUND,      "Den vedvarende behandleren ble ikke funnet."},
     {EXC_NO_BISESSION,           "BISession var ikke angitt."},
     {EXC_APPMODULE,              "Kunne ikke initialisere applikasjonsmodulen eller det midtre laget, eller kunne ikke hente proxy."},
     {EXC_ILLEGAL_PROPERTY,       "Brukeren kunne ikke definere den angitte egenskapen: {0}."},
     {EXC_CANNOT_DISCONNECT,      "MetadataManager kunne ikke koble fra tilkoblingen."},
     {EXC_CANNOT_FREE_CONNECTION, "MetadataManager kunne ikke frigi tilkoblingen."},
     {EXC_NO_JDBC_CONNECTION,     "MetadataManager kan ikke hente Oracle-tilkoblingen."}
  };

  /**
   * Called by the base class to load its lookup table; the same static array is returned for every
   * instance.
   */
  protected Object[][] getContents(){
    return sMessages;
  }
}
