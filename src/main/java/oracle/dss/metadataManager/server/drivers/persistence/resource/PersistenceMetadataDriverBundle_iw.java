/*
 * Supplies Hebrew message texts for the persistence metadata driver's error codes through the
 * standard ResourceBundle lookup. Seventeen code constants serve as keys in a table that pairs
 * each code with its text. getContents hands that table to ListResourceBundle.
 * ResourceBundle.getBundle can pick this class when the requested locale carries the iw suffix. A
 * key missing here is looked up in the parent bundle of its chain.
 */
package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

public class PersistenceMetadataDriverBundle_iw extends ListResourceBundle
{
	/**
	 * Codes run from 10800 to 10816 with no gaps, and the same strings are the lookup keys, so a
	 * caller passing EXC_GETMDOBJ_ERR gets the text stored under "10803".
	 */
	public static final String EXC_NO_USR_OBJ			    = "10800";
	public static final String EXC_SETMDOBJ_ERR	        = "10801";
	public static final String EXC_REMOVEMDOBJ_ERR	        = "10802";
	public static final String EXC_GETMDOBJ_ERR	            = "10803";
	public static final String EXC_NOT_FOLDER               = "10804";
	public static final String EXC_COPY_ERR                 = "10805";
	public static final String EXC_MOVE_ERR                 = "10806";
	public static final String EXC_ADDENTRIES_ERR		    = "10807";
	public static final String EXC_REMOVEENTRIES_ERR        = "10808";
	public static final String EXC_ENTRIES_ERR              = "10809";
	public static final String EXC_GETUSERS_ERR             = "10810";
	public static final String EXC_FOLDER_NOT_FOUND_ERR     = "10811";
	public static final String EXC_ROOT_NOT_FOLDER_ERR      = "10812";
	public static final String EXC_GETPRIV_ERR              = "10813";
	public static final String EXC_GETATTR_ERR              = "10814";
	public static final String EXC_GETUSROBJ_ERR            = "10815";
	public static final String EXC_REFRESH_ERR              = "10816";
	
    /**
     * Each row holds a key and then its message. ListResourceBundle throws NullPointerException on
     * a null key or value, and a repeated key keeps only the later row's text.
     */
    static final Object[][] sMessages =
    {    
			{
					EXC_NO_USR_OBJ , 
					"לא נמצא UserObject או שהוא ריק."
			}, 
			{
					EXC_SETMDOBJ_ERR,	
					"אירעה שגיאה בעת שמירת MDObject."
			}, 
			{
					EXC_REMOVEMDOBJ_ERR,
					"אירעה שגיאה בעת הסרת MDObject."
			},
			{
					EXC_GETMDOBJ_ERR,
					"אירעה שגיאה בעת אחזור MDObject."
			},
			{
					EXC_NOT_FOLDER,
					"לא ניתן לבצע את הפעולה על אובייקט שאינו תיקייה."
			},
			{
					EXC_COPY_ERR,
					"אירעה שגיאה בעת העתקת MDObject לתיקייה אחרת."
			},
			{
					EXC_MOVE_ERR,
					"אירעה שגיאה בעת העברת MDObject לתיקייה אחרת."
			},
			{
					EXC_ADDENTRIES_ERR,
					"אירעה שגיאה בעת הוספת רשומות ACL." 
			},
			{
					EXC_REMOVEENTRIES_ERR,
					"אירעה שגיאה בעת הסרת רשומות ACL."  	
			},
			{
					EXC_ENTRIES_ERR,
					"אירעה שגיאה בעת אחזור רשומות ACL."     
			},
			{
					EXC_GETUSERS_ERR,
					"אירעה שגיאה בעת אחזור כל המשתמשים." 
			},
			{
					EXC_FOLDER_NOT_FOUND_ERR,
					"אירעה שגיאה בעת אחזור הקונטקסט." 
			},
			{
					EXC_ROOT_NOT_FOLDER_ERR,
					"שם השורש אינו כרוך לאובייקט תיקייה." 		
			},
			{
					EXC_GETPRIV_ERR,
					"אירעה שגיאה בעת אחזור ההרשאה של משתמש." 
			},
			{
					EXC_GETATTR_ERR,
					"אירעה שגיאה בעת אחזור תכונות של אובייקט."
			},
			{
					EXC_GETUSROBJ_ERR,
					"אירעה שגיאה במהלך טעינת אובייקט שניתן להפוך לתמידי."
			},
			{
					EXC_REFRESH_ERR,
					"אירעה שגיאה במהלך פעולת רענון."
			}
    }; 		
 
    /**
     * ListResourceBundle calls this on the first lookup and copies the pairs into its own map, so
     * this instance does not see changes to the table made after that.
     */
    protected Object[][] getContents() 
    { 
        return sMessages; 
    } 
}
