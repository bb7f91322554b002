/*
 * Supplies the Turkish (tr) text for the query and data-source error messages as a locale-specific
 * resource bundle. ResourceBundle.getBundle picks this class when the requested locale matches the
 * _tr suffix of the base name QueryBundle. The ListResourceBundle machinery then calls getContents
 * and builds a key-to-value lookup from the two-column table below. Each key is the English
 * message text, and each value is the localized message prefixed with its BIB error number. Keys
 * missing here are looked up in the parent bundle chain that getBundle sets up.
 */
package oracle.dss.dataSource.resource;

import java.util.ListResourceBundle;

/**
 * Only the contents table is supplied here, because ListResourceBundle already implements
 * handleGetObject and getKeys on top of getContents.
 */
public class QueryBundle_tr extends ListResourceBundle {

    /**
     * Kept public and argument-free because getBundle creates the bundle reflectively through a
     * no-argument constructor; removing or hiding it would make the Turkish lookup fall back to a
     * parent bundle.
     */
    public QueryBundle_tr() {
    }

    /**
     * Hands back the shared static table itself, not a copy, on every call; ListResourceBundle
     * reads it when it builds its lookup, so edits must be made in the table, not here.
     */
    protected Object[][] getContents() {
        return resources;
    }

    static final Object resources[][] = {
        {
            "Could not invoke evaluator", "BIB-9505 De\u011ferlendirici \u00E7a\u011Fr\u0131lamad\u0131: {0}."
        }, {
            "MetadataManager not set", "BIB-9506 Metaveri\u0130darecisi ayarlanmad\u0131."
        }, {
            "No dimension source found for ", "BIB-9507 {0} i\u00E7in boyut kayna\u011F\u0131 bulunamad\u0131."
        }, {
            "OLAP service could not read cursor", "BIB-9508 Oracle OLAP imleci okuyamad\u0131."
        }, {
            "OLAP service did not create cursor", "BIB-9509 Oracle OLAP imle\u00E7 yaratmad\u0131."
        }, {
            "OLAP source definition is not valid", "BIB-9510 OLAP kaynak tan\u0131m\u0131 ge\u00E7erli de\u011Fil."
        }, {
            "Illegal pivot operation", "BIB-9511 Ge\u00E7ersiz pivot i\u015Flemi."
        }, {
            "Illegal swap operation", "BIB-9512 Ge\u00E7ersiz takas i\u015Flemi."

        }, {
            "Illegal swapEdges operation", "BIB-9513 Ge\u00E7ersiz kenar takas i\u015Flemi."
        }, {
            "Invalid dimension in findSelection", "BIB-9514 findSelection i\u00E7inde ge\u00E7ersiz boyut."
        }, {
            "No query defined", "BIB-9515 Tan\u0131mlanan sorgu yok."
        }, {
            "Invalid measure specified", "BIB-9516 Ge\u00E7ersiz \u00F6l\u00E7\u00FCler belirlendi: {0}."

        }, {
            "Could not undo: can't go back to null query", "BIB-9517 Geri al\u0131nam\u0131yor: bo\u015F sorguya d\u00F6n\u00FClemiyor."

        }, {
            "Could not set state: can't go back to null query", "BIB-9518 Durum ayarlanam\u0131yor: bo\u015F sorguya d\u00F6n\u00FClemiyor."

        }, {
            "Could not redo: can't go back to null query", "BIB-9519 Yinelenemiyor: bo\u015F sorguya d\u00F6n\u00FClemiyor."

        }, {
            "Invalid saved DataSource state", "BIB-9520 Ge\u00E7ersiz kaydedilen VeriKayna\u011F\u0131 durumu."
        }, {
            "Could not commit OLAPI transaction", "BIB-9522 OLAP hareketi belle\u011Fe kaydedilemedi."
        }, {
            "Could not find property", "BIB-9523 \u00D6zellik bulunamad\u0131."
        }, {
            "No measures found in database", "BIB-9524 Veritaban\u0131nda \u00F6l\u00E7\u00FC bulunamad\u0131."
        }, {
            "submit failed: ", "BIB-9525 Teslim etme ba\u015Far\u0131s\u0131z: {0}."
        }, {
            "commit failed: ", "BIB-9526 Belle\u011Fe kaydetme ba\u015Far\u0131s\u0131z: {0}."
        }, {
            "Could not prepare OLAPI transaction", "BIB-9527 OLAP hareketi haz\u0131rlanamad\u0131."

        }, {
            "Could not commit OLAPI transaction", "BIB-9528 OLAP hareketi belle\u011Fe yaz\u0131lamad\u0131."

        }, {
            "The OLAPI transaction is inactive", "BIB-9529 OLAP hareketi etkin de\u011Fil."
        }, {
            "The OLAPI transaction was not prepared", "BIB-9530 OLAP hareketi haz\u0131r de\u011Fil."
        }, {
            "Invalid hierarchy specified", "BIB-9531 Ge\u00E7ersiz hiyerar\u015Fi belirlendi: {0}."
        }, {
            "Invalid dimension specified", "BIB-9532 Ge\u00E7ersiz boyut belirlendi: {0}."
        }, {
            "Invalid level specified", "BIB-9533 Ge\u00E7ersiz d\u00FCzey belirlendi: {0}."
        }, {
            "Invalid member specified", "BIB-9534 Ge\u00E7ersiz \u00FCye belirlendi: {0}."
        }, {
            "Invalid metadata specified", "BIB-9535 Ge\u00E7ersiz metaveri belirlendi."
        }, {
            "Illegal layout", "BIB-9536 Ge\u00E7ersiz d\u00FCzen belirlendi"
           }, {
            "MetadataManager could not load persistable object", "BIB-9537 MetaveriY\u00F6neticisi kal\u0131c\u0131 nesneyi y\u00FCkleyemedi."
        }, {
            "OLAP service interrupted", "BIB-9538 Veritaban\u0131 \u00E7a\u011Fr\u0131s\u0131 kesildi."
        },
{
            "Illegal asymmetric selection applied", "BIB-9539 D\u00FCzenle tutarl\u0131 olmayan asimetrik bir se\u00E7im uyguland\u0131."

        },
{
      "Cannot aggregate non-numeric measure.",
      "BIB-9542 Say\u0131sal olmayan \u00F6l\u00E7\u00FC birle\u015Ftirilemez."},
{
      "Feature not supported in this version of Oracle OLAP.",
      "BIB-9543 \u00D6zellik, bu Oracle OLAP s\u00FCr\u00FCm\u00FCnde desteklenmiyor."},
{
      "A time dimension is missing end date attribute information.",
      "BIB-9544 Zaman boyutunda biti\u015F tarihi \u00F6zellik bilgileri eksik."},
{
      "A time dimension is missing time span attribute information.",
      "BIB-9545 Zaman boyutunda zaman aral\u0131\u011F\u0131 \u00F6zellik bilgileri eksik."},
{
      "Possible asymmetric selection improperly missing QDR dimension without VARIES member type.",
      "BIB-9546 VARIES \u00FCye tipi kullan\u0131lmad\u0131\u011F\u0131 QDR nesnesindeki asimetrik se\u00E7imde eksik boyut olabilir."}
    };
}
