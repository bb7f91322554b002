/*
 * Supplies Czech text for metadata manager error messages through Java's ListResourceBundle
 * mechanism. Public constants hold the string keys, and a static two-column array pairs each key
 * with its message. ResourceBundle lookups use that array through getContents.
 */
package oracle.dss.metadataManager.common.resource;

import java.util.ListResourceBundle;

/**
 * The _cs suffix lets ResourceBundle.getBundle pick this class for Czech locales. Keys it lacks
 * are looked up in the parent bundle.
 */
public class MetadataManagerCommonBundle_cs extends ListResourceBundle
{
    /**
     * Returns the shared static array itself. ListResourceBundle reads it once, on the first
     * lookup, to build its key table.
     */
    protected Object[][] getContents()
    {
        return sMessageStrings;
    }

    /**
     * Keys are numeric strings because ListResourceBundle keys must be Strings. The values run
     * from 10300 to 10315 with no repeats, so each constant selects exactly one row below.
     */
    static final public String EXC_BIND_CONTEXT  = "10300";
    static final public String EXC_INVALID_ATTRS  = "10301";
    static final public String EXC_INVALID_NAME  = "10302";
    static final public String EXC_INVALID_OBJ  = "10303";
    static final public String EXC_INVALID_SEARCH_CONTROL  = "10304";
    static final public String EXC_NAME_ALREADY_BOUND  = "10305";
    static final public String EXC_NAME_NOT_FOUND  = "10306";
    static final public String EXC_NO_PERMISSION  = "10307";
    static final public String EXC_NOT_CONTEXT  = "10308";
    static final public String EXC_OP_NO_SUPPORT = "10309";
    static final public String EXC_UNKNOWN = "10310";
    static final public String EXC_ATTR_MOD = "10311";
    static final public String EXC_NOT_AW_OBJ = "10312";
    static final public String EXC_CIRCULAR_REF = "10313";
    static final public String EXC_OLAP_NAME_ALREADY_BOUND = "10314";
    static final public String EXC_INVALID_FOLDER = "10315";
    
    /**
     * Each row is a key and its Czech text. Texts containing {0} keep that placeholder literally
     * unless the caller formats the string, for example with MessageFormat, passing the name as
     * the first argument.
     */
    static final private Object[][] sMessageStrings  =
    {
        { EXC_BIND_CONTEXT                      , "Nebylo možné vázat kontext."},
        { EXC_INVALID_ATTRS                     , "Specifikovaný atribut nebyl platný."},
        { EXC_INVALID_NAME                      , "Název {0} byl neplatný; název nesmí být prázdný řetězec."},
        { EXC_INVALID_OBJ                       , "Byl specifikován neplatný objekt."},
        { EXC_INVALID_SEARCH_CONTROL            , "Bylo specifikováno neplatné řízení vyhledávání."},
        { EXC_NAME_ALREADY_BOUND                , "Objekt s názvem {0} již existuje."},
        { EXC_NAME_NOT_FOUND                    , "Objekt s názvem {0} nebylo možné najít."},
        { EXC_NO_PERMISSION                     , "Uživatel neměl dostatečná oprávnění k provedení operace."},
        { EXC_NOT_CONTEXT                       , "Objekt nebyl platným kontextem."},
        { EXC_OP_NO_SUPPORT                     , "Tato operace není v současnosti podporována."},
        { EXC_UNKNOWN                           , "Vyskytla se neznámá výjimka."},
        { EXC_ATTR_MOD                          , "Vyskytla se chyba při přidávání, odstraňování nebo úpravě atributů."},
        { EXC_NOT_AW_OBJ                        , "Nelze získat název objektu pracovního prostoru analytiky, protože objekt nepředstavuje objekt pracovního prostoru analytiky."},
        { EXC_CIRCULAR_REF                      , "Byl zjištěn cyklický odkaz."},
        { EXC_OLAP_NAME_ALREADY_BOUND           , "Objekt Oracle OLAP s názvem {0} určený pouze ke čtení již existuje a nelze jej přepsat.  Zvolte jiný název." },
        { EXC_INVALID_FOLDER                    , "Neplatná cesta ke složce." }
    };
}
