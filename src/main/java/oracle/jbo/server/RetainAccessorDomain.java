package oracle.jbo.server;

/**
 * This class is used by the framework to help manage rowset accessors.
 */
public class RetainAccessorDomain
{
  String mRowSetFullName;
  ViewRowSetImpl mRowSet;

  public RetainAccessorDomain(ViewRowSetImpl aRowSet)
  {
    mRowSet = aRowSet;
    calcFullName();
  }
  
  /**
   * constructor for RetainAccessorDomain
   * @param aRowSetFullName
   */
  public RetainAccessorDomain(String aRowSetFullName)
  {
    mRowSetFullName = aRowSetFullName;
  }

  /**
   * get the rowset full name
   */
  public final String getRowSetName()
  {
    // A stored name wins. Otherwise the name is derived from the rowset, e.g. view object
    // "app.DeptView" and rowset "rs" give "app.DeptView.rs". The result is null when neither is
    // set.
    return mRowSetFullName !=  null?mRowSetFullName:calcFullName();
  }  
    
  /**
   * 
   * @return the rowset full name.
   */
  public String toString()
  {
    return getRowSetName();
  }

  /**
   * 
   * @return the full name of the rowset
   */
  String calcFullName()
  {
    if (mRowSet != null)
    {
      return new StringBuffer(mRowSet.getViewObject().getFullName())
      .append('.')
      .append(mRowSet.getName()).toString();
    }
    return null;
  }
  
  /**
   * 
   * @param passivatedVo
   * @return the RowSetImpl for this
   */
  ViewRowSetImpl getRowSet(ViewObjectImpl passivatedVo)
  {
    // only the name is known: look the rowset up through the application module
    if (mRowSet == null && mRowSetFullName != null)
      mRowSet = ((ApplicationModuleImpl) passivatedVo.getApplicationModule()).getPassivatableRowSet(passivatedVo, mRowSetFullName);
    // A found rowset is kept in mRowSet and not looked up again. The view object's application
    // module must be an ApplicationModuleImpl.
    return mRowSet;
  }

  /**
   * 
   * @return the RowSetImpl for this
   */
  ViewRowSetImpl getRowSet()
  {
    // Null for a name-only instance until getRowSet(ViewObjectImpl) has resolved it.
    return mRowSet;
  }

}
