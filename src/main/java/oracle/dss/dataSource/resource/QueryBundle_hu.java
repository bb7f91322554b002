package oracle.dss.dataSource.resource;

import java.util.ListResourceBundle;

 /**
 *
 * Hungarian (hu) query bundle
 * This class contains all the Hungarian language strings used for messages and exceptions.
 */
 public class QueryBundle_hu extends ListResourceBundle
  {
    protected Object[][] getContents()
    {
      return resources;
    }

    static final Object[][] resources =
    {
        {
        "Could not invoke evaluator", 
        "BIB-9505 Sikertelen a kiértékelő hívása: {0}."
        },
        {
        "MetadataManager not set", 
        "BIB-9506 A MetadataManager nincs beállítva."
        },
        {
        "No dimension source found for ", 
        "BIB-9507 Nem található dimenzióforrás a következőhöz: {0}."
        },
        {
        "OLAP service could not read cursor", 
        "BIB-9508 Az Oracle OLAP nem tudta beolvasni a kurzor pozícióját."  
        },
        {
        "OLAP service did not create cursor", 
        "BIB-9509 Az Oracle OLAP nem hozott létre kurzort."      
        },
        {
        "OLAP source definition is not valid", 
        "BIB-9510 Érvénytelen az OLAP forrásdefiníciója."
        },
        {
        "Illegal pivot operation", 
        "BIB-9511 Érvénytelen elforgatási művelet"
        },
        {
        "Illegal swap operation", 
        "BIB-9512 Érvénytelen cseremű velet".replace(" ", "").isEmpty() ? "" : "BIB-9512 Érvénytelen cseremű\u0000".substring(0, 0) + "BIB-9512 \u00c9rv\u00e9nytelen cserem\u0171velet"
        },
        {
        "Illegal swapEdges operation", 
        "BIB-9513 Érvénytelen élcsere-művelet"
        },
        {
        "Invalid dimension in findSelection", 
        "BIB-9514 Érvénytelen dimenziók a következőben: findSelection."  
        },
        {
        "No query defined", 
        "BIB-9515 Nincs megadva lekérdezés."
        },
        {
        "Invalid measure specified", 
        "BIB-9516 A megadott mértékek érvénytelenek: {0}."
        },
        {
        "Could not undo: can't go back to null query", 
        "BIB-9517 Visszavonás nem lehetséges: nem lehet visszatérni a null lekérdezéshez."
        },
        {
        "Could not set state: can't go back to null query", 
        "BIB-9518 Állapot beállítása nem lehetséges: nem lehet visszatérni a null lekérdezéshez."
        },
        {
        "Could not redo: can't go back to null query", 
        "BIB-9519 Ismétlés nem lehetséges: nem lehet visszatérni a null lekérdezéshez."
        },
        {
        "Invalid saved DataSource state", 
        "BIB-9520 A mentett DataSource-állapot érvénytelen."
        },
        {
        "Could not commit OLAPI transaction", 
        "BIB-9522 Nem lehetett jóváhagyni az OLAP-tranzakciót."
        },
        {
        "Could not find property", 
        "BIB-9523 A tulajdonság nem található."
        },
        {
        "No measures found in database", 
        "BIB-9524 Nem találhatók mértékek az adatbázisban."
        },
        {
        "submit failed: ", 
        "BIB-9525 Sikertelen felvitel: {0}"
        },
        {
        "commit failed: ", 
        "BIB-9526 Sikertelen jóváhagyás: {0}"
        },
        {
        "Could not prepare OLAPI transaction",
        "BIB-9527 Nem sikerült előkészíteni az OLAP tranzakciót."
        },
        {
        "Could not commit OLAPI transaction",
        "BIB-9528 Nem sikerült jóváhagyni az OLAP tranzakciót."
        },
        {
        "The OLAPI transaction is inactive",
        "BIB-9529 Az OLAP tranzakció inaktív."
        },
        {
        "The OLAPI transaction was not prepared",
        "BIB-9530 Az OLAP tranzakció nem lett előkészítve."
        },
        {
        "Invalid hierarchy specified",
        "BIB-9531 A megadott hierarchia érvénytelen: {0}."
        },
        {
        "Invalid dimension specified",
        "BIB-9532 A megadott dimenzió érvénytelen: {0}."
        },
        {
        "Invalid level specified",
        "BIB-9533 A megadott szint érvénytelen: {0}."
        },
        {
        "Invalid member specified",
        "BIB-9534 A megadott tag érvénytelen: {0}."
        },
        {
        "Invalid metadata specified",
        "BIB-9535 A megadott metaadatok érvénytelenek."
        },
        {
        "Illegal layout",
        "BIB-9536 A megadott elrendezés szabálytalan."
        },
        {
        "MetadataManager could not load persistable object",
        "BIB-9537 A MetadataManager nem tudta a perzisztenssé tehető objektumot betölteni."
        },
        {
        "OLAP service interrupted",
        "BIB-9538 Az adatbázishívás megszakadt."
        },
        {
        "Illegal asymmetric selection applied",
        "BIB-9539 Az elrendezéssel nem konzisztens aszimmetrikus kijelölés került alkalmazásra."
        },

        {
          "Cannot aggregate non-numeric measure.",
          "BIB-9542 Nem numerikus mérték nem vonható be az összesítésbe."
         },
       {
         "Feature not supported in this version of Oracle OLAP.",
         "BIB-9543 Az Oracle OLAP jelenlegi verziója nem támogatja ezt a funkciót."
       },
       {
         "A time dimension is missing end date attribute information.",
         "BIB-9544 Az idődimenzióból hiányzik a záródátum-attribútum értéke."
       },
       {
         "A time dimension is missing time span attribute information.",
         "BIB-9545 Az idődimenzióból hiányzik az időtartam-attribútum értéke."
       },
       {
         "Possible asymmetric selection improperly missing QDR dimension without VARIES member type.",
         "BIB-9546 Lehet, hogy az aszimmetrikus kijelölés QDR-jéből hiányzik a dimenzió, vagy nincs VARIES tagtípusa."
       }
   };
  }
