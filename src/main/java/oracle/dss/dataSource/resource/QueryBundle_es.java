/*
 * Supplies Spanish text for the query layer's error messages as a java.util.ListResourceBundle.
 * Callers look a message up by its English key through ResourceBundle.getBundle with a Spanish
 * locale. The inherited lookup reads the pairs returned by getContents once, on first use, into
 * its own map. Each value starts with a BIB- code and the translated sentence, and some carry a
 * {0} slot for a caller-supplied argument.
 */
package oracle.dss.dataSource.resource;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class by the _es suffix added to the bundle base name in
 * this package, so renaming or moving it stops it from being chosen for Spanish locales. The
 * lookup needs a public no-argument constructor, which the implicit default constructor provides.
 */
public class QueryBundle_es extends ListResourceBundle
{
    /**
     * Each inner array is one pair: index 0 is the lookup key and index 1 the message. Keys must
     * match the caller's string exactly, trailing characters included. For example, "submit
     * failed: " ends in a colon and a space, so a lookup of "submit failed:" finds nothing here,
     * and getObject throws MissingResourceException unless a parent bundle has that key. A {0}
     * marks where, in java.text.MessageFormat syntax, the first argument goes, as in "BIB-9525
     * Fallo al enviar: {0}."
     */
    static final Object[][] resources =
    {
        { "Could not invoke evaluator" ,
            "BIB-9505 No se ha podido llamar al evaluador: {0}." },
        { "MetadataManager not set" ,
            "BIB-9506 MetadataManager no definido." },
        { "No dimension source found for " ,
            "BIB-9507 No se ha encontrado ningún origen de dimensión {0}." },     
        { "OLAP service could not read cursor" ,
            "BIB-9508 Oracle OLAP no ha podido leer el cursor." },
        { "OLAP service did not create cursor" ,
            "BIB-9509 Oracle OLAP no ha creado el cursor." },
        { "OLAP source definition is not valid" ,
            "BIB-9510 La definición de origen de OLAP no es válida." },
        { "Illegal pivot operation" ,
            "BIB-9511 Operación PIVOT no válida." },
        { "Illegal swap operation" ,
            "BIB-9512 Operación de intercambio no válida." },
        { "Illegal swapEdges operation" ,
            "BIB-9513 Operación de intercambio de posiciones no válida." },
        { "Invalid dimension in findSelection" ,
            "BIB-9514 Dimensión no válida en findSelection." },
        { "No query defined" ,
            "BIB-9515 No se ha definido ninguna consulta." },             
        { "Invalid measure specified" ,
            "BIB-9516 Se han especificado medidas no válidas: {0}." },
        { "Could not undo: can't go back to null query" ,
            "BIB-9517 No se puede deshacer: No se puede volver a la consulta nula." },
        { "Could not set state: can't go back to null query" ,
            "BIB-9518 No se puede definir el estado: No se puede volver a la consulta nula." },
        { "Could not redo: can't go back to null query" ,
            "BIB-9519 No se puede rehacer: No se puede volver a la consulta nula." },
        { "Invalid saved DataSource state" ,
            "BIB-9520 El estado del origen de datos guardado no es válido." },
        { "Could not commit OLAPI transaction" ,
            "BIB-9522 No se ha podido confirmar la transacción de OLAP." },
        { "Could not find property" ,
            "BIB-9523 No se ha encontrado la propiedad." },
         { "No measures found in database" ,
            "BIB-9524 No se han encontrado medidas en la base de datos." },
         { "submit failed: " ,
            "BIB-9525 Fallo al enviar: {0}." },
         { "commit failed: " ,
            "BIB-9526 Fallo al confirmar: {0}." },
         { "Could not prepare OLAPI transaction" ,
            "BIB-9527 No se ha podido preparar la la transacción de OLAP." },
         { "Could not commit OLAPI transaction" ,
            "BIB-9528 No se ha podido confirmar la transacción de OLAP." },
         { "The OLAPI transaction is inactive" ,
            "BIB-9529 La transacción de OLAP está inactiva." },
         { "The OLAPI transaction was not prepared" ,
            "BIB-9530 La transacción de OLAP no estaba preparada." },
         { "Invalid hierarchy specified" ,
            "BIB-9531 Se ha especificado una jerarquía no válida: {0}." },
         { "Invalid dimension specified" ,
            "BIB-9532 Se ha especificado una dimensión no válida: {0}." },
         { "Invalid level specified" ,
            "BIB-9533 Se ha especificado un nivel no válido: {0}." },
         { "Invalid member specified" ,
            "BIB-9534 Se ha especificado un miembro no válido: {0}." },
         { "Invalid metadata specified" ,
            "BIB-9535 Se han especificado metadatos no válidos." },
         { "Illegal layout" ,
            "BIB-9536 Se ha especificado un diseño no válido" },
         { "MetadataManager could not load persistable object" ,
            "BIB-9537 MetadataManager no ha podido cargar un objeto persistente." },
         { "OLAP service interrupted" ,
            "BIB-9538 Se ha interrumpido la llamada a la base de datos." },
         { "Illegal asymmetric selection applied" ,
            "BIB-9539 Se ha aplicado una selección asimétrica que es inconsistente con el diseño." },
         { "Cannot aggregate non-numeric measure." ,
            "BIB-9542 No se puede agregar una medida no numérica." },
         { "Feature not supported in this version of Oracle OLAP." ,
            "BIB-9543 Función no soportada en esta versión de Oracle OLAP." },
         { "A time dimension is missing end date attribute information." ,
            "BIB-9544 Falta información del atributo de fecha de finalización en una dimensión de tiempo." },
         { "A time dimension is missing time span attribute information." ,
            "BIB-9545 Falta información del atributo de espacio de tiempo en una dimensión de tiempo." },
         { "Possible asymmetric selection improperly missing QDR dimension without VARIES member type." ,
            "BIB-9546 Puede que falte una dimensión en la QDR de una selección asimétrica sin el tipo de miembro VARIES." }
		 
    };
    /**
     * ListResourceBundle calls this when it first builds its lookup map. It hands back the shared
     * static array itself rather than a copy. Every key and value in it must be non-null, or that
     * first load throws NullPointerException.
     */
    protected Object[][] getContents()
    {
        // Edits to the array after the first lookup are not seen by this bundle, because the
        // inherited code answers from the map it built on that first load.
        return resources;
    }
}
