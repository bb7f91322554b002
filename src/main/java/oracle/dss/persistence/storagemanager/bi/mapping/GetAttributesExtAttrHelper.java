package oracle.dss.persistence.storagemanager.bi.mapping;

import java.io.StringReader;

/**
 * Extensible attributes helper that wraps the attributes in a dummy root element.
 */
public class GetAttributesExtAttrHelper extends ExtensibleAttributesHelper {

  public GetAttributesExtAttrHelper(String str) {
      super(str);
      // Wraps the column in getClobVal so it is read as a CLOB.
      m_processExtAttrPrefix = "sys.XMLType.getClobVal(";
      m_processExtAttrSuffix = ")";
  }

   protected String getRootElementName() {
         return "dummyroot";
   } // rootName //

   /**
    * The stored fragment may hold several top-level elements; the wrapper gives the parser one
    * root, whose name must match getRootElementName.
    */
   protected StringReader getStringReader(String extAttrbs)  {
         return  new StringReader(
                "<dummyroot>" + extAttrbs + "</dummyroot>");
   } // getReader //

} // End Class
