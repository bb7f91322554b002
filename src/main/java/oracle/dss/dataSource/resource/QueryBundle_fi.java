/*
 * Provides the Finnish messages for the query layer's errors as a java.util.ListResourceBundle.
 * Code asks ResourceBundle.getBundle for this base name with a Finnish locale, then fetches a
 * message by its English key. The inherited lookup loads the pairs from getContents into a map on
 * the first request and answers later requests from that map. Every message opens with a BIB-
 * code, and those containing {0} take one caller-supplied argument.
 */
package oracle.dss.dataSource.resource;

import java.util.ListResourceBundle;

/**
 * getBundle selects this class by its _fi suffix for any locale whose language is Finnish,
 * including country variants that have no class of their own. It relies on the implicit public
 * no-argument constructor to create the instance.
 */
public class QueryBundle_fi extends ListResourceBundle
{
    /**
     * Each row pairs an English key at index 0 with its Finnish message at index 1. Matching is
     * exact and case-sensitive, so "commit failed: " must be requested with its colon and trailing
     * space. A value such as "BIB-9531 Määritetty virheellinen hierarkia: {0}." expects the caller
     * to substitute one argument at {0} with java.text.MessageFormat after fetching it.
     */
    static final Object[][] resources =
    {
        { "Could not invoke evaluator" ,
            "BIB-9505 Arviointiohjelmaa ei voitu käynnistää: {0}." },
        { "MetadataManager not set" ,
            "BIB-9506 MetadataManager-objektia ei ole määritetty." },
        { "No dimension source found for " ,
            "BIB-9507 Dimensiolähdettä ei löydy kohteelle {0}." },     
        { "OLAP service could not read cursor" ,
            "BIB-9508 Oracle OLAP ei voi lukea kohdistinta." },
        { "OLAP service did not create cursor" ,
            "BIB-9509 Oracle OLAP ei luonut kohdistinta." },
        { "OLAP source definition is not valid" ,
            "BIB-9510 OLAP-lähteen määritys ei ole sallittu." },
        { "Illegal pivot operation" ,
            "BIB-9511 Virheellinen Pivot-toiminto" },
        { "Illegal swap operation" ,
            "BIB-9512 Virheellinen vaihtotoiminto." },
        { "Illegal swapEdges operation" ,
            "BIB-9513 Virheellinen reunojenvaihtotoiminto." },
        { "Invalid dimension in findSelection" ,
            "BIB-9514 Virheellinen dimensio findSelection-metodissa." },
        { "No query defined" ,
            "BIB-9515 Kyselyä ei ole määritetty." },             
        { "Invalid measure specified" ,
            "BIB-9516 Määritetty virheellisiä mittareita: {0}." },
        { "Could not undo: can't go back to null query" ,
            "BIB-9517 Ei voi kumota: ei voi palauttaa tyhjään kyselyyn." },
        { "Could not set state: can't go back to null query" ,
            "BIB-9518 Tilaa ei voi määrittää: ei voi palauttaa tyhjään kyselyyn." },
        { "Could not redo: can't go back to null query" ,
            "BIB-9519 Ei voi tehdä uudelleen: ei voi palauttaa tyhjään kyselyyn." },
        { "Invalid saved DataSource state" ,
            "BIB-9520 Virheellinen tallennettu DataSource-tila." },
        { "Could not commit OLAPI transaction" ,
            "BIB-9522 OLAP-tapahtumaa ei voitu vahvistaa." },
        { "Could not find property" ,
            "BIB-9523 Ominaisuutta ei löytynyt." },
         { "No measures found in database" ,
            "BIB-9524 Tietokannasta ei löydy mittareita." },
         { "submit failed: " ,
            "BIB-9525 Lähetys epäonnistui: {0}." },
         { "commit failed: " ,
            "BIB-9526 Vahvistus epäonnistui: {0}." },
         { "Could not prepare OLAPI transaction" ,
            "BIB-9527 OLAP-tapahtumaa ei voitu valmistella." },
         { "Could not commit OLAPI transaction" ,
            "BIB-9528 OLAP-tapahtumaa ei voitu vahvistaa." },
         { "The OLAPI transaction is inactive" ,
            "BIB-9529 OLAP-tapahtuma ei ole käytössä." },
         { "The OLAPI transaction was not prepared" ,
            "BIB-9530 OLAP-tapahtumaa ei valmisteltu." },
         { "Invalid hierarchy specified" ,
            "BIB-9531 Määritetty virheellinen hierarkia: {0}." },
         { "Invalid dimension specified" ,
            "BIB-9532 Määritetty virheellinen dimensio: {0}." },
         { "Invalid level specified" ,
            "BIB-9533 Määritetty virheellinen taso: {0}." },
         { "Invalid member specified" ,
            "BIB-9534 Määritetty virheellinen jäsen: {0}." },
         { "Invalid metadata specified" ,
            "BIB-9535 Määritetty virheellisiä metatietoja." },
         { "Illegal layout" ,
            "BIB-9536 Määritetty virheellinen asettelu" },
         { "MetadataManager could not load persistable object" ,
            "BIB-9537 MetadataManager ei voi ladata persistable-objektia." },
         { "OLAP service interrupted" ,
            "BIB-9538 Tietokantakutsu keskeytettiin." },
         { "Illegal asymmetric selection applied" ,
            "BIB-9539 Käytetty epäsymmetrinen valinta ei ole yhdenmukainen asettelun kanssa." },
         { "Cannot aggregate non-numeric measure." ,
            "BIB-9542 Ei-numeeriselle mittarille ei voi tehdä koostetta." },
         { "Feature not supported in this version of Oracle OLAP." ,
            "BIB-9543 Toimintoa ei tueta tässä Oracle OLAP -versiossa." },
         { "A time dimension is missing end date attribute information." ,
            "BIB-9544 Ajan dimensiosta puuttuu päättymispäivämäärän määritteen tiedot." },
         { "A time dimension is missing time span attribute information." ,
            "BIB-9545 Ajan dimensiosta puuttuu aikavälin määritteen tiedot." },
         { "Possible asymmetric selection improperly missing QDR dimension without VARIES member type." ,
            "BIB-9546 Epäsymmetrisen valinnan QDR-kohteesta, jossa ei ole VARIES-jäsentyyppiä, puuttuu ehkä dimensio." }
		 
    };
    /**
     * Called by the inherited ListResourceBundle code when it builds its lookup map on first use.
     * It returns the static array directly. Any null key or value found during that load raises
     * NullPointerException.
     */
    protected Object[][] getContents()
    {
        // Later edits to the returned array do not alter lookups already served, since the
        // inherited code works from the map it filled once.
        return resources;
    }
}
