package oracle.dss.persistence.storagemanager.bi.mapping;

/**
 * The SQL and PL/SQL text of the catalog statements that the adapter and its helpers prepare
 * once per session.
 */
class SQLBuilder
{
  SQLBuilder()
  {
  }

  /**
   * Finds a named object in a folder: binds 1 folder id, 2 object name.
   */
  String getObjectLookupSQL()
  {
    return "select object_id, object_type_id from bism_objects where folder_id = ? and object_name = ? and user_visible = 'Y'";
  }

  /**
   * Fetches the objects an object holds: binds 1 container id; with xml the XML column is
   * fetched too.
   */
  String getFetchObjectsSQL(boolean withXML)
  {
    StringBuffer sql = new StringBuffer("select o.object_id, o.object_type_id, o.object_name, o.user_visible, a.aggregate_info");
    if (withXML)
      sql.append(", o.xml");
    sql.append(" from bism_objects o, bism_aggregates a where a.container_id = ? and o.object_id = a.containee_id order by a.aggregate_info");
    return sql.toString();
  }

  /**
   * Copies an object or folder: binds 1 user id, 2 source path, 3 start folder id, 4 target
   * path, 5 target folder id, 6 copy option.
   */
  String getCopyObjectSQL()
  {
    return "begin bism_core.copy_object(?,?,?,?,?,?); end;";
  }

  /**
   * Moves an object: binds 1 object id, 2 target folder id, 3 name, 4 user id.
   */
  String getMoveObjectSQL()
  {
    return "begin bism_core.move_object(?,?,?,?); end;";
  }

  /**
   * Unbinds an object: binds 1 folder id, 2 object name, 3 user id.
   */
  String getUnbindObjectSQL()
  {
    return "begin bism_core.unbind(?,?,?); end;";
  }

  /**
   * The declarations of the attribute-modification block: the values of its eight standard
   * bind variables and its status.
   */
  String getModifyAttrsStdDecl()
  {
    return "declare status number := 0; v_userid raw(16); v_fid raw(16); v_objname varchar2(256); "
      + "v_tdc timestamp with local time zone; v_tdm timestamp with local time zone; "
      + "v_tdla timestamp with local time zone; created_subname varchar2(64); modified_subname varchar2(64); ";
  }

  /**
   * The standard part of the attribute-modification block: binds 1 user id, 2 folder id,
   * 3 object name, 4 time created, 5 time modified, 6 time last accessed, 7 creator name,
   * 8 modifier name. The block's calls read them; the time modified defaults to now and the
   * modifier to the session user, as every modification sets both.
   */
  String getModifyAttrsStdBindVars()
  {
    return "v_userid := ?; v_fid := ?; v_objname := ?; v_tdc := ?; v_tdm := nvl(?, systimestamp); v_tdla := ?; "
      + "created_subname := ?; modified_subname := ?; "
      + "if modified_subname is null then "
      + "select subject_name into modified_subname from bism_subjects where subject_id = v_userid; "
      + "end if; ";
  }
}
