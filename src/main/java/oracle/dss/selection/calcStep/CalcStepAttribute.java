/*
 * Builds named attributes whose names are lookup keys made from fixed prefixes and delimiters,
 * each storing one value. Three key forms are produced. "EvalClass:" plus calc type, "_" and
 * evaluator type maps to an evaluator class name. "CalcType:" plus a calc type number maps to an
 * XML tag. "CalcType:" plus an XML tag maps back to an Integer calc type. Each setter builds its
 * key with the matching static key method, then sets name, type and value on this attribute. The
 * constructors only pass their arguments to the superclass.
 */
package oracle.dss.selection.calcStep;

import java.util.Vector;

import oracle.dss.datautil.persistence.Attribute;
import oracle.dss.selection.OlapQDR;
import oracle.dss.util.QDR;

/** Utility class for managing CalcStep's I18N or other objects' attributes
 *
 */
public class CalcStepAttribute extends Attribute
{

   /**
    * Separates the calc type from the evaluator type in evaluator-class keys, while
    * PREFIX_DELIMITER separates the prefix from the rest of the key.
    */
   protected static final String CALCTYPE_EVALTYPE_DELIMITER = "_";

   protected static final String PREFIX_EVALCLASS = "EvalClass";

   protected static final String PREFIX_CALCTYPE = "CalcType";

   protected static final String PREFIX_DELIMITER = ":";


   public CalcStepAttribute()
   {
       super();
   }

   public CalcStepAttribute(String name, Object value, Class c)
   {
       super( name, value, c);
   }

   public CalcStepAttribute( CalcStepAttribute attribute )
   {
       super( (oracle.dss.datautil.persistence.Attribute)attribute);
   }

   public CalcStepAttribute( String name, QDR qdr)
   {
       super( name, qdr );
   }
   
   public CalcStepAttribute( String name, oracle.dss.selection.OlapQDR olapQDR )
   {
       super( name, olapQDR );
   }

   public CalcStepAttribute( String name, String value)
   {
       super( name, value );
   }

   public CalcStepAttribute( String name, String value, String type)
   {
       super( name, value, type);
   }

   public CalcStepAttribute(String name, int num)
   {
       super( name, num);
   }

   public CalcStepAttribute(String name, long num)
   {
       super( name, num);
   }

   public CalcStepAttribute(String name, float num)
   {
       super( name, num);
   }

   public CalcStepAttribute(String name, double num)
   {
       super( name, num);
   }

   public CalcStepAttribute(String name, boolean bool)
   {
       super( name, bool);
   }

   public CalcStepAttribute(String name, Object clonable)
   {
       super( name, clonable);
   }
   
   public CalcStepAttribute( String name, Vector vector ) throws ClassCastException
   {
       super( name, vector );
   }

   public static void main(String args[])
   {


   }


   /**
    * Turns this attribute into the entry for an evaluator class name. A null evaluatorType or
    * className returns without touching the attribute, so any earlier name and value stay in
    * place.
    */
   public  void setEvaluatorClassName( int calcType, String evaluatorType, String className)
                                    throws Exception
   {

        if( evaluatorType == null || className == null)
            return;

        String key = getEvaluatorClassNameKey( calcType, evaluatorType );
        if( key != null)
        {
            setName(key);
            setType( Class.forName("java.lang.String"));
            setValue( className );
        }
   }

   /**
    * For example, calcType 3 and evalType "sql" give "EvalClass:3_sql". A null evalType gives a
    * null key.
    */
   public static String getEvaluatorClassNameKey(int calcType, String evalType)
                                                 throws Exception
   {
        String key = null;
        if( evalType != null)
        {

            String sCalc = Integer.toString(calcType);
            if( sCalc != null)
            {
            key = PREFIX_EVALCLASS + PREFIX_DELIMITER + sCalc +
                    CALCTYPE_EVALTYPE_DELIMITER + evalType;
            }
        }
        return key;
   }

   /**
    * Builds the same "CalcType:" form as getXMLCalcTypeKey, taking a string that is used as given.
    * It returns null for null input.
    */
   public static String getCalcTypeKey(String calcTypeStr)
                                                 throws Exception
   {
        String key = null;
        if( calcTypeStr != null)
        {

            key = PREFIX_CALCTYPE + PREFIX_DELIMITER + calcTypeStr;
        }
        return key;
   }

   //--------------------------------------------------------
   // Calc Step XML methods
   //--------------------------------------------------------

   public void setCalcTypeXML( int calcType, String xmlTag )
                 throws Exception
   {

        // A null tag returns at once, leaving the attribute unchanged.
        if( xmlTag == null )
            return;

        String key = getCalcTypeXMLKey(calcType);
            if( key != null)
            {
            setName(key);
            setType( Class.forName("java.lang.String"));
            setValue( xmlTag );
            }
    }


    /**
     * For example, calc type 7 gives "CalcType:7". Tag keys use the same prefix, so a tag written
     * "7" would produce this same key.
     */
    public static String getCalcTypeXMLKey(int calcType)
                                          throws Exception
    {
        String key = null;
        String sCalc = Integer.toString(calcType);
        if( sCalc != null)
        {
            key = PREFIX_CALCTYPE + PREFIX_DELIMITER + sCalc ;
        }
        return key;
    }

   //--------------------------------------------------------
   // XML Calc Type Methods
   //--------------------------------------------------------


   public  void setXMLCalcType(String xmlTag, int calcType)
                                    throws Exception
   {

        if( xmlTag == null )
            return;

        // The key is built from the tag, so looking up this entry by tag returns the calc type
        // number.
        String key = getXMLCalcTypeKey( xmlTag );
        if( key != null)
        {
            setName(key);
            setType( Class.forName("java.lang.Integer"));
            // The value is stored as an Integer and its type is set to Integer to match, unlike
            // the String values stored by the other setters.
            setValue( new Integer( calcType));
        }
   }

   /**
    * Returns null when the tag is null. Otherwise the tag is appended after "CalcType:" without
    * change.
    */
   public static String getXMLCalcTypeKey(String xmlTag)
                                                 throws Exception
   {
        String key = null;
        if( !(xmlTag == null))
        {
            key = PREFIX_CALCTYPE + PREFIX_DELIMITER + xmlTag ;
        }
        return key;
   }

}
