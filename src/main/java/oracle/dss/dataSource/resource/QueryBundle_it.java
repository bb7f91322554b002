/*
 * Supplies the Italian message texts for the query layer by way of java.util.ListResourceBundle.
 * The base class obtains the static resources table through getContents and maps each English key
 * to its Italian text, which begins with a BIB error code. ResourceBundle selects this class for
 * an Italian locale that has no more specific bundle. Lookups for keys that are absent here
 * continue in the parent bundle chain.
 */
package oracle.dss.dataSource.resource;

import java.util.ListResourceBundle;

/**
 *
 * Italian (it) query bundle
 * This class contains all the Italian language strings used for messages and exceptions.
 */
public class QueryBundle_it extends ListResourceBundle
{
  /**
   * The base class invokes this method, not callers, the first time a key is looked up or the keys
   * are listed. The pairs are copied into a cached map at that point, so this method is not
   * consulted for later lookups.
   */
  protected Object[][] getContents()
  {
    // Returns the static table directly. Its inner arrays remain mutable even though the field is
    // final, and the base class reads them in whatever state they are in at its first load.
    return resources;
  }

  /**
   * Rows are {key, text} pairs whose keys match those of the other language bundles with the same
   * base name, so one message key resolves to the text of whichever locale is selected. Matching
   * is exact, including the trailing space and colon in keys like "commit failed: ". Where a text
   * holds {0}, the caller's single argument goes there under MessageFormat rules. For example,
   * BIB-9531 formatted with the argument Geografia gives "BIB-9531 Gerarchia specificata non
   * valida: Geografia.".
   */
  static final Object[][] resources =
  {
    {
    "Could not invoke evaluator",
    "BIB-9505 Impossibile richiamare la funzione di valutazione: {0}."
    },
    {
    "MetadataManager not set",
    "BIB-9506 Metadata Manager non impostato."
    },
    {
    "No dimension source found for ",
    "BIB-9507 Nessuna origine di dimensione trovata per {0}."
    },
    {
    "OLAP service could not read cursor",
    "BIB-9508 Oracle OLAP non è riuscito a leggere il cursore."
    },
    {
    "OLAP service did not create cursor",
    "BIB-9509 Oracle OLAP non ha creato il cursore."
    },
    {
    "OLAP source definition is not valid",
    "BIB-9510 La definizione dell'origine OLAP non è valida."
    },
    {
    "Illegal pivot operation",
    "BIB-9511 Operazione di pivot non consentita."
    },
    {
    "Illegal swap operation",
    "BIB-9512 Operazione di swapping non consentita."
    },
    {
    "Illegal swapEdges operation",
    "BIB-9513 Operazione di swapping dei bordi non consentita."
    },
    {
    "Invalid dimension in findSelection",
    "BIB-9514 Dimensione in findSelection non valida."
    },
    {
    "No query defined",
    "BIB-9515 Nessuna query definita."
    },
    {
    "Invalid measure specified",
    "BIB-9516 Misure specificate non valide: {0}."
    },
    {
    "Could not undo: can't go back to null query",
    "BIB-9517 Impossibile annullare l'operazione: impossibile tornare alla query nulla."
    },
    {
    "Could not set state: can't go back to null query",
    "BIB-9518 Impossibile impostare lo stato: impossibile tornare alla query nulla."
    },
    {
    "Could not redo: can't go back to null query",
    "BIB-9519 Impossibile ripetere l'operazione: impossibile tornare alla query nulla."
    },
    {
    "Invalid saved DataSource state",
    "BIB-9520 Stato dell'origine dati salvato non valido."
    },
    {
    "Could not commit OLAPI transaction",
    "BIB-9522 Impossibile eseguire il commit sulla transazione OLAP."
    },
    {
    "Could not find property",
    "BIB-9523 Impossibile trovare la proprietà."
    },
    {
    "No measures found in database",
    "BIB-9524 Nessuna misura trovata nel database."
    },
    {
    "submit failed: ",
    "BIB-9525 Sottomissione non riuscita: {0}."
    },
    {
    "commit failed: ",
    "BIB-9526 Esecuzione del commit non riuscita: {0}."
    },
    {
    "Could not prepare OLAPI transaction",
    "BIB-9527 Impossibile preparare la transazione OLAP."
    },
    {
    "Could not commit OLAPI transaction",
    "BIB-9528 Impossibile eseguire il commit sulla transazione OLAP."
    },
    {
    "The OLAPI transaction is inactive",
    "BIB-9529 Transazione OLAP non attiva."
    },
    {
    "The OLAPI transaction was not prepared",
    "BIB-9530 Transazione OLAP non preparata."
    },
    {
    "Invalid hierarchy specified",
    "BIB-9531 Gerarchia specificata non valida: {0}."
    },
    {
    "Invalid dimension specified",
    "BIB-9532 Dimensione specificata non valida: {0}."
    },
    {
    "Invalid level specified",
    "BIB-9533 Livello specificato non valido: {0}."
    },
    {
    "Invalid member specified",
    "BIB-9534 Membro specificato non valido: {0}."
    },
    {
    "Invalid metadata specified",
    "BIB-9535 Metadati specificati non validi."
    },
    {
    "Illegal layout",
    "BIB-9536 Layout specificato non consentito."
    },
    {
    "MetadataManager could not load persistable object",
    "BIB-9537 Metadata Manager non è riuscito a caricare l'oggetto di persistenza."
    },
    {
    "OLAP service interrupted",
    "BIB-9538 Chiamata del database interrotta."
    },
    {
    "Illegal asymmetric selection applied",
    "BIB-9539 Applicata selezione asimmetrica incongruente con il layout."
    },
  {
  "Cannot aggregate non-numeric measure.",
  "BIB-9542 Impossibile aggregare una misura non numerica."
  },
  {
  "Feature not supported in this version of Oracle OLAP.",
  "BIB-9543 Funzione non supportata in questa versione di Oracle OLAP."
  },
  {
  "A time dimension is missing end date attribute information.",
  "BIB-9544 Informazioni sull'attributo di data di fine mancanti in una dimensione tempo."
  },
  {
  "A time dimension is missing time span attribute information.",
  "BIB-9545 Informazioni sull'attributo di arco di tempo mancanti in una dimensione tempo."
  },
  {
  "Possible asymmetric selection improperly missing QDR dimension without VARIES member type.",
  "BIB-9546 Dimensione mancante nell'oggetto QDR di una selezione asimmetrica senza il tipo di membro VARIES."
  }
  };
}
