/*
 * Groups what one bind parameter needs: the value, the TypeHandler that binds it, its column id
 * and an optional predicate.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

public class BindVariable {
  TypeHandler m_th;
  int m_columnid = -1;
  Object m_value;
  Predicate m_pred;

   public BindVariable(TypeHandler tp, Object val, int columnid) {
    m_th = tp;
    m_value = val;
    m_columnid = columnid;

  }
  public BindVariable(TypeHandler tp, Object val, int columnid, Predicate pred) {
    m_th = tp;
    m_value = val;
    m_columnid = columnid;
    m_pred = pred;
  }

}
