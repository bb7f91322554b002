/*
 * Supplies French text for the query layer's error messages through java.util.ListResourceBundle.
 * A caller passes a French locale to ResourceBundle.getBundle and then requests a message by its
 * English key. The pairs from getContents are read into the inherited lookup map on the first
 * request. Each message starts with a BIB- code, and several include a {0} slot that the caller
 * fills after lookup.
 */
package oracle.dss.dataSource.resource;

import java.util.ListResourceBundle;

/**
 * getBundle matches this class by its _fr suffix for French-language locales, including country
 * forms without their own class. The instance is created through the implicit public no-argument
 * constructor, so that constructor must stay public.
 */
public class QueryBundle_fr extends ListResourceBundle
{
    /**
     * Each row is {English key, French message}, and keys are compared as exact strings, so
     * trailing spaces and colons such as in "submit failed: " are part of the key. In
     * java.text.MessageFormat syntax, which the {0} slots follow, a doubled apostrophe as in
     * "d''appeler" renders as one literal apostrophe. Some French values, such as those for
     * BIB-9537 and BIB-9538, end with a space after the period, and that space is returned as part
     * of the text.
     */
    static final Object[][] resources =
    {
        { "Could not invoke evaluator" ,
            "BIB-9505 Impossible d''appeler l''évaluateur : {0}." },
        { "MetadataManager not set" ,
            "BIB-9506 Gestionnaire de métadonnées non défini." },
        { "No dimension source found for " ,
            "BIB-9507 Aucune source de dimension trouvée pour {0}." },     
        { "OLAP service could not read cursor" ,
            "BIB-9508 Oracle OLAP n'a pas pu lire le curseur." },
        { "OLAP service did not create cursor" ,
            "BIB-9509 Oracle OLAP n'a pas créé le curseur." },
        { "OLAP source definition is not valid" ,
            "BIB-9510 La définition de la source OLAP n'est pas valide." },
        { "Illegal pivot operation" ,
            "BIB-9511 Opération de permutation non autorisée." },
        { "Illegal swap operation" ,
            "BIB-9512 Opération de permutation non autorisée." },
        { "Illegal swapEdges operation" ,
            "BIB-9513 Opération de permutation des axes non autorisée." },
        { "Invalid dimension in findSelection" ,
            "BIB-9514 Dimension non valide dans findSelection." },
        { "No query defined" ,
            "BIB-9515 Aucune interrogation définie." },             
        { "Invalid measure specified" ,
            "BIB-9516 Indicateurs indiqués non valides : {0}." },
        { "Could not undo: can't go back to null query" ,
            "BIB-9517 Annulation impossible : impossible de revenir à une interrogation NULL." },
        { "Could not set state: can't go back to null query" ,
            "BIB-9518 Impossible de définir le statut : impossible de revenir à une interrogation NULL." },
        { "Could not redo: can't go back to null query" ,
            "BIB-9519 Impossible de rétablir : impossible de revenir à une interrogation NULL." },
        { "Invalid saved DataSource state" ,
            "BIB-9520 Statut de source de données enregistré non valide." },
        { "Could not commit OLAPI transaction" ,
            "BIB-9522 Validation de la transaction CORBA impossible." },
        { "Could not find property" ,
            "BIB-9523 Propriété introuvable." },
         { "No measures found in database" ,
            "BIB-9524 Aucun indicateur trouvé dans la base de données." },
         { "submit failed: " ,
            "BIB-9525 Echec de la soumission : {0}." },
         { "commit failed: " ,
            "BIB-9526 Echec de la validation (commit) : {0}." },
         { "Could not prepare OLAPI transaction" ,
            "BIB-9527 Impossible de préparer la transaction OLAP." },
         { "Could not commit OLAPI transaction" ,
            "BIB-9528 Impossible de valider la transaction OLAP." },
         { "The OLAPI transaction is inactive" ,
            "BIB-9529 La transaction OLAP n'est pas active." },
         { "The OLAPI transaction was not prepared" ,
            "BIB-9530 La transaction OLAP n'a pas été préparée." },
         { "Invalid hierarchy specified" ,
            "BIB-9531 Hiérarchie indiquée non valide : {0}." },
         { "Invalid dimension specified" ,
            "BIB-9532 Dimension indiquée non valide : {0}." },
         { "Invalid level specified" ,
            "BIB-9533 Niveau indiqué non valide : {0}." },
         { "Invalid member specified" ,
            "BIB-9534 Membre indiqué non valide : {0}." },
         { "Invalid metadata specified" ,
            "BIB-9535 Métadonnées indiquées non valides." },
         { "Illegal layout" ,
            "BIB-9536 Mise en page indiquée non valide." },
         { "MetadataManager could not load persistable object" ,
            "BIB-9537 Le Gestionnaire de métadonnées n'a pas pu charger d'objet persistant (Persistable). " },
         { "OLAP service interrupted" ,
            "BIB-9538 L'appel de base de données a été interrompu. " },
         { "Illegal asymmetric selection applied" ,
            "BIB-9539 Une sélection asymétrique non compatible avec la mise en page a été appliquée." },
         { "Cannot aggregate non-numeric measure." ,
            "BIB-9542 Agrégation d'un indicateur non numérique impossible." },
         { "Feature not supported in this version of Oracle OLAP." ,
            "BIB-9543 Fonction non prise en charge dans cette version d'Oracle OLAP." },
         { "A time dimension is missing end date attribute information." ,
            "BIB-9544 Informations relatives à l'attribut de date de fin manquantes pour une dimension temps." },
         { "A time dimension is missing time span attribute information." ,
            "BIB-9545 Informations relatives à l'attribut de durée manquantes pour une dimension temps." },
         { "Possible asymmetric selection improperly missing QDR dimension without VARIES member type." ,
            "BIB-9546 Une dimension est peut-être manquante dans une sélection asymétrique dans sa référence QDR sans le type de membre VARIE." }
		 
    };
    /**
     * The inherited ListResourceBundle calls this once, when it first needs its lookup map, and
     * gets the static array itself. A null key or value in any row makes that load throw
     * NullPointerException.
     */
    protected Object[][] getContents()
    {
        // Lookups after the first one use the map built from this array, so changing its elements
        // later has no effect on returned messages.
        return resources;
    }
}
