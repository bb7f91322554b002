package oracle.dss.calculation.client.calcStepView;

import java.awt.Component;

import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.BuilderContext;

/**
 * The view of one calculation type that the template panel of the
 * calculation builder shows: it is given the builder context and the panel
 * that holds it, builds its user interface and moves data between that
 * interface and the calculation step of the builder.
 */
public interface StepView
{
  /**
   * Builds the view from the builder context and its calculation step.
   *
   * @return true if the view was built.
   */
  public boolean initStepView() throws DataUtilException;

  /**
   * Moves data between the view and the calculation step.
   *
   * @param bToUI true to show the step in the view, false to apply the view
   *        to the step.
   * @return true on success.
   */
  public boolean updateData(boolean bToUI) throws DataUtilException;

  /**
   * Checks the contents of the view.
   *
   * @param hint what the check is for (a ValidateHint in the builder).
   * @return true if the contents are valid.
   */
  public boolean validateContents(Object hint);

  /**
   * Releases what the view holds.
   */
  public void cleanup();

  /**
   * @return the component that shows the view.
   */
  public Component getComponent();

  public void setBuilderContext(BuilderContext builderContext);

  public BuilderContext getBuilderContext();

  /**
   * @param container the panel that holds the view.
   */
  public void setContainer(Component container);

  public Component getContainer();
}
