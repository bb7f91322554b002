package oracle.dss.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.TopBottomStep;

import org.junit.jupiter.api.Test;

/**
 * A selection whose step names a database measure is bound into a file catalog folder through
 * the metadata manager and looked up again. The measure is recorded with the selection only as a
 * dependency; it is no catalog object, so the bind must not take it for a removed catalog
 * reference (14816).
 */
public class SystemAggregateBindTest
{
  private static final String PRODUCT = "MDM!D_GLOBAL.PRODUCT";
  private static final String SALES = "MDM!M_GLOBAL.SALES.SALES";
  private static final String MEASDIM = "MDM!D_GLOBAL.MEASURE_DIMENSION";

  @Test
  public void aSelectionWithAMeasureStepBindsIntoTheFileCatalogAndReadsBack() throws Exception
  {
    MetadataManager mm = OlapTestSupport.attachSample("Load All", true);
    try
    {
      MDFolder folder = mm.getMDRoot().createSubcontext("selections", null);

      Selection selection = new Selection(PRODUCT);
      TopBottomStep top = new TopBottomStep(PRODUCT, SALES, TopBottomStep.TOP, Integer.valueOf(10), false);
      // the step's data point fixes the measure, as the step editor sets it
      top.setQDR(new OlapQDR(MEASDIM, MEASDIM, SALES, null, null));
      selection.addStep(top);
      folder.bind("top10", selection);

      Object saved = folder.lookup("top10");
      assertTrue(saved instanceof Selection, String.valueOf(saved));
      TopBottomStep step = (TopBottomStep)((Selection)saved).getStep(0);
      assertEquals(SALES, step.getMeasure());
      assertEquals(10, step.getPosition().intValue());
      assertEquals(SALES, step.getQDR().getDimMember(MEASDIM).getData());
    }
    finally
    {
      OlapTestSupport.detach(mm);
    }
  }
}
