/*
 * Supplies Hungarian text for the query layer's labels and error messages as a
 * java.util.ListResourceBundle whose keys are English phrases. ResourceBundle.getBundle picks this
 * class by its _hu suffix for a Hungarian locale, and the base class calls getContents to fill its
 * lookup table from the one static array. Most error values put a BIB-90xx code before the
 * translated sentence. Some entries, such as the property names, map to their key unchanged.
 */
package oracle.dss.dataSource.common.resource;

import java.util.ListResourceBundle;

/**
 * Lookups for keys not listed in the array pass to the parent bundles that
 * ResourceBundle.getBundle links in, following the standard locale fallback chain.
 */
public class QueryCommonBundle_hu extends ListResourceBundle
{

/**
 * Returns the shared static array itself, not a copy. ListResourceBundle reads it once, on the
 * first lookup, and copies the pairs into its own map, so edits to the array after that point do
 * not change lookup results.
 */
protected Object[][] getContents() {
    return resourceArray;
}

/**
 * Each row is a {key, value} pair, and a key must match exactly, including any trailing text:
 * "Could not copy event: " ends in a colon and a space. A null key or value makes the first lookup
 * throw NullPointerException. getString returns each value as stored, so placeholders such as {0},
 * {1} and {2} stay unfilled until the text is passed through java.text.MessageFormat. For example,
 * formatting the edge, dimension and index entry with 1, 2 and 5 ends the message with "1, 2 és
 * 5." The "Subtotal" value puts its {0} argument in front of the Hungarian word.
 */
static final Object[][] resourceArray = {
    {"Query","Lekérdezés"},
{"QueryManager","QueryManager"},
{"AutoUpdate","AutoUpdate"},
{"Database","Adatbázis"},
{"queryManager","queryManager"},
{"SuppressColumns","SuppressColumns"},
{"SuppressRows","SuppressRows"},
{"SuppressPages","SuppressPages"},
{"Grand Total","Végösszeg"},
{"Subtotal","{0} Részösszeg"},
{"Invalid edge for suppression","BIB-9000 Érvénytelen él az elhagyáshoz."},
{"No Suppression","Nincs elhagyás."},
{"Suppress NA Only","Csak az NA értékek elhagyása"},
{"Suppress Zero Only","Csak a nullák elhagyása"},
{"Suppress NA and Zero","NA és nullák elhagyása"},
{"UndoCount","UndoCount"},
{"No constructor that takes a QueryManagerObject type","BIB-9004 Nincs konstruktor a QueryManagerObject típushoz."},
{"Could not find createComponentObject on BISession object","BIB-9005 Nem sikerült meghívni a createComponentObjectet a BISession-objektummal."},
{"Could not copy event: ","BIB-9006 Nem sikerült a következő esemény másolása: {0}."},
{"measure argument must not be null in initCubeQuery","BIB-9007 Az initCubeQueryben a mértékargumentum nem lehet null."},
{"dimensions and measures arguments must not both be null in initQuery","BIB-9008 A dimenzió és a mértékargumentumok mindegyike nem lehet null az initQueryban."},
{"Could not create cursor","BIB-9009 Az Oracle OLAP nem tudot kurzort létrehozni."},
{"Index out of range in metadata cursor for edge, dimension, index: ","BIB-9010 Tartományon kívüli index a metaadatkurzornál a következő élhez, dimenzióhoz és indexhez: {0}, {1} és {2}."},
{"Dimension out of range in metadata cursor for edge, dimension: ","BIB-9011 Tartományon kívüli dimenzió a metaadatkurzornál a következő élhez és dimenzióhoz: {0} és {1}."},
{"Measures","Mértékek"},
{"DefaultColumnCount","DefaultColumnCount"},
{"DefaultRowCount","DefaultRowCount"},
{"Selection argument must not be null","BIB-9012 A kiválasztási argumentum nem lehet null."},
{"Could not create new instance of DataSource or subclass when cloning","BIB-9013 Klónozáskor nem sikerült a QueryManager új példányát vagy alosztályát létrehozni."},
{"Dimension argument must not be null in setUniverse","BIB-9014 A setUniverse-ben nem lehet null a dimenzióargumentum."},
{"Invalid dimension in getUniverseSelection","BIB-9015 Érvénytelen dimenzió a getUniverseSelectionben."},
{"Could not find property","BIB-9016 A tulajdonság nem található."},
{"Could not redo","BIB-9017 Ismét parancs sikertelen."},
{"QueryManager has not been set","BIB-9018 A QueryManager tulajdonsága nincs beállítva."},
{"No BISession object set","BIB-9020 Nincs megadva BISession objektum."},
{"Middle tier proxy not set","BIB-9021 A középsőréteg-proxy nincs megadva; a QueryManager használata előtt a setSessiont meg kell hívni."},
{"Could not construct a new BISession object.","BIB-9022 Nem sikerült új BISession-objektumot létrehozni."},
{"Could not call setDeploymentOption on new BISession object","BIB-9023 Nem sikerült meghívni a setDeploymentOptiont az új BISession-objektummal."},
{"Could not call connect on new BISession object","BIB-9024 Nem siekrült meghívni a connect függvényt az új BISession-objektummal."},
{"Could not call createComponentObject on BISession object","BIB-9025 Nem sikerült meghívni a createComponentObjectet a BISession-objektummal."},
{"Could not find getApplicationModule in BISession class","BIB-9026 Nem sikerült megtalálni a getApplicationModule-t a BISession-osztályban."},
{"Call to createComponentObject on BISession object failed.","BIB-9029 A createComponentObject hívása a BISession-objektummal sikertelen volt."},
{"Cloning not supported in design time.","BIB-9030 Tervezés közben a klónozás nem támogatott."},
{"Could not initialize application module, middle tier, or get proxy","BIB-9031 Nem sikerült inicializálni az alkalmazásmodult vagy a középső réteget, illetve a proxyt megállapítani."},
{"Invalid measure specified","BIB-9032 A megadott mértékek érvénytelenek: {0}."},
{"Invalid hierarchy specified","BIB-9033 A megadott hierarchia érvénytelen: {0}."},
{"Invalid metadata specified","BIB-9034 A megadott metaadatok érvénytelenek."},
{"Could not undo","BIB-9036 Visszavonás parancs sikertelen."},
{"Dimension argument must not be null in setTotal","BIB-9037 A setTotal dimenzióargumentuma nem lehet null."},
{"Invalid dimension in getTotal","BIB-9038 A getTotal érvénytelen dimenziót tartalmaz."},
{"Bad edge argument","BIB-9039 Az élargumentum érvénytelen, vagy nincs elrendezés."},
{"Bad layer argument","BIB-9040 A rétegargumentum érvénytelen."},
{"Cannot total the measure dimension","BIB-9041 A mértékdimenzió nem összegezhető."},
{"Metadata Manager cannot return the measure dimension","BIB-9042 A MetadataManager nem tudja visszaadni a mértékdimenziót."},
{"Illegal property value","BIB-9043 Szabálytalan tulajdonságérték."}
};
}
