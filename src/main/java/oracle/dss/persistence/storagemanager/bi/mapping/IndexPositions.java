package oracle.dss.persistence.storagemanager.bi.mapping;

/**
 * Where each attribute of BISM_OBJECTS sits in a statement: the 1-based position of its column
 * or bind value, 0 when the statement does not have it, and how many positions are taken.
 */
class IndexPositions implements Cloneable
{
  int count;
  int UV;    // user_visible
  int OTI;   // object_type (object_type_id)
  int V;     // version
  int TDC;   // time_date_created
  int TDM;   // time_date_modified
  int OID;   // object_id
  int FID;   // folder_id
  int CB;    // created_by
  int LMB;   // last_modified_by
  int ON;    // object_name
  int T;     // title
  int APP;   // application
  int DB;    // database
  int DESC;  // description
  int KEY;   // keywords
  int AST1;  // application_subtype1
  int CST1;  // comp_subtype1
  int CST2;  // comp_subtype2
  int CST3;  // comp_subtype3
  int EXT;   // extensible_attributes
  int TDLL;  // time_date_last_accessed

  IndexPositions()
  {
  }

  /**
   * The column (its index in SchemaDefinition, the bit number of its mask) at the position, or
   * -1 when no column is there.
   */
  int at(int position)
  {
    if (position <= 0)
      return -1;
    int[] positions = {UV, OTI, V, TDC, TDM, OID, -1, FID, CB, LMB, ON, T, APP, DB, DESC, KEY, -1, AST1, CST1, CST2, CST3, EXT, TDLL};
    for (int i = 0; i < positions.length; i++)
    {
      if (positions[i] == position)
        return i;
    }
    return -1;
  }

  /**
   * Gives the column (its index in SchemaDefinition) the position.
   */
  void set(int column, int position)
  {
    switch (column)
    {
      case 0: UV = position; break;
      case 1: OTI = position; break;
      case 2: V = position; break;
      case 3: TDC = position; break;
      case 4: TDM = position; break;
      case 5: OID = position; break;
      case 7: FID = position; break;
      case 8: CB = position; break;
      case 9: LMB = position; break;
      case 10: ON = position; break;
      case 11: T = position; break;
      case 12: APP = position; break;
      case 13: DB = position; break;
      case 14: DESC = position; break;
      case 15: KEY = position; break;
      case 17: AST1 = position; break;
      case 18: CST1 = position; break;
      case 19: CST2 = position; break;
      case 20: CST3 = position; break;
      case 21: EXT = position; break;
      case 22: TDLL = position; break;
      default: break;
    }
  }

  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError(e.toString());
    }
  }
}
