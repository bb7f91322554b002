package oracle.dss.persistence.storagemanager.bi.mapping;

/**
 * The columns of BISM_OBJECTS as the search statements see them. Every table below has one row
 * per column, in the table's column order: 0 user_visible, 1 object_type_id, 2 version,
 * 3 time_date_created, 4 time_date_modified, 5 object_id, 6 container_id, 7 folder_id,
 * 8 created_by, 9 last_modified_by, 10 object_name, 11 title, 12 application, 13 database,
 * 14 description, 15 keywords, 16 xml, 17 application_subtype1, 18 comp_subtype1..20
 * comp_subtype3, 21 extensible_attributes, 22 time_date_last_accessed. A column's row index is
 * its bit number: its bit in a bit pattern is m_bitSet[index] = 1 &lt;&lt; index.
 */
final class SchemaDefinition
{
  private SchemaDefinition()
  {
  }

  /**
   * Per column: the name callers use for it (the attribute id), then the column's expression for
   * each search type (the search type is the index: 0 select, 2 one level, 3 subtree, 4 one level
   * through PL/SQL).
   */
  static final String[][] m_userExposedAttributes =
  {    {"user_visible", "user_visible", "user_visible", "user_visible", "user_visible"},
    {"object_type", "object_type_id", "object_type_id", "object_type_id", "object_type_id"},
    {"version", "version", "version", "version", "version"},
    {"time_date_created", "time_date_created", "time_date_created", "time_date_created", "time_date_created"},
    {"time_date_modified", "time_date_modified", "time_date_modified", "time_date_modified", "time_date_modified"},
    {"object_id", "object_id", "object_id", "object_id", "object_id"},
    {"container_id", "container_id", "container_id", "container_id", "container_id"},
    {"folder_id", "folder_id", "folder_id", "folder_id", "folder_id"},
    {"created_by", "created_by", "created_by", "created_by", "created_by"},
    {"modified_by", "last_modified_by", "last_modified_by", "last_modified_by", "last_modified_by"},
    {"object_name", "object_name", "object_name", "object_name", "object_name"},
    {"title", "title", "title", "title", "title"},
    {"application", "application", "application", "application", "application"},
    {"database", "database", "database", "database", "database"},
    {"description", "description", "description", "description", "description"},
    {"keywords", "keywords", "keywords", "keywords", "keywords"},
    {"xml", "xml", "xml", "xml", "xml"},
    {"application_subtype1", "application_subtype1", "application_subtype1", "application_subtype1", "application_subtype1"},
    {"comp_subtype1", "comp_subtype1", "comp_subtype1", "comp_subtype1", "comp_subtype1"},
    {"comp_subtype2", "comp_subtype2", "comp_subtype2", "comp_subtype2", "comp_subtype2"},
    {"comp_subtype3", "comp_subtype3", "comp_subtype3", "comp_subtype3", "comp_subtype3"},
    {"extensible_attributes", "extensible_attributes", "extensible_attributes", "extensible_attributes", "extensible_attributes"},
    {"time_date_last_accessed", "time_date_last_accessed", "time_date_last_accessed", "time_date_last_accessed", "time_date_last_accessed"}
  };
  /** The size of each column (0 where it has none). */
  static final int[] m_userExposedAttributesDataSizes =
  {
    1, 5, 6, 0, 0, 16, 16, 16, 256, 256, 256, 128, 256, 256, 1333, 1333, 0, 32, 256, 512, 1333, 0, 0
  };
  /** The JDBC type of each column. */
  static final int[] m_userExposedAttributesDataTypes =
  {
    java.sql.Types.VARCHAR,
    java.sql.Types.NUMERIC,
    java.sql.Types.NUMERIC,
    java.sql.Types.TIMESTAMP,
    java.sql.Types.TIMESTAMP,
    java.sql.Types.VARBINARY,
    java.sql.Types.VARBINARY,
    java.sql.Types.VARBINARY,
    java.sql.Types.VARCHAR,
    java.sql.Types.VARCHAR,
    java.sql.Types.VARCHAR,
    java.sql.Types.VARCHAR,
    java.sql.Types.VARCHAR,
    java.sql.Types.VARCHAR,
    java.sql.Types.VARCHAR,
    java.sql.Types.VARCHAR,
    java.sql.Types.CLOB,
    java.sql.Types.VARCHAR,
    java.sql.Types.VARCHAR,
    java.sql.Types.VARCHAR,
    java.sql.Types.VARCHAR,
    java.sql.Types.CLOB,
    java.sql.Types.TIMESTAMP
  };
  /** The TypeHandlerManager handler of each column. */
  static final int[] m_typeHandlerTypes =
  {
    TypeHandlerManager.STRING_HANDLER,
    TypeHandlerManager.LONG_HANDLER,
    TypeHandlerManager.INT_HANDLER,
    TypeHandlerManager.TIMESTAMP_HANDLER,
    TypeHandlerManager.TIMESTAMP_HANDLER,
    TypeHandlerManager.BYTE_HANDLER,
    TypeHandlerManager.BYTE_HANDLER,
    TypeHandlerManager.BYTE_HANDLER,
    TypeHandlerManager.STRING_HANDLER,
    TypeHandlerManager.STRING_HANDLER,
    TypeHandlerManager.STRING_HANDLER,
    TypeHandlerManager.STRING_HANDLER,
    TypeHandlerManager.STRING_HANDLER,
    TypeHandlerManager.STRING_HANDLER,
    TypeHandlerManager.STRING_HANDLER,
    TypeHandlerManager.STRING_HANDLER,
    TypeHandlerManager.CLOB_HANDLER,
    TypeHandlerManager.STRING_HANDLER,
    TypeHandlerManager.STRING_HANDLER,
    TypeHandlerManager.STRING_HANDLER,
    TypeHandlerManager.STRING_HANDLER,
    TypeHandlerManager.CLOB_HANDLER,
    TypeHandlerManager.TIMESTAMP_HANDLER
  };
  /**
   * Per column: the attribute id a search predicate names it by, then the column the predicate
   * compares. For created_by and modified_by it is the comparison itself, made through the
   * subject's name, as Predicate rewrites it.
   */
  static final String[][] m_userExposedPredicates =
  {
    {"user_visible", "user_visible"},
    {"object_type", "object_type_id"},
    {"version", "version"},
    {"time_date_created", "time_date_created"},
    {"time_date_modified", "time_date_modified"},
    {"object_id", "object_id"},
    {"container_id", "container_id"},
    {"folder_id", "folder_id"},
    {"created_by", " created_by = (select subject_id from bism_subjects where subject_name = ? and subject_type ='u' )"},
    {"modified_by", " last_modified_by = (select subject_id from bism_subjects where subject_name = ? and subject_type ='u' )"},
    {"object_name", "object_name"},
    {"title", "title"},
    {"application", "application"},
    {"database", "database"},
    {"description", "description"},
    {"keywords", "keywords"},
    {"xml", "xml"},
    {"application_subtype1", "application_subtype1"},
    {"comp_subtype1", "comp_subtype1"},
    {"comp_subtype2", "comp_subtype2"},
    {"comp_subtype3", "comp_subtype3"},
    {"extensible_attributes", "extensible_attributes"},
    {"time_date_last_accessed", "time_date_last_accessed"}
  };
  /** The JDBC type a predicate on each column binds. */
  static final int[] m_userExposedPredicateDataTypes = m_userExposedAttributesDataTypes;

  /** The TypeHandlerManager handler that binds a predicate on each column. */
  static final int[] m_predicateTypeHandlerTypes = m_typeHandlerTypes;

  /** The bit of each column in a bit pattern. */
  static final int[] m_bitSet = new int[23];

  static
  {
    for (int i = 0; i < m_bitSet.length; i++)
      m_bitSet[i] = 1 << i;
  }

  /**
   * Per column, for the one-level search run in PL/SQL: the variable a row's column is selected
   * into, then the value inserted into BISM_TEMP for it.
   */
  static final String[][] m_selectOneLevelSearchVariables =
  {
    {"user_visible_var", "user_visible_var"},
    {"object_type_id_var", "object_type_id_var"},
    {"version_var", "version_var"},
    {"time_date_created_var", "time_date_created_var"},
    {"time_date_modified_var", "time_date_modified_var"},
    {"object_id_var", "object_id_var"},
    {"container_id_var", "container_id_var"},
    {"folder_id_var", "folder_id_var"},
    {"created_by_var", "created_by_var"},
    {"last_modified_by_var", "last_modified_by_var"},
    {"object_name_var", "object_name_var"},
    {"title_var", "title_var"},
    {"application_var", "application_var"},
    {"database_var", "database_var"},
    {"description_var", "description_var"},
    {"keywords_var", "keywords_var"},
    {"xml_var", "xml_var"},
    {"application_subtype1_var", "application_subtype1_var"},
    {"comp_subtype1_var", "comp_subtype1_var"},
    {"comp_subtype2_var", "comp_subtype2_var"},
    {"comp_subtype3_var", "comp_subtype3_var"},
    {"extensible_attributes_var", "extensible_attributes_var"},
    {"time_date_last_accessed_var", "time_date_last_accessed_var"}
  };

  /**
   * Per column, for the subtree search run in PL/SQL: the variable a row's column is selected
   * into, then the value inserted into BISM_TEMP for it.
   */
  static final String[][] m_subTreeSearchVariables = m_selectOneLevelSearchVariables;

  /**
   * The attribute ids of every column a search returns when the caller names none: all but
   * container_id, folder_id and xml.
   */
  static String[] getAllColumnsForSearch()
  {
    String[] names = new String[m_userExposedAttributes.length - 3];
    int n = 0;
    for (int i = 0; i < m_userExposedAttributes.length; i++)
    {
      if (i != 6 && i != 7 && i != 16)
        names[n++] = m_userExposedAttributes[i][0];
    }
    return names;
  }
}
