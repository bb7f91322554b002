/*
 * Turns one directory-style search attribute into an SQL WHERE fragment with "?" placeholders,
 * plus the type handler that later turns the attribute's values into bind values. The constructor
 * maps the attribute ID to a column index in SchemaDefinition's parallel tables, which fixes the
 * column text, data type and handler. createPredicateString then builds the fragment from the
 * column, the number of values, any wildcards and case sensitivity, and sets the validity flag.
 * The same column index drives markPosition and setBit, so callers build the string first and then
 * query the string, bind values, bit and index position.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.Types;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

import oracle.dss.persistence.SearchableAttribute;

public class Predicate
{
  private String                      m_predString; // String generated for the predicate.
  /**
   * Holds the column name, a trunc(...) expression for the date columns, or a query template for
   * the created_by and last_modified_by columns.
   */
  private String                      m_pred;  //used while generating the predicate string.
  /**
   * A java.sql.Types code; -1 while the attribute matches no column.
   */
  int                                 m_dataType = -1;
  private TypeHandler                 m_th;
  /**
   * Row index into SchemaDefinition's parallel tables and bit set; -1 means the attribute matched
   * no column, so setBit does nothing.
   */
  int                                 m_colId = -1;
  String            m_predUserExposedName;
  private boolean   m_isExtensibleAttributePredicate;
  private ExtensibleAttributesHelper  m_extAttrHelper;
  String              m_appName;
  private boolean                     isThisValid;
  boolean                            m_objTypeIdSpecialProcessed;
  boolean                             m_PredHasMultipleValues;
  boolean                             m_UseExistsNodeApproach=true;
  
  public Predicate( Attribute predAttribute, TypeHandlerManager thm, ExtensibleAttributesHelper extAttrHelper, boolean isObjStarredTaskCall) throws NamingException
  {
    // With no attribute or no handler manager the object stays unmatched: no type handler, column
    // -1, and isValid false.
    if ( predAttribute == null || thm==null) return;

    boolean isPredExposedByUser = false;
    String predAttribId = predAttribute.getID();
    m_extAttrHelper = extAttrHelper;
     
    if (m_extAttrHelper != null)
    {
      m_appName = m_extAttrHelper.getAppName();
    }
   
    if ( predAttribute instanceof SearchableAttribute)
    {
      // extensible attributes use the extensible attributes column (index 21) and the CLOB type handler
      m_isExtensibleAttributePredicate = true;
      m_predUserExposedName = SchemaDefinition.m_userExposedPredicates[21][0];
      m_dataType = SchemaDefinition.m_userExposedPredicateDataTypes[21];  
      m_pred = SchemaDefinition.m_userExposedPredicates[21][1]; 
      m_th = thm.getClobTypeHandler();
      m_colId = 21;
      isPredExposedByUser = true;
    }
    boolean done = false;
    if ( predAttribId.equals("object_type"))
    {
      String objTypeName = (String) predAttribute.get();
      // object_type is mapped directly to object_type_id when the call is not a starred-task call,
      // or when its value holds a wildcard; otherwise it goes through the table lookup below like
      // any other name.
      if (  !isObjStarredTaskCall || ( objTypeName!=null && WildCardProcessor.isWildCardPresent( objTypeName)))
      {
        done = true;
        m_predUserExposedName = predAttribId;
        m_pred = "object_type_id";
        m_th = thm.getStringTypeHandler();
        m_dataType = Types.VARCHAR;    
        m_colId = 1;
      }
    }
    if ( !done)
    {
      // Once a match is found, or the attribute was already taken as extensible, the loop stops,
      // so the first case-insensitive name match wins.
      for ( int i=0; !isPredExposedByUser && i<SchemaDefinition.m_userExposedPredicates.length; i++)
      {
        if ( predAttribId.equalsIgnoreCase( SchemaDefinition.m_userExposedPredicates[i][0]))
        {
          isPredExposedByUser = true;
          m_predUserExposedName = predAttribId;
          m_dataType = SchemaDefinition.m_userExposedPredicateDataTypes[i];  
          m_pred = SchemaDefinition.m_userExposedPredicates[i][1];
          m_th = thm.getTypeHandler( SchemaDefinition.m_predicateTypeHandlerTypes[i]);
          m_colId = i;
        }
      }
    }
  }
  
  boolean isExtensiblePredicate()
  {
    return m_isExtensibleAttributePredicate;
  }
  
  // returns the UserExposedName for this predicate
  String getPredicateName()
  {
    return m_predUserExposedName;
  }
  
  /**
   * returns true if its a wild card, else false
   */
  boolean createPredicateString( Attribute predAttrbData, boolean isSrchConstraintCaseSensitive) throws NamingException
  {
    // Validity is reset on each call, so a null or failed build leaves the predicate invalid.
    isThisValid = false;
    if ( predAttrbData == null) return false;
    boolean wildCardInData = false;
    
    if ( this.isExtensiblePredicate())
    {
      if (this.m_UseExistsNodeApproach)
        m_predString = m_extAttrHelper.createPredicateUsingExistsNode((SearchableAttribute) predAttrbData, m_appName, isSrchConstraintCaseSensitive);
      else
        m_predString = m_extAttrHelper.createPredicate( (SearchableAttribute) predAttrbData, m_appName, isSrchConstraintCaseSensitive);
      
      if (m_predString!=null)
      {
        isThisValid = true;
      }
      // Extensible predicates always report no wildcard; validity depends only on whether the
      // helper produced a string.
      return false;
    }
    else
    {
      String comparisonOp = " = ";
      String charsToEscape = "";
      // Only VARCHAR data switches to LIKE, with '#' as the escape character; other types keep " =
      // " even if the value looks like a pattern.
      if ( m_dataType == Types.VARCHAR)
      {
        wildCardInData = WildCardProcessor.isWildCardPresent ( predAttrbData);
        comparisonOp = (wildCardInData) ? " LIKE " : comparisonOp;
        charsToEscape = (wildCardInData) ? " ESCAPE '#' " : charsToEscape;
      }
      
      if ( m_predUserExposedName.equals( "object_type"))
      {
        wildCardInData = WildCardProcessor.isWildCardPresent ( predAttrbData);
        comparisonOp = (wildCardInData) ? " LIKE " : comparisonOp;
        charsToEscape = (wildCardInData) ? " ESCAPE '#' " : charsToEscape;
        
        String objTypeCol = "object_type_name";
        if ( !isSrchConstraintCaseSensitive)
        {
          objTypeCol = "upper(" + objTypeCol + ")";
        }
        // For two values matched without case sensitivity this gives "t.object_type_id in (select
        // object_type_id from bism_object_types where upper(object_type_name) = ? union select ...
        // = ? )", one subquery per value.
        m_predString = "t." + m_pred  + " in (";
        // a case sensitive search without wild cards falls through to the plain column predicate
        if ( !isSrchConstraintCaseSensitive || wildCardInData)
        {
          for ( int i=0; i<predAttrbData.size(); i++)
          {
            m_predString += "select " + m_pred  + " from bism_object_types where "  + objTypeCol + comparisonOp +" ? " + charsToEscape;
            if ( i<predAttrbData.size()-1)
            {
              m_predString += " union ";
            }
          }
          m_predString += ")";
          isThisValid = true;
          return wildCardInData;
        }
      }

      // created by and last modified by columns
      if ( m_colId == 8 ||
           m_colId == 9)
      {
        m_predString = m_pred;
        String col = null;
        if ( m_colId == 8)
        {
          col = "created_by";
        }
        else
        {
          col = "last_modified_by";
        }

        if ( predAttrbData.size() > 1)
        {
          // The search key col + " =" is col.length() + 2 characters long, which is why the tail
          // resumes at that offset.
          int startIndex = m_predString.indexOf( col + " =");
          m_predString = m_predString.substring(0, startIndex - 1) + col + " in" + m_predString.substring( startIndex + col.length() + 2);
          StringBuffer sb = new StringBuffer("(");
          for ( int i=0; i<predAttrbData.size(); i++)
          {
            sb.append( " subject_name = ? ");
            if ( i<predAttrbData.size()-1)
              sb.append("or");
          }
          sb.append(")");
          startIndex = m_predString.indexOf( "subject_name = ?");
          // The literal "subject_name = ?" is 16 characters, hence the +16 skip; for three values
          // the inserted group is "( subject_name = ? or subject_name = ? or subject_name = ? )".
          m_predString = m_predString.substring(0, startIndex - 1) + sb.toString() + m_predString.substring(startIndex + 16);
        }
        
        wildCardInData = WildCardProcessor.isWildCardPresent ( predAttrbData);
        if ( wildCardInData)
        {            
          int startIndex = m_predString.indexOf( col + " =");
          if ( startIndex >-1)
          {
            m_predString = m_predString.substring(0, startIndex - 1) + col + " in" + m_predString.substring( startIndex + col.length() + 2);
          }
          startIndex = 0;
          // The search start is not advanced because each replacement removes the matched text, so
          // the next search finds the next remaining occurrence.
          while ( (startIndex = m_predString.indexOf( "subject_name = ?", startIndex))> -1)
          {
            m_predString = m_predString.substring(0,  startIndex -1) + " subject_name LIKE ? ESCAPE '#'" + m_predString.substring( startIndex + 16);
          }
        }
        
        if ( !isSrchConstraintCaseSensitive)
        {
          int startIndex = 0;
          while ( (startIndex = m_predString.indexOf( "subject_name", startIndex)) > -1)
          {
            m_predString = m_predString.substring(0, startIndex - 1) + " UPPER(subject_name)" + m_predString.substring( startIndex + 12);
            // The inserted " UPPER(subject_name)" puts the old name about 6 characters further on,
            // so advancing 19 moves past it and stops the same occurrence from being wrapped
            // again.
            startIndex += 19;
          }
        }
      }
      else
      {
        // creation date and modified date columns
        if ( m_colId == 3 ||
             m_colId == 4)
        {
          // Dates are compared by day through trunc; the expression already carries the "t."
          // alias, so the date branches below add no prefix.
          m_pred = " trunc(t."+m_pred +") ";
        }
        String pred = m_pred;
        if ( m_dataType == Types.VARCHAR &&  !isSrchConstraintCaseSensitive)
        {
          // Case-insensitive text matching wraps the column in UPPER, which also carries the
          // alias.
          pred = " UPPER(t."+m_pred +") ";
        }

        // wildCardInData can only be true here for VARCHAR columns, because only the VARCHAR check
        // above sets it on this path.
        if ( predAttrbData.size() > 1)
        {
          m_PredHasMultipleValues = true;
          if ( !wildCardInData)
          {
            if ( m_colId == 3 || m_colId == 4)
            {
              m_predString = pred + " in ( ";
            }
            else
            {
              if ( m_dataType == Types.VARCHAR && isSrchConstraintCaseSensitive)
              {
                m_predString = "t." + pred + " in ( ";
              }
              else
              {
                m_predString =  pred + " in ( ";
              }
            }
            // Three values give "in ( ?,?,? )"; the bind values must be supplied in the
            // attribute's value order.
            for ( int i=0; i<predAttrbData.size(); i++)
            {
              m_predString += "?";
              if ( i<predAttrbData.size() -1)
              {
                m_predString += ",";
              }
            }

            m_predString += " )";
          }
          else
          {
            // Wildcard values cannot share an IN list, so each value gets its own LIKE test,
            // joined with OR inside parentheses.
            m_predString = "(";
            for ( int i=0; i<predAttrbData.size(); i++)
            {         
              if ( m_colId == 3 || m_colId == 4)
              {
                m_predString += pred + comparisonOp + " ? " + charsToEscape;
              }
              else
              {
                if ( m_dataType == Types.VARCHAR && isSrchConstraintCaseSensitive)
                {
                  m_predString += "t." + pred + comparisonOp + " ? " + charsToEscape; 
                }
                else
                {
                  m_predString += pred + comparisonOp + " ? " + charsToEscape;
                }
              }
              if ( i<predAttrbData.size()-1)
                m_predString += " OR ";
            }
            m_predString += ")";
          }
        }
        else
        {
          if ( m_colId == 3 || m_colId == 4)
          {
            m_predString = pred + comparisonOp + " ? " + charsToEscape;
          }
          else
          {
            // A single value uses one comparison; the "t." alias is added here unless the column
            // is already wrapped in UPPER.
            if ( m_dataType != Types.VARCHAR || isSrchConstraintCaseSensitive)
            {
              m_predString = "t." + pred + comparisonOp + " ? " + charsToEscape;
            }
            else
            {
              m_predString = pred + comparisonOp + " ? " + charsToEscape;
            }            
          }
        }
      }
    }
    isThisValid = true;
    // The return tells the caller whether the values contained wildcards, i.e. whether LIKE with
    // '#' escaping was used.
    return wildCardInData;
  }
  
  // Returns the predicate string corresponding to this predicate.
  String getPredicateString()
  {
    return m_predString;
  }
  
  boolean isUsingExistsNodeApproach()
  {
    return m_UseExistsNodeApproach;
  }
  
  boolean isValid()
  {
    return isThisValid;
  }
  
  // marks the position occupied by the predicate in the index array.
  void markPosition( IndexPositions indexPositions)
  {
    // Relies on the column index set by the constructor; an unmatched attribute passes -1.
    IndexPositionHelper.markPosition( m_colId, indexPositions);
  }
  
  // returns a bind variable object corresponding to the datatype and value that this class was initialized with
  Object getBindValue( Attribute predAtrbData) throws NamingException
  {
    // Null when there is no data or the attribute matched no column, so there is no handler; the
    // same holds after release.
    if ( predAtrbData == null || m_th == null) return null;
    
    return m_th.getBindValue( predAtrbData);
  }
  
  void setBit( IntHolder iH)
  {
    // Sets this column's bit in the shared mask held by the caller, so several predicates can add
    // up to one combined bit pattern.
    if ( m_colId != -1) iH.i |= SchemaDefinition.m_bitSet[ m_colId];
  }
  
  void release()
  {
    // Drops the helper and handler references; after this, getBindValue returns null and
    // extensible predicates cannot be rebuilt.
    m_extAttrHelper = null;
    m_th = null;
  }
  
  TypeHandler getTypeHandler()
  {
    return m_th;
  }
}
