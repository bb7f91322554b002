/*
 * Supplies Finnish texts for the metadata manager's client error messages through Java's
 * ResourceBundle lookup. ResourceBundle.getBundle finds this class by its _fi suffix, creates it
 * through the no-argument constructor, and then calls getContents once to fill its own key map.
 * Keys are the numeric strings held in the EXC_ constants, and each row of sMessages pairs one key
 * with its text.
 */
package oracle.dss.metadataManager.client.resource;

import java.util.ListResourceBundle;

public class MetadataManagerClientBundle_fi extends ListResourceBundle {
    /**
     * Keys run from 10100 to 10110, one for each row of sMessages. As compile-time constants,
     * their values are copied into any class that uses them, so changing one means recompiling
     * those classes.
     */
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
    public static final String EXC_NO_JDBC_CONNECTION = "10110";
    
    public MetadataManagerClientBundle_fi() {
        super();
    }
    
    /// ----------------------------------------------------------------------------------------
    // Attributes
    /// ----------------------------------------------------------------------------------------
    static final Object[][] sMessages = {
        // resource_id             Message text
        //------------------------------------------------------------------------
          {EXC_SET_CONNECTION_FAILURE, "Tietokantaan ei voi muodostaa yhteyttä. (Syy: Katso virhe {0})"},
          {EXC_HANDLER_FAILURE, "Käsittelyohjelma ei pystynyt käsittelemään UserObject-objektia."},
          {EXC_INSTANTIATION, "Persistence-käsittelyohjelman instanssin luonti ei onnistunut."},
          {EXC_ILLEAGAL_ACCESS, "Virheellinen Persistence-käsittelyohjelman käyttö."},
          {EXC_HANDLER_NOT_FOUND, "Persistence-käsittelyohjelmaa ei löydy."},
          {EXC_NO_BISESSION, "BISession-objektia ei ole määritetty."},
          {EXC_APPMODULE, "Sovellusmoduulia tai välitasoa ei voitu alustaa tai välipalvelinta ei voitu hakea."},
          {EXC_ILLEGAL_PROPERTY, "Käyttäjä ei pystynyt määrittämään määritettyä ominaisuutta: {0}."},
          {EXC_CANNOT_DISCONNECT, "MetadataManager ei voinut katkaista yhteyttä."},
          {EXC_CANNOT_FREE_CONNECTION, "MetadataManager ei voinut vapauttaa yhteyttä."},
          {EXC_NO_JDBC_CONNECTION, "MetadataManager ei voi hakea OracleConnection-kohdetta."},
        };

    /**
     * Returns the same static array on every call. A null key or text in it makes the first lookup
     * fail with a NullPointerException, and if a key appears twice, only its later row is kept.
     */
    protected Object[][] getContents() {
        return sMessages;
    }
}
