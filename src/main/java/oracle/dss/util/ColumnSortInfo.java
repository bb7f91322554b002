package oracle.dss.util;

//===========================================================================
// Class: ColumnSortInfo
//
// Class extends SortInfo to allow the specification of a column in the
// Data Access object. The class can also be used to predicate the sort
// operation on an object that describes a specific QDR or data value.
//===========================================================================

public class ColumnSortInfo extends SortInfo
{

/*  -----------------------------------------
    M e t h o d   S t a r t s   H e r e
    ----------------------------------------- */
public ColumnSortInfo( String  p_sortBy,
                       int     p_column,
                       int     p_sortOrder,
                       boolean p_isCaseSensitive,
                       Object  p_predicate )
  {
  // The single column is passed to the superclass as a one-element array.
  super( p_sortBy, new int[] { p_column }, null );
  // With no predicate, the data is left as the superclass set it.
  if ( p_predicate != null )
    setData( new Object[] { p_predicate } );
  setType( p_sortOrder );
  setHidden( p_isCaseSensitive );
  }

/*  -----------------------------------------
    M e t h o d   S t a r t s   H e r e
    ----------------------------------------- */
public void                     setType( int p_value ) {m_type = p_value; }

/*  -----------------------------------------
    M e t h o d   S t a r t s   H e r e
    ----------------------------------------- */
public int                      getType() { return m_type; }

/*  -----------------------------------------
    M e t h o d   S t a r t s   H e r e
    ----------------------------------------- */
public void                     setHidden( boolean p_value ) { m_hidden = p_value; }

/*  -----------------------------------------
    M e t h o d   S t a r t s   H e r e
    ----------------------------------------- */
public boolean                  getHidden() { return m_hidden; }


/**
 * Holds the sort order given to the constructor.
 */
protected int                   m_type;

/**
 * Holds the flag passed as p_isCaseSensitive to the constructor.
 */
protected boolean               m_hidden;

}
