package oracle.dss.queryBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import javax.naming.directory.BasicAttributes;

import oracle.dss.bicontext.BISearchResult;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDSearchControls;
import oracle.dss.metadataManager.common.MDSelection;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.DefaultErrorHandler;

import org.junit.jupiter.api.Test;

/**
 * A selection saved in a catalog folder, found as the saved selections tab finds it: the
 * builder's object of the result is the Selection (which becomes a saved selection step), its
 * metadata object the MDSelection (which the favorites read).
 */
public class SavedSelectionResultTest
{
  private static final String GEOGRAPHY = "MDM!D_GLOBAL.GEOGRAPHY";

  @Test
  public void aSavedSelectionResultGivesTheSelectionAndItsMetadata() throws Exception
  {
    MetadataManager mm = OlapTestSupport.attachSample("Load All", true);
    try
    {
      MDFolder folder = mm.getMDRoot().createSubcontext("selections", null);

      Vector members = new Vector();
      members.addElement("USA");
      Selection selection = new Selection(GEOGRAPHY);
      selection.addStep(new MemberStep(GEOGRAPHY, members));
      QueryBuilder qb = new QueryBuilder();
      qb.setMetadataManager(mm);
      DefaultErrorHandler eh = new DefaultErrorHandler();
      assertTrue(QueryBuilderUtils.save(selection, "usa", folder, 0, null, mm, eh, qb));

      BasicAttributes attributes = new BasicAttributes("object_type", "Selection");
      attributes.put("comp_subtype1", GEOGRAPHY);
      MDSearchControls controls = new MDSearchControls();
      controls.setSearchScope(100);
      // the tab's tree lists a folder's contents as it is opened
      BISearchResult result = (BISearchResult)folder.search("", attributes, controls).next();
      Object saved = qb.getObject(result, true);
      assertTrue(saved instanceof Selection, String.valueOf(saved));
      assertEquals(members, new Vector(((MemberStep)((Selection)saved).getStep(0)).getMembers()));
      assertTrue(Utils.getMDObject(result) instanceof MDSelection);
    }
    finally
    {
      OlapTestSupport.detach(mm);
    }
  }
}
