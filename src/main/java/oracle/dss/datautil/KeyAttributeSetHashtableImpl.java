package oracle.dss.datautil;

import java.util.Hashtable;

/**
 * Attribute sets kept by key (a token or object name).
 */
public class KeyAttributeSetHashtableImpl extends Hashtable
{
   public KeyAttributeSetHashtableImpl()
   {
      super();
   }
}
