/*
 * Caches member labels per label type and per dimension, and fetches missing ones by running a
 * query. The array form groups names by hierarchy path, calls the single-path form once per path,
 * and writes each label back to its input position. The single-path form serves cached labels
 * first, gathers every miss into one member step and queries them together. Something must call
 * init, directly or through a setter that clears, before any lookup, because only init creates the
 * cache array.
 */
package oracle.dss.thin.beans.calcBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryManager;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataException;

/**
 * Caches labels for dimension member names
 */

public class DimMemberCache{
  public void init(){
    // One map per label type, indexed by the constants below; each maps a dimension ID to a map
    // from member name to label.
    m_dimCaches = new HashMap[4];
    m_dimCaches[LONGLABEL] = new HashMap();
    m_dimCaches[SHORTLABEL] = new HashMap();
    m_dimCaches[MEDIUMLABEL] = new HashMap();
    m_dimCaches[VALUELABEL] = new HashMap();
  }

  public void clear(){
    init();
  };

  public void setMetadataManager(MetadataManager mdm){
    // A different or null manager clears every cache, so labels fetched through the earlier
    // manager are not reused.
    if (mdm == null || m_mdm != mdm){
      clear();
    }
    m_mdm = mdm;
  }

  public void setQueryManager(QueryManager qm){
    if (qm == null || m_qm != qm){
      clear();
    };
    m_qm = qm;
  }

  /**
   * The loop runs over hPaths.length, so memberNames must be at least that long; null names leave
   * null in their result slot.
   */
  public String[] getDimMemberLabels(String dimUID, String[] hPaths, String[] memberNames, String labelType) throws MetadataManagerException, DataException{
    // divide into smaller queries and call getDimMemberLabel

    if (memberNames == null){
      return null;
    };

    // make string vector...hPaths index, memberName
    String[] retval = new String[memberNames.length];

    HashMap hToM = new HashMap();
    HashMap hToRetvalIndex = new HashMap();

    // Example: paths {"A", null, "A"} and names {x, y, z} give group "A" with names [x, z] at
    // indices [0, 2], and group "" with [y] at [1].
    for (int i=0;i< hPaths.length;i++){
      ArrayList names = null;
      ArrayList indices = null;

      if (memberNames[i] == null){
        continue;
      };

      String hPath = hPaths[i];
      if (hPath == null)
        hPath = "";

      if (hToM.containsKey(hPath) == false){
        names = new ArrayList();
        indices = new ArrayList();
        hToM.put(hPath, names);
        hToRetvalIndex.put(hPath, indices);
      }else{
        names = (ArrayList)hToM.get(hPath);
        indices = (ArrayList)hToRetvalIndex.get(hPath);
      };
      // group the member names and their result positions by path
      names.add(memberNames[i]);
      indices.add(new Integer(i));
    }

    Object[] uniquePaths = hToM.keySet().toArray();
    for (int i=0; i<uniquePaths.length; i++){
      String path = (String)uniquePaths[i];
      ArrayList names = (ArrayList)hToM.get(path);
      ArrayList indices = (ArrayList)hToRetvalIndex.get(path);

      // the empty key stands for a null hierarchy path
      if (path.equals(""))
        path = null;

      // call the getDimMemberLabel again.
      String[] labels  = getDimMemberLabels(dimUID, path, (String[])names.toArray(new String[0]), labelType);
      // An unknown label type yields null, which leaves that group's slots null.
      if (labels == null)
        continue;

      // The lookup returns one label per name in the same order, so entry j of indices holds the
      // original index of labels[j].
      for (int j=0;j< labels.length;j++){
        Integer rvIndex = (Integer)indices.get(j);
        retval[rvIndex.intValue()] = labels[j];
      }
    }

    return retval;
  }

  public String[] getDimMemberLabels(String dimUID, String hPath, String[] memberNames, String labelType) throws DataException, MetadataManagerException{

    int ltype = -1;
    if (labelType.equals("longName"))
      ltype = LONGLABEL;
    else if (labelType.equals("shortName"))
      ltype = SHORTLABEL;
    else if (labelType.equals("mediumName"))
      ltype = MEDIUMLABEL;
    else if (labelType.equals("value"))
      ltype = VALUELABEL;

    // labelType must be non-null; any other value matches no cache.
    if (ltype == -1)
      return null;

    Map cache = (Map)m_dimCaches[ltype].get(dimUID);
    // The per-dimension map is created on first use for this label type.
    if (cache == null){
      cache = new HashMap();
      m_dimCaches[ltype].put(dimUID, cache);
    };

    MemberStep mStep = null;

    String[] retval = new String[memberNames.length];
    for (int j=0; j<memberNames.length; j++){
      String memberName = memberNames[j];
      // Null or empty names are neither looked up nor queried, so they stay null.
      if (memberName != null && memberName.length() > 0){
        retval[j] = (String)cache.get(memberName);
        if (retval[j] == null){
          // Only cache misses join the step, so one query covers all of them.
          if (mStep == null){
            mStep = new MemberStep(dimUID);
          };
          mStep.addMember(memberName);
        };
      }
    };

    if (mStep != null){
      // query the data
      oracle.dss.dataSource.common.Query q = m_qm.createQuery();
      oracle.dss.datautil.QueryAccess qa = q.createQueryAccess();
      try{

      oracle.dss.selection.Selection sc = new oracle.dss.selection.Selection(dimUID);
      m_mdm.getDimensionByUniqueID(dimUID);
      sc.setHierarchy(hPath);
      mStep.setHierarchy(hPath);
      sc.addStep(mStep);

      qa.setSelection(sc);
      DataAccess da = qa.getDataAccess(sc);
      int[] hPos = da.getFirstHPos(0);
      for (int j=0; j<memberNames.length; j++){
        if (retval[j] == null){
          String mName = memberNames[j];
          // Each miss is searched by its value label on edge 0.
          int mPos = da.findMember(0, hPos, 0, mName, "value", 1);
          String label = null;
          if (mPos != -1){
            Object labelObj = da.getMemberMetadata(0, 0, mPos, labelType);
            if (labelObj != null){
              label = labelObj.toString();
            }else{
              label = null;
            }
            retval[j] = label;
            // A null label is stored too, but it reads as a miss on later calls and is queried
            // again.
            cache.put(mName, label);
          }else{
            // Members not found are not cached, so every call asks for them again.
            retval[j] = null;
          }

        }
      }
      }finally{
        // Releasing the access and closing the query here runs even when the lookup throws.
        qa.release();
        q.close();
      }
    }

    return retval;
  }

  protected MetadataManager m_mdm = null;
  protected QueryManager m_qm = null;
  protected HashMap[] m_dimCaches;

  /**
   * These are the indices into m_dimCaches, which init sizes to four.
   */
  private static int SHORTLABEL = 0;
  private static int MEDIUMLABEL = 1;
  private static int LONGLABEL = 2;
  private static int VALUELABEL = 3;
}
