/*
 * Supplies Greek text for the query layer's resource keys through the standard ResourceBundle
 * mechanism, so the bundle is picked when a lookup under this base name asks for the Greek locale.
 * Each key is an English message or property name, and each value is the text shown in its place.
 * Many error values carry a BIB-9xxx code prefix. Some values hold {0}, {1} or {2} slots that a
 * caller must fill. The one static array is the only state, and getContents hands it to the
 * ListResourceBundle base class, which performs all lookups.
 */
package oracle.dss.dataSource.common.resource;

import java.util.ListResourceBundle;

/**
 * Lookups are exact and case-sensitive string matches on the key. "QueryManager" and
 * "queryManager" are two separate entries, and "Could not copy event: " only matches with its
 * trailing colon and space. A key missing here falls back to the parent bundle chain that
 * ResourceBundle sets up.
 */
public class QueryCommonBundle_el extends ListResourceBundle {

	/**
	 * ResourceBundle.getBundle creates bundle classes reflectively through a public no-argument
	 * constructor, so this constructor must stay public and take no parameters. It needs no setup
	 * because all content lives in the static array.
	 */
	public QueryCommonBundle_el() {
	}

	/**
	 * Returns the shared static array itself on every call rather than building a new one.
	 * ListResourceBundle turns each inner pair into a key-to-value entry, with element 0 as the
	 * key and element 1 as the value. Every row must therefore hold exactly two elements, with a
	 * String key and a non-null value.
	 */
	protected Object[][] getContents() {
		return resourceArray;
	}

	/**
	 * Values with slots are patterns for a formatter such as java.text.MessageFormat. For example,
	 * "Subtotal" formatted with the argument "Q1" yields "Q1 Υποσύνολο". "Index out of range in
	 * metadata cursor..." needs three arguments for {0}, {1} and {2}, and "Dimension out of
	 * range..." needs two. Entries without slots, such as "Grand Total", are used as they stand. A
	 * few values, such as "UndoCount" and "DefaultRowCount", equal their key and are returned
	 * unchanged.
	 */
	static final Object resourceArray[][] = {
		{
				"Query", "Ερώτημα"
		},
		{
				"QueryManager", "queryManager"
		},
		{
				"AutoUpdate", "AutoUpdate"
		},
		{
				"Database", "Βάση δεδομένων"
		},
		{
				"queryManager", "queryManager"
		},
		{
				"SuppressColumns", "Απόκρυψη στηλών"
		},
		{
				"SuppressRows", "Απόκρυψη γραμμών"
		},
		{
				"SuppressPages", "Απόκρυψη σελίδων"
		},
		{
				"Grand Total", "Ολικό σύνολο"
		},
		{
				"Subtotal", "{0} Υποσύνολο"
		},
		{
				"Invalid edge for suppression", "BIB-9000 Μη αποδεκτή ακραία πλευρά για απόκρυψη."
		},
		{
				"No Suppression", "Χωρίς απόκρυψη"
		},
		{
				"Suppress NA Only", "Απόκρυψη μόνο της τιμής Δ/Υ"
		},
		{
				"Suppress Zero Only", "Απόκρυψη μόνο του μηδέν"
		},
		{
				"Suppress NA and Zero", "Απόκρυψη της τιμής Δ/Υ και του μηδέν"
		},
		{
				"UndoCount", "UndoCount"
		},
		{
				"No constructor that takes a QueryManagerObject type", "BIB-9004 Δεν υπάρχει διαδικασία δόμησης που να δέχεται τύπο QueryManagerObject."
		},
		{
				"Could not find createComponentObject on BISession object", "BIB-9005 Δεν ήταν δυνατή η κλήση του createComponentObject όσον αφορά το αντικείμενο BISession."
		},
		{
				"Could not copy event: ", "BIB-9006 Δεν ήταν δυνατή η αντιγραφή του συμβάντος: {0}."
		},
		{
				"measure argument must not be null in initCubeQuery", "BIB-9007 Το όρισμα μέτρησης δεν επιτρέπεται να έχει τιμή null στο initCubeQuery."
		},
		{
				"dimensions and measures arguments must not both be null in initQuery", "BIB-9008 Τα ορίσματα διαστάσεων και μετρήσεων δεν επιτρέπεται να έχουν και τα δύο τιμή null στο initQuery."
		},
		{
				"Could not create cursor", "BIB-9009 Το Oracle OLAP δεν ήταν δυνατό να δημιουργήσει δρομέα."
		},
		{
				"Index out of range in metadata cursor for edge, dimension, index: ", "BIB-9010 Δείκτης εκτός ορίων στο cursor μεταδεδομένων για την ακραία πλευρά, τη διάσταση και το δείκτη: {0}, {1} και {2}."
		},
		{
				"Dimension out of range in metadata cursor for edge, dimension: ", "BIB-9011 Διάσταση εκτός ορίων στο δρομέα μεταδεδομένων για την ακραία πλευρά και τη διάσταση: {0} και {1}."
		},
		{
				"Measures", "Μετρήσεις"
		},
		{
				"DefaultColumnCount", "DefaultColumnCount"
		},
		{
				"DefaultRowCount", "DefaultRowCount"
		},
		{
				"Selection argument must not be null", "BIB-9012 Το όρισμα επιλογής δεν επιτρέπεται να έχει τιμή null."
		},
		{
				"Could not create new instance of DataSource or subclass when cloning", "BIB-9013 Δεν ήταν δυνατή η δημιουργία νέας έκφανσης (instance) της Διαχείρισης ερωτημάτων ή υποκατηγορίας κατά την κλωνοποίηση."
		},
		{
				"Dimension argument must not be null in setUniverse", "BIB-9014 Το όρισμα διάστασης δεν επιτρέπεται να έχει τιμή null στο setUniverse."
		},
		{
				"Invalid dimension in getUniverseSelection", "BIB-9015 Μη αποδεκτή διάσταση getUniverseSelection."
		},
		{
				"Could not find property", "BIB-9016 Δεν ήταν δυνατή η εύρεση της ιδιότητας."
		},
		{
				"Could not redo", "BIB-9017 Δεν ήταν δυνατή η ακύρωση της αναίρεσης."
		},
		{
				"QueryManager has not been set", "BIB-9018 Δεν έχει οριστεί η ιδιότητα QueryManager."
		},
		{
				"No BISession object set", "BIB-9020 Δεν έχει οριστεί αντικείμενο BISession."
		},
		{
				"Middle tier proxy not set", "BIB-9021 Δεν έχει οριστεί ενδιάμεσος server επεξεργασίας - επιβάλλεται η κλήση του setSession πριν από τη χρήση της Διαχείρισης ερωτημάτων."
		},
		{
				"Could not construct a new BISession object.", "BIB-9022 Δεν ήταν δυνατή η δόμηση νέου αντικειμένου BISession."
		},
		{
				"Could not call setDeploymentOption on new BISession object", "BIB-9023 Δεν ήταν δυνατή η κλήση του setDeploymentOption στο νέο αντικείμενο BISession."
		},
		{
				"Could not call connect on new BISession object", "BIB-9024 Δεν ήταν δυνατή η κλήση σύνδεσης όσον αφορά το νέο αντικείμενο BISession."
		},
		{
				"Could not call createComponentObject on BISession object", "BIB-9025 Δεν ήταν δυνατή η κλήση του createComponentObject όσον αφορά το αντικείμενο BISession."
		},
		{
				"Could not find getApplicationModule in BISession class", "BIB-9026 Δεν ήταν δυνατή η εύρεση του getApplicationModule στην κατηγορία BISession."
		},
		{
				"Call to createComponentObject on BISession object failed.", "BIB-9029 Η κλήση στο createComponentObject ως προς το αντικείμενο BISession απέτυχε."
		},
		{
				"Cloning not supported in design time.", "BIB-9030 Δεν υποστηρίζεται η κλωνοποίηση κατά τη διάρκεια του σχεδιασμού."
		},
		{
				"Could not initialize application module, middle tier, or get proxy", "BIB-9031 Δεν ήταν δυνατή η αρχικοποίηση της ενότητας εφαρμογής ή της ενδιάμεσης επεξεργασίας ή δεν ήταν δυνατή η εύρεση ενδιάμεσου server."
		},
		{
				"Invalid measure specified", "BIB-9032 Προσδιορίστηκαν μη αποδεκτές μετρήσεις: {0}."
		},
		{
				"Invalid hierarchy specified", "BIB-9033 Προσδιορίστηκε μη αποδεκτή ιεραρχία: {0}."
		},
		{
				"Invalid metadata specified", "BIB-9034 Προσδιορίστηκαν μη αποδεκτά μεταδεδομένα."
		},
		{
				"Could not undo", "BIB-9036 Δεν ήταν δυνατή η αναίρεση."
		},
		{
				"Dimension argument must not be null in setTotal", "BIB-9037: Το όρισμα διάστασης δεν επιτρέπεται να έχει τιμή null στο setTotal."
		},
		{
				"Invalid dimension in getTotal", "BIB-9038: Μη αποδεκτή διάσταση στο getTotal."
		},
		{
				"Bad edge argument", "BIB-9039: Μη αποδεκτό όρισμα για το άκρο ή δεν υπάρχει διαθέσιμη διάταξη."
		},
		{
				"Bad layer argument", "BIB-9040: Μη αποδεκτό όρισμα για το επίπεδο ανάπτυξης."
		},
		{
				"Cannot total the measure dimension", "BIB-9041: Δεν είναι δυνατή η άθροιση της διάστασης μέτρησης."
		},
		{
				"Metadata Manager cannot return the measure dimension", "BIB-9042 Δεν είναι δυνατή η επιστροφή της διάστασης μέτρησης από το MetadataManager."
		},
		{
				"Illegal property value", "BIB-9043 Μη αποδεκτή τιμή ιδιότητας."
		}
	};
}
