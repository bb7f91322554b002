package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

import oracle.sql.CLOB;

/**
 * Represents a column in the repository schema. Associates the column name with
 * a) its colId in the table and b) its colId in the SQL statement / result set.
 */
public class Column {

  // The search type; selects the column of SchemaDefinition.m_userExposedAttributes
  // that holds the column name
  private int m_searchType;

  // column alias; nedeed for 'created_by','last_modified_by' attribute lookups
  private String m_alias;

  // Application name
  private String m_appName;

  private String m_columnName; // The column name used in the SQL statement

  private String m_name; // The name by which the user exposed the column name -- item_id, folder_id, folderId etc.
  /**
   * Both stay -1 unless a schema match or the explicit constructor sets them.
   */
  int m_dataSize = -1;
  int m_dataType = -1;
  private int m_colIdInTable = -1;
  private int m_colIdInSqlStmt = -1;
  private TypeHandler m_th;
  boolean m_localInsert;
  private int m_extensible_attrbs_type;
  public static final int APPLICATION      = 1;
  public static final int CURRENT_APPLICATION = 2;
  public static final int COMPONENT = 3;
  public static final int ALL = 4;
  public static final int INDIVIDUAL = 5;
  private boolean m_decodeSubject;
  private ExtensibleAttributesHelper m_extAttrbsHelper;

  /**
   * Use this constructor for getting result attributes
   */
  public Column(int searchType, String name, int colIdInSqlStmt, boolean decodeSubject, TypeHandlerManager tHManager, ExtensibleAttributesHelper attrbsHelper) {

    // These three are set before the null check, so a null name leaves no column name, no type
    // handler and a table id of -1.
    m_name = name;
    m_decodeSubject = decodeSubject;
    m_colIdInSqlStmt = colIdInSqlStmt;

    if (name == null)
      return;

    boolean isFound = false;
    m_extAttrbsHelper = attrbsHelper;
    m_searchType = searchType;
    // Case-insensitive lookup in the first column of SchemaDefinition.m_userExposedAttributes; the
    // matching row index becomes the table id and selects size, type and handler from the parallel
    // arrays.
    for (int z=0;!isFound && z< SchemaDefinition.m_userExposedAttributes.length;z++) {
      if ((name.equalsIgnoreCase(SchemaDefinition.m_userExposedAttributes[z][0]))) {
            isFound = true;
            m_dataSize = SchemaDefinition.m_userExposedAttributesDataSizes[z];
            m_dataType = SchemaDefinition.m_userExposedAttributesDataTypes[z];
            // searchType is used as the column index into the row, so it must be within that row's
            // length.
            m_columnName = SchemaDefinition.m_userExposedAttributes[z][searchType];
            m_colIdInTable = z;
            m_th = tHManager.getTypeHandler(SchemaDefinition.m_typeHandlerTypes[z]);

            //== extensible attributes
            if (z == 21)  {
              setExtensibleAttributeType(ALL);
              if ((m_searchType == COMPONENT) || (m_searchType == CURRENT_APPLICATION) || m_searchType == ALL)
                  setColumnName("extensible_attributes ");
              else
                   setColumnName("sys.XMLType.getClobVal(extensible_attributes) AS extensible_attributes");
              setColumnAlias("extensible_attributes");
            } // extensible
           else if (z == 8) {
             setColumnAlias("created_by");
            } // created_by attribute alias
            else if (z == 9) {
              setColumnAlias("last_modified_by");
            } // last_modified_by attbute alias

        } // match
    } // for

    // Names not in the schema table go to the helper, so attrbsHelper must be non-null for them.
    if (!isFound) {  // extensible attributes
       m_extAttrbsHelper.setExtensibleAttributeType(this, name, tHManager, m_searchType);
    } // else

  } // End Constructor

  /**
   * Use this constructor if the client wants to find out if a given extn attribute is local.
   */
  public Column(int searchMode, boolean localInsert, String name, int colIdInSqlStmt,
          boolean decodeSubject, TypeHandlerManager tHManager, ExtensibleAttributesHelper attrbsHelper) {
    // Runs the full lookup first, then records the local flag.
    this(searchMode, name, colIdInSqlStmt, decodeSubject, tHManager, attrbsHelper);
    m_localInsert = localInsert;
  }

  /**
   * Use this constructor for private/local extensible attributes - constructed on the fly
   */
  public Column(String colName,   /** actual column name */
                String name,      /** name by which it will be exposed to customer */
                int colIdInSqlStmt,
                int dataType,
                int dataSize,
                TypeHandler th) {

      // A null name leaves every field at its default.
      if (name == null)
         return;
      m_name =  name;
      m_alias = name;
      m_colIdInSqlStmt= colIdInSqlStmt;
      m_dataSize =  dataSize;
      m_dataType = dataType;
      m_columnName = colName;
      // A table id of -1 makes setBit skip this column and isNonColumn return true.
      m_colIdInTable =  -1; // needed for bit marking
      m_th = th;

  } // End Constructor


  void setColIdInSqlStmt(int pos) {
      m_colIdInSqlStmt = pos;
  } // End Method

  /** Use this for select statements. */
  String getColumnName() {
      return m_columnName;
  } // End Method

  int getColumnIdInTable() {
      return m_colIdInTable;
  } // End Method

  int getColumnIdInSqlStmt() {
      return m_colIdInSqlStmt;
  } // End Method

  void markPosition(IndexPositions ixPos) {
       IndexPositionHelper.markPosition(m_colIdInTable, ixPos);
  } // End Method

  TypeHandler getTypeHandler() {
      return m_th;
  } // End Method

  /**
   * A "user_visible" value must be a String, and "Y" in any case becomes TRUE. Extensible columns
   * return null for a null value; otherwise the whole CLOB from position 1 is parsed by the
   * helper.
   */
  Attribute[] getValue(ResultSet rset) throws SQLException {
      Object val = m_th.getType(rset,  getColumnIdInSqlStmt());
      if (getColumnName().equals("user_visible")) {
          return new BasicAttribute[] {new BasicAttribute(m_name, new Boolean ( ((String)val).equalsIgnoreCase("Y"))) };
      }
      if (getExtensibleAttributeType() != 0) {
          if (val == null)
              return null;
          Attribute[] out = null;
          CLOB clob = (CLOB)val;
          String extAttrs = clob.getSubString((long)1, (int)clob.length());
          out = m_extAttrbsHelper.retrieveExtensibleAttributes(extAttrs);

          return out;
      } // if
      else {
          return new BasicAttribute[] {new BasicAttribute(m_name, val) };
      }
  } // End Method

  /**
   * Sets this column's bit in out, if the column belongs to the table.
   */
  void setBit(IntHolder out) {
      if (m_colIdInTable == -1)
          return;
      // Only table columns contribute; the bit comes from SchemaDefinition.m_bitSet at the table
      // id.
      out.i = out.i | SchemaDefinition.m_bitSet[m_colIdInTable];
  } // End Method

  void setColumnName(String colName) {
      m_columnName = colName;
  } // End Method

  void setColId(int id) {
      m_colIdInTable = id;
  } // End Method

  void setColumnAlias(String columnAlias) {
      m_alias = columnAlias;
  } // End Method

  String getColumnAlias() {
      return m_alias;
  } // End Method

  void setExtensibleAttributeType(int type) {
      m_extensible_attrbs_type = type;
  } // End Method

  int getExtensibleAttributeType() {
      return m_extensible_attrbs_type;
  } // End Method

  void setTypeHandler(TypeHandler th) {
      m_th = th;
  } // End Method

  boolean isNonColumn() {
      return m_colIdInTable == -1;
  } // End Method

  /**
   * Insert prefixStr after an opening paren "(".
   */
  String insertPrefixBeforeColumnName(String prefixStr, String attrbName) {
        // "(" is returned as a token, so every even-numbered token is a paren and gets the prefix:
        // "sys.XMLType.getClobVal(extensible_attributes)" with "t." gives
        // "sys.XMLType.getClobVal(t.extensible_attributes)". A name with no paren comes back
        // unchanged. The alternation holds only if the string does not start with "(" and no two
        // parens are adjacent.
        if (attrbName == null)
            return null;

        StringTokenizer stn = new StringTokenizer(attrbName, "(", true);
        if ( stn.countTokens() == 0)
            return attrbName;

        int apInstrIx = 1;
        StringBuffer clause = new StringBuffer();

        while (stn.hasMoreTokens()) {

            String token = stn.nextToken();
            if (( apInstrIx % 2) != 0)
                clause.append(token);
            else {
                token += prefixStr;
                clause.append(token);
            }

            apInstrIx++;
        } // While

        return clause.toString();
  } //insertPrefixBeforeColumnName //

  /**
   * After this, getValue can no longer be called on this column.
   */
  void release() {
    m_extAttrbsHelper = null;
    m_th = null;
  }

} // End Class
