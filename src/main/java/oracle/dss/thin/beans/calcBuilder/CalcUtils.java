/*
 * Converts between the forms a dimension member takes in the calculation builder: DimensionMember
 * objects or their XML, OlapQDR qualifiers, and CalcValue operands. Going in, XML is parsed to a
 * DimensionMember, turned into an OlapQDR with a source and cube, and wrapped in a CalcValue.
 * Going out, a CalcValue gives back its OlapQDR, then the OlapQDRMember for a named dimension,
 * then an ID string or a DimensionMember. Most helpers return null for null input instead of
 * throwing.
 */
package oracle.dss.thin.beans.calcBuilder;

import java.util.Enumeration;
import java.util.List;

import oracle.dss.datautil.DimensionMember;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.util.QDR;

/**
 * Utility class to support the Calconator functionality
 */
public class CalcUtils {
  /**
   * True only when the wrapped value is an OlapQDR or a plain QDR; a null CalcValue or any other
   * value type gives false.
   */
  public static boolean isDimMember(CalcValue calcVal)
  {
    if (calcVal != null)
    {
      Object val = calcVal.getValue();
      if (val instanceof OlapQDR || val instanceof QDR)
        return true;
    
    }
    return false; 
  }

  /**
   * Any exception during parsing or conversion is caught and null is returned;
   * dimensionMemberXML2OlapQDR instead wraps a parse failure in ThinException.
   */
  public static CalcValue getOperandCalcValue(  String source, String cube
                                              , String bimemberXML
                                              )
  {
    try {
      DimensionMember dm = DimensionMember.getDimensionMember(bimemberXML);
      OlapQDR qdr = dimensionMember2OlapQDR(source, cube, dm);
      return new CalcValue(qdr);
    }
    catch (Exception e) {
    };
    return null;
  }
  

  /**
   * No exception is caught here; a null dimMember makes dimensionMember2OlapQDR return null, and
   * that null is passed to the CalcValue constructor.
   */
  public static CalcValue getOperandCalcValue(  String source, String cube
                                              , DimensionMember dimMember
                                              ) 
    throws ThinException
  {
    OlapQDR qdr = dimensionMember2OlapQDR(source, cube, dimMember);
    return new CalcValue(qdr);
  }
  
  
  /**
   * Null when the value is not a dimension member, the dimension is absent from the qualifier, or
   * the member is not of type 0 with data.
   */
  public static String getDimMemberIDFromCalcValue(String dim, CalcValue calcval)
  {
      return getOlapQDRMemberID(dim, getOlapQDRFromCalcValue(calcval));
  }

  /**
   * Passes a null label, so the returned DimensionMember carries no label.
   */
  public static DimensionMember getDimMemberFromCalcValue(  String dim
                                                          , CalcValue calcval
                                                          )
  {
    return olapQDR2DimensionMember(dim, getOlapQDRFromCalcValue(calcval), null);
  }
  

  /**
   * A plain QDR value is wrapped in a new OlapQDR, and an OlapQDR value is read with
   * getValueOlapQDR. The type test compares getType() with the QDR class looked up by name, and a
   * ClassNotFoundException from that lookup is rethrown unchecked.
   */
  public static OlapQDR getOlapQDRFromCalcValue(CalcValue calcval)
  {
    OlapQDR qdr = null;
    if(calcval != null && CalcUtils.isDimMember(calcval))
    {
        try {
            if( (calcval.getType()).equals(Class.forName("oracle.dss.util.QDR")) )
            {
              qdr = new OlapQDR((QDR)calcval.getValue());
            }
            else
            {
              qdr = calcval.getValueOlapQDR();
            }
        }
        catch (ClassNotFoundException cnfEx) {
            throw new RuntimeException(cnfEx);
        }
    }
    return qdr;
  }
  
  /**
   * Only the first dimension the qualifier enumerates is returned and any others are ignored;
   * returns null for a null qualifier or one with no dimensions.
   */
  public static String getDimensionFromOlapQDR(OlapQDR qdr)
  {
      String dim = null;
      if(qdr != null)
      {
          Enumeration dims = qdr.getDimensions();
          if(dims!=null && dims.hasMoreElements())
          {
              dim = (String) dims.nextElement();
          }
      }
      return dim;
  }
  
  
  public static OlapQDRMember getOlapQDRMemberFromCalcValue(  String dimension
                                                            , CalcValue calcval
                                                            )
  {
    return getOlapQDRMember(dimension, getOlapQDRFromCalcValue(calcval));
  }
  
  public static String getOlapQDRMemberID(String dimension, OlapQDR qdr)
  {
      return getOlapQDRMemberID(getOlapQDRMember(dimension, qdr));
  }
  
  /**
   * Only members of type 0 with non-null data yield an ID, taken from the data's toString(); any
   * other member gives null.
   */
  public static String getOlapQDRMemberID(OlapQDRMember member)
  {
      String memberID = null;
      if(member!=null && 
                  member.getType()==0 && 
                  member.getData()!=null)
      {
          memberID = member.getData().toString();
      }
      return memberID;  
  }

  /**
   * The cast assumes the qualifier stores OlapQDRMember entries for its dimensions.
   */
  public static OlapQDRMember getOlapQDRMember(String dimension, OlapQDR qdr)
  {    
    OlapQDRMember member=null;
    if(qdr!=null)
    {
        member = (OlapQDRMember)qdr.getDimMember(dimension);
    }
    return member;  
  }
  
  public static DimensionMember olapQDR2DimensionMember(  String dim
                                                        , OlapQDR qdr
                                                        , String label
                                                        )
  {
      OlapQDRMember m = getOlapQDRMember(dim, qdr);
      return olapQDRMember2DimensionMember(m, label);
  }
  
  /**
   * The member ID is the data's toString(), or null when there is no data; for example, data 2001
   * with hierarchy H and level L becomes DimensionMember("2001", label, "H", "L").
   */
  public static DimensionMember olapQDRMember2DimensionMember( OlapQDRMember m
                                                             , String label  
                                                             )
  {
    DimensionMember dimensionMember;
    if(m != null)
    {
        String hierarchy_id = (String)m.getHierarchy();
        String level_id = (String)m.getLevel();
        String member_id = null;
        if(m.getData()!=null)
            member_id = m.getData().toString();
        dimensionMember = new DimensionMember(member_id, label, hierarchy_id, level_id);
    }
    else
        dimensionMember = null;
        
    return dimensionMember;  
  }              
  
  

  /**
   * Copies only ID, hierarchy and level; any label on dm is not carried into the OlapQDRMember.
   */
  public static OlapQDRMember dimensionMember2OlapQDRMember(DimensionMember dm)
  {
      OlapQDRMember m = null;
      if(dm != null)
      {
            m = new OlapQDRMember(dm.getDimMemberID(), 
                                   dm.getHierarchyID(),
                                   dm.getLevelID());
        }
      return m;  
  }
  

  /**
   * The source and cube name the qualifier's context; the member contributes ID, hierarchy and
   * level, and a null member gives a null qualifier.
   */
  public static OlapQDR dimensionMember2OlapQDR(String      source,
                                                String      cube,
                                                DimensionMember dimMember
                                                )
   
  {
      OlapQDR qdr = null;
      if(dimMember != null)
      {
        qdr = new OlapQDR(source, cube, dimMember.getDimMemberID(),
                                    dimMember.getHierarchyID(),
                                    dimMember.getLevelID() );
      }
    return qdr;  
  }


  /**
   * A parse failure becomes a ThinException with the original message and cause; if parsing yields
   * null, the result is null.
   */
  public static OlapQDR dimensionMemberXML2OlapQDR( String      source
                                                  , String      cube
                                                  , String      dimMemberXML
                                                  ) throws ThinException
  {
      OlapQDR qdr = null;
      
      DimensionMember dimMember = null;
      
      try {
        dimMember = DimensionMember.getDimensionMember(dimMemberXML);
      }
      catch (Exception e) { throw new ThinException(e.getMessage(), e); }
      
      qdr = dimensionMember2OlapQDR(source, cube, dimMember);
      
      return qdr;
  }

  /**
   * Appends each item of list2 that list1 does not yet contain, in list2's order, changing list1
   * in place; [a,b] merged with [b,c,c,a] gives [a,b,c], because the second c is already present
   * by then. list1 must not be null when list2 has items.
   */
  public static void mergeList(List list1, List list2)
  {
    Object item;
    if (list2!=null)
    {
      for (int i=0;i<list2.size();i++)
      {
        item = list2.get(i);
        if (!list1.contains(item)) 
          list1.add(item);
      }    
    }
  }
  
}
