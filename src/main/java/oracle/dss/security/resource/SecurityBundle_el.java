/*
 * Supplies Greek-language message texts for security configuration, authentication, connection and
 * DAD-file errors as a ListResourceBundle, together with static helpers that prefix a message from
 * any bundle with a product code and its key. Most keys are numeric codes, and a few symbolic keys
 * hold driver and tier names. Some texts contain MessageFormat placeholders such as {0}. Callers
 * pass a key and a bundle to getResourceString, which reads the text from that bundle, optionally
 * fills its placeholders, and then wraps it in the fixed "{0}-{1} {2}" pattern.
 */
package oracle.dss.security.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * The _el suffix follows the Java locale naming convention, so ResourceBundle.getBundle picks this
 * class when the requested language is Greek; the two static helpers work on whatever bundle they
 * are handed, not on this one.
 */
public class SecurityBundle_el extends ListResourceBundle
{

    /**
     * ListResourceBundle calls this to build its key lookup, so each row must be a two-element
     * pair of key first and text second.
     */
    public Object[][] getContents()
    {
        return sMessageStrings;
    }
    
    /**
     * The numeric keys are not contiguous, and the index comments on the first four rows are not
     * keys; lookups use only the first element of each row.
     */
    private static final Object sMessageStrings[][] = {
        {   // 0
            "17100",
            "Δεν προσδιορίστηκαν ρυθμίσεις διαμόρφωσης." 
        },
        {   // 1
            "17101",
            "Το αρχείο διαμόρφωσης {0} δεν βρέθηκε."
        },
        {   // 2
           "17102",
           "Το αντικείμενο BISession δεν τροφοδοτήθηκε με τις απαιτούμενες καταχωρήσεις."
        },
        {   // 3
           "17103",
           "Παρουσιάστηκε εξαίρεση κατά την ανάγνωση του αρχείου διαμόρφωσης."
        },
        {
            "17104",
            "Δεν προσδιορίστηκε το όνομα κλάσης του προγράμματος οδήγησης αυθεντικοποίησης με δυνατότητα άμεσης τοποθέτησης."
        },
        {
            "17105",
            "Δεν προσδιορίστηκε το όνομα κλάσης του προγράμματος οδήγησης σύνδεσης με δυνατότητα άμεσης τοποθέτησης."
        },
        {
            "17106",
            "Λείπουν απαιτούμενες καταχωρήσεις στις ρυθμίσεις διαμόρφωσης - προσδιορίστε 5 καταχωρήσεις που να εξαρτώνται από τα προγράμματα οδήγησης."
        },
        {
            "17107",
            "Μη αποδεκτές ρυθμίσεις αρχείου διαμόρφωσης για τον εξής λόγο: {0}."
        },
        {
            "17108",
            "Μη αποδεκτό πρώτο πεδίο στη γραμμή με αριθμό {0}."
        },
        {
            "17109",
            "Μη αποδεκτό δεύτερο πεδίο στη γραμμή με αριθμό {0}."
        },
        {
            "17110",
            "Μη αποδεκτό τρίτο πεδίο στη γραμμή με αριθμό {0}."
        },
        {
            "17111",
            "Μη αποδεκτό τέταρτο πεδίο στη γραμμή με αριθμό {0}."
        },
        {
            "17112",
            "Δεν έγινε αρχικοποίηση του αρχείου διαμόρφωσης."
        },
        {
            "17113",
            "Δεν είναι δυνατή η συνέχιση της λειτουργίας για τον εξής λόγο: {0} "
        },
        {
            "17114",
            "Δεν προσδιορίστηκε το όνομα κλάσης του προγράμματος οδήγησης κοινότητας χρηστών με δυνατότητα άμεσης τοποθέτησης."
        },
        {
            "17115",
            "Επιτρέπεται ο προσδιορισμός κοινότητας χρηστών με δυνατότητα άμεσης τοποθέτησης μόνο για την περίοδο λειτουργίας."
        },
        {
            "17116",
            "Δεν βρέθηκε η κλάση προγράμματος οδήγησης κοινότητας χρηστών με δυνατότητα άμεσης τοποθέτησης {0}."
        },
        {
            "17148",
            "Μη αποδεκτή ροή δεδομένων."
        },
        {
            "17149",
            "Παρουσιάστηκε άγνωστη ή μη αναμενόμενη εξαίρεση SQL."
        },
        {
            "17150",
            "Παρουσιάστηκε άγνωστη ή μη αναμενόμενη εξαίρεση Java."
        },
        {
            "17200",
            "Δεν βρέθηκε η κλάση προγράμματος οδήγησης αυθεντικοποίησης με δυνατότητα άμεσης τοποθέτησης {0}."
        },
        {
            "17201",
            "Δεν ήταν δυνατή η δημιουργία στιγμιότυπου λειτουργίας της κλάσης {0}."
        },
        {
            "17202",
            "Η αυθεντικοποίηση του επιπέδου {0} απέτυχε."
        },
        {
            "17204",
            "Το BISession δεν περιέχει BISecurityConstants.BIUSER."
        },
        {
            "17250",
            "Δεν βρέθηκε η κλάση προγράμματος οδήγησης σύνδεσης με δυνατότητα άμεσης τοποθέτησης {0}."
        },
        {
            "17251",
            "Δεν ήταν δυνατή η δημιουργία στιγμιότυπου λειτουργίας της κλάσης προγράμματος οδήγησης {0}."
        },
        {
            "17252",
            "Ο τύπος σύνδεσης {0} απέτυχε."
        },
        {
            "17254",
            "Δεν προσδιορίστηκαν πληροφορίες χρήστη ΣΔΒΔ."
        },
        {
            "17255",
            "Δεν προσδιορίστηκαν πληροφορίες χρήστη περιορισμένων δυνατοτήτων."
        },
        {
            "17300",
            "Το αρχείο {0} περιγραφής πρόσβασης στη βάση δεδομένων (DAD) δεν βρέθηκε."
        },
        {
            "17301",
            "Δεν έγινε αρχικοποίηση του αρχείου DAD."
        },
        {
            "17302",
            "Δεν προσδιορίστηκε το όνομα του αρχείου DAD."
        },
        {
            "17309",
            "Παρουσιάστηκε άγνωστη ή μη αναμενόμενη εξαίρεση Java."
        },
        {
            "17310",
            "Το αρχείο DAD περιέχει περισσότερα από δύο πεδία ανά καταχώρηση."
        },
        {
            "17311",
            "Μη αποδεκτές ρυθμίσεις αρχείου DAD για τον εξής λόγο: {0}"
        },
        {
            "17312",
            "Το αρχείο DAD περιέχει λιγότερα από δύο πεδία ανά καταχώρηση."
        },
        {
            "17313",
            "Το αρχείο DAD περιέχει μη αποδεκτά πεδία."
        },
        {
            "17314",
            "Η προσπάθεια αποσαφήνισης του αρχείου DAD απέτυχε για τον εξής λόγο: {0}."
        },
        
        {
            "MIDDLE_TIER",
            "Ο ενδιάμεσος server επεξεργασίας του BI Beans"
        },

        {
            "OLAP_AUTH_DRIVER",
            "Πρόγραμμα οδήγησης αυθεντικοποίησης OLAP"
        },

        {
            "REPOS_AUTH_DRIVER",
            "Πρόγραμμα οδήγησης αυθεντικοποίησης του Κατάλογος BI Beans"
        },

        {
            "OLAP_CONN_DRIVER",
            "Πρόγραμμα οδήγησης σύνδεσης OLAP"
        },

        {
            "REPOS_CONN_DRIVER",
            "Πρόγραμμα οδήγησης σύνδεσης του Κατάλογος BI Beans"
        },

        {
            "FEWER_FIELDS",
            "Δεν έχουν προσδιοριστεί τιμές για όλα τα πεδία."
        },

        {
            "NULL_ARGS",
            "Τα ορίσματα έχουν τιμή null."
        }

    };

    /**
     * The key's text is passed as an argument rather than as the pattern, so its placeholders stay
     * literal: key "17101" yields "BIB-17101 " followed by the text still containing {0}. A key
     * absent from the bundle makes getString throw MissingResourceException.
     */
    public static String getResourceString(String key, ResourceBundle bundle)
    {
        return MessageFormat.format(getFormatString(), new Object[] {
            getProductCode(), key, bundle.getString(key)
	});
    }

    /**
     * Fills the key's placeholders from args before prefixing: key "17202" with args {"OLAP"} puts
     * "OLAP" in place of {0} and returns "BIB-17202 " followed by that text.
     */
    public static String getResourceString(String key, Object args[], ResourceBundle bundle)
    {
        // Here the stored text is used as the pattern, so MessageFormat would treat any
        // apostrophes in it as quotes, and any args beyond the text's placeholders are ignored.
        String formattedMessage = MessageFormat.format(bundle.getString(key), args);
        // The already formatted message goes in as an argument of the outer pattern, so braces
        // left in it after the first pass are not read again as placeholders.
        return MessageFormat.format(getFormatString(), new Object[] {getProductCode(), key, formattedMessage});
    }

    /**
     * Fills slot {0} of the outer pattern, ahead of the hyphen and the key.
     */
    static String getProductCode()
    {
        return "BIB";
    }

    /**
     * Slot {0} is the product code, {1} the key and {2} the message, so key "17300" gives
     * "BIB-17300 " followed by its text.
     */
    static String getFormatString()
    {
        return "{0}-{1} {2}";
    }
}
