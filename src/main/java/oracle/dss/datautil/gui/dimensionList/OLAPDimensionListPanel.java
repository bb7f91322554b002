/*
 * Extends the generic dimension list panel to work with a QueryAccessDimensionModel. When
 * hierarchies are visible and a hierarchy or levels exist, it adds a single-selection
 * hierarchy-level chooser to the toolbar. Choices from that chooser are pushed into the model,
 * which is refreshed, and the list selection is then cleared. contentsChanged keeps the panel's
 * dimension and hierarchy in step with the model. Selected indices become a MemberStep carrying
 * each member's "value" and "levelName" through the model's QueryAccessUtilities. The step also
 * carries the selection ranges remapped to member positions. The member label is built from the
 * dimension's metadata name in the chosen display label type.
 */
package oracle.dss.datautil.gui.dimensionList;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.event.ListDataEvent;

import oracle.bali.ewt.help.HelpProvider;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.QueryAccessDimensionModel;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.datautil.gui.hierLevel.HierLevelComponent;
import oracle.dss.datautil.gui.hierLevel.HierLevelEvent;
import oracle.dss.datautil.gui.hierLevel.HierLevelListener;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.Range;
import oracle.dss.util.RangeCollection;
import oracle.dss.util.dimensionList.DimListDataModel;
import oracle.dss.util.dimensionList.DimensionListPanel;

public class OLAPDimensionListPanel extends DimensionListPanel
{
    private HierLevelComponent m_hierLevelComponent;
    /**
     * Which dimension name form getMemberLabel uses; starts as "dimShortName" and changes only
     * through setDisplayLabelType.
     */
    private String m_strDisplayLabelType;
    /**
     * Caller-supplied member label that takes precedence over the one derived from dimension
     * metadata.
     */
    private String m_strMemberLabel;

	public OLAPDimensionListPanel() {
		// The cast selects the Frame constructor, since a bare null matches both the Frame and
		// Dialog overloads.
		this((Frame) null);
	}

	public OLAPDimensionListPanel(Frame frame) {
		super(frame);
		m_strDisplayLabelType = "dimShortName";
	}

	public OLAPDimensionListPanel(Dialog dialog) {
		super(dialog);
		m_strDisplayLabelType = "dimShortName";
	}

    public OLAPDimensionListPanel(QueryAccessDimensionModel model)
    {
        this((Frame)null, model);
    }

    public OLAPDimensionListPanel(Frame frame, QueryAccessDimensionModel model)
    {
        this(frame);
        // The model is attached only after the superclass constructor has built the panel.
        initPanel(model);
    }
    public OLAPDimensionListPanel(Dialog dialog, QueryAccessDimensionModel model)
    {
        this(dialog);
        initPanel(model);
    }

    private void initPanel(QueryAccessDimensionModel model)
    {
    	// pass the model to the parent class.
        setDataModel(model);

        // Dimension and hierarchy are copied from the model before addHierLevelComponent, which
        // reads getHierarchy.
        setDimension(model.getDimensionName());
        setHierarchy(model.getHierarchy());
        addHierLevelComponent();
    }

    public synchronized void setDimensionName(String dimensionName)
    {
        // Does nothing without a data model; a model of another type would fail the cast.
        if(getDataModel() != null)
        {
            QueryAccessDimensionModel model = (QueryAccessDimensionModel)getDataModel();
            model.setDimensionName(dimensionName);
        }
    }

    public String getDimensionName()
    {
        if(getDataModel() != null)
        {
            QueryAccessDimensionModel model = (QueryAccessDimensionModel)getDataModel();
            return model.getDimensionName();
        } else
        {
            // Empty string, not null, when no model is set.
            return "";
        }
    }

    public void setDescription(String description)
    {
        // A null description adds nothing; each non-null call adds a new wrapped label in the
        // north area.
        if(description != null)
        {
            WordWrapper wordWrapper = (WordWrapper)WordWrapper.getTextWrapper();
            MultiLineLabel multiLineLabel = new MultiLineLabel(wordWrapper, description);
            add(multiLineLabel, BorderLayout.NORTH);
        }
    }

    public void contentsChanged(ListDataEvent listDataEvent)
    {
        super.contentsChanged(listDataEvent);
        DimListDataModel model = null;
        model = getDataModel();
        // Resynchronisation only applies with a query-access model and an existing hierarchy-level
        // component.
        if(!(model instanceof QueryAccessDimensionModel) || m_hierLevelComponent == null)
            return;
        QueryAccessDimensionModel queryAccessModel = (QueryAccessDimensionModel)model;
        // True when the dimension name differs, or when the hierarchies differ with two nulls
        // counted as equal; e.g. model hierarchy null and panel hierarchy "H" triggers an update,
        // while both null does not.
        if(!queryAccessModel.getDimensionName().equals(getDimension()) || (queryAccessModel.getHierarchy() != null || getHierarchy() != null) && (queryAccessModel.getHierarchy() == null || !queryAccessModel.getHierarchy().equals(getHierarchy())))
        {
            setDimension(queryAccessModel.getDimensionName());
            setHierarchy(queryAccessModel.getHierarchy());
            // The chooser is reloaded with the model's current levels as well as the new dimension
            // and hierarchy.
            m_hierLevelComponent.setDimension(getDimension(), getHierarchy(), queryAccessModel.getLevels());
        }
    }

    private void addHierLevelComponent()
    {
        DimListDataModel model = null;
        model = getDataModel();
        if(!(model instanceof QueryAccessDimensionModel))
            return;
        if(isHierarchyVisible())
        {
            QueryAccessDimensionModel queryAccessModel = (QueryAccessDimensionModel)model;
            // Without a hierarchy or levels there is nothing to choose, so no component is created
            // and getHierLevelComponent stays null.
            if(getHierarchy() != null || queryAccessModel.getLevels() != null)
            {
                String dimension = queryAccessModel.getDimensionName();
                MetadataManager metadataManager = queryAccessModel.getMetadataManager();
                m_hierLevelComponent = new HierLevelComponent(metadataManager, HierLevelComponent.SINGLE_SELECTION);
                m_hierLevelComponent.setDimension(dimension, getHierarchy(), queryAccessModel.getLevels());
                m_hierLevelComponent.setHyperLink(false);
                m_hierLevelComponent.setLocale(getLocale());
                // This listener writes the user's choice back into the list model.
                m_hierLevelComponent.addHierLevelListener(new GlobalHierLevelListener());
                m_hierLevelComponent.setParent(m_parent);
                m_hierLevelComponent.getAccessibleContext().setAccessibleName(getIntlString("level"));
                getToolbar().add(m_hierLevelComponent);
                // The toolbar is refreshed after the chooser has been added to it.
                updateToolbar();
            }
        }
    }

    public void setLabelType(String labelType)
    {
        super.setLabelType(labelType);
        DimListDataModel model = getDataModel();
        if (model instanceof QueryAccessDimensionModel) {
        ((QueryAccessDimensionModel)model).setLabelType(labelType);
        }
    }

    public void setDisplayLabelType(String displayLabelType)
    {
        // Null or any name outside the four accepted forms is ignored, leaving the previous value
        // in place.
        if(displayLabelType == null || !displayLabelType.equals("dimLongName") && !displayLabelType.equals("dimName") && !displayLabelType.equals("dimShortName") && !displayLabelType.equals("dimMediumName"))
        {
            return;
        } else
        {
            m_strDisplayLabelType = displayLabelType;
            return;
        }
    }

    public void setMemberLabel(String memberLabel)
    {
        m_strMemberLabel = memberLabel;
    }

	/**
	 * Updates the data model of this panel's dimension list when the
	 * hierarchy or levels are changed, then clears the selection.
	 */
	private class GlobalHierLevelListener implements HierLevelListener {
		public void hierLevelChanged(HierLevelEvent hierLevelEvent) {
			// Reads the model actually installed on the list rather than the panel's data model.
			DimListDataModel model = (DimListDataModel) getDimensionList().getModel();
			if (model instanceof QueryAccessDimensionModel) {
				QueryAccessDimensionModel olapdimensionlistmodel = (QueryAccessDimensionModel) model;
				// The dimension name is kept; only the hierarchy and levels come from the event.
				olapdimensionlistmodel.updateSelection(olapdimensionlistmodel.getDimensionName(),
							hierLevelEvent.getHierarchy(), hierLevelEvent
							.getLevels());
				olapdimensionlistmodel.refresh();
				// Selected indices from before the refresh are not carried over to the reloaded
				// members.
				getDimensionList().clearSelection();
			}
		}
	}

    public MemberStep getSelectedMemberStep(int action)
    {
        int indices[] = getDimensionList().getSelectedIndices();
		return createMemberStep(indices, action);
    }

    public MemberStep getSelectedMemberStep()
    {
        // Uses action code 1.
        return getSelectedMemberStep(1);
    }

    public void setLocale(Locale locale)
    {
        super.setLocale(locale);
        if(!m_bSuperCalled)
            return;
        // The chooser exists only when addHierLevelComponent created one.
        if(m_hierLevelComponent != null)
            m_hierLevelComponent.setLocale(locale);
    }

    public void setHelpProvider(HelpProvider helpProvider)
    {
        super.setHelpProvider(helpProvider);
        if(m_hierLevelComponent != null)
            m_hierLevelComponent.setHelpProvider(helpProvider);
    }


    public HierLevelComponent getHierLevelComponent()
    {
        return m_hierLevelComponent;
    }

    protected String getMemberLabel()
    {
        // An explicit label always wins over the metadata-derived one.
        if(m_strMemberLabel != null)
            return m_strMemberLabel;
        if(getDataModel() instanceof QueryAccessDimensionModel)
        {
            QueryAccessDimensionModel dimensionModel = (QueryAccessDimensionModel)getDataModel();
            MDDimension dimension = null;
            try {
            	// Lookup failures are swallowed, so dimension stays null and the superclass label
            	// is used.
            	dimension = dimensionModel.getMetadataManager().getDimensionByUniqueID(getDimension());
            } catch (MetadataManagerException mme) {}
            if(dimension != null)
            {
                // if the dimension is found, build the label from its name.
                String dimensionName = dimension.toString(m_strDisplayLabelType);
                String pattern = getIntlString("dimensionMembersLabel");
                String arguments[] = {
                    dimensionName
                };
                return new MessageFormat(pattern).format(((Object) (arguments)));
            }
        }
        return super.getMemberLabel();
    }

    protected QueryAccessUtilities getQueryAccessUtilities()
    {
        if(getDataModel() != null)
        {
            // Casts without a type check, so only a QueryAccessDimensionModel or null is expected
            // here.
            QueryAccessDimensionModel dimensionModel = (QueryAccessDimensionModel)getDataModel();
            return dimensionModel.getQueryAccessUtilities();
        } else
        {
            return null;
        }
    }

    protected MemberStep createMemberStep(int indices[], int action, QueryAccessUtilities queryAccessUtilities)
    {
        MemberStep memberStep = null;
        // Null indices return a null step.
        if(indices != null)
            try
            {
                memberStep = new MemberStep(m_strDimension);
                memberStep.setAction(action);
                memberStep.setHierarchy(m_strHierarchy);
                for(int j = 0; j < indices.length; j++)
                    memberStep.addMember(DataUtils._makeString(queryAccessUtilities.getMetadataValue(m_strDimension, indices[j], "value")), DataUtils._makeString(queryAccessUtilities.getMetadataValue(m_strDimension, indices[j], "levelName")));

                // The absolute selection ranges are attached after all members are added.
                updateRangeCollection(memberStep);
            }
            catch(InvalidStepArgException invalidStepArgException)
            {
                // The error is printed and the step built so far is returned; it is null only if
                // constructing the step itself failed.
                invalidStepArgException.printStackTrace();
            }
        return memberStep;
    }

	protected void updateRangeCollection(MemberStep memberStep) {
		// The selection model's ranges are converted before being stored on the step.
		RangeCollection absoluteRangeCollection = getAbsoluteRangeCollection(getSelectionModel().getRangeCollection());
		memberStep.setRangeCollection(absoluteRangeCollection);
	}

	private RangeCollection getAbsoluteRangeCollection(RangeCollection
			relativeRangeCollection) {
		RangeCollection absoluteRC = null;
		// A null input, or one with no convertible ranges, yields null rather than an empty
		// collection.
		if (relativeRangeCollection != null) {
			Enumeration e = relativeRangeCollection.elements();
			while (e.hasMoreElements())
			{
				Object o = e.nextElement();
				// Elements that are not Range objects are skipped.
				if (o != null && o instanceof Range)
				{
					Range r = (Range)o;
					int begin = r.begin;
					int end = r.end;

					//get the labels at the begin and end.
					String beginLabel = DataUtils._makeString(getQueryAccessUtilities().getMetadataValue(m_strDimension, begin, "value"));
					String endLabel = DataUtils._makeString(getQueryAccessUtilities().getMetadataValue(m_strDimension, end, "value"));
					// A range is dropped when either endpoint has no label.
					if ((beginLabel != null) && (endLabel != null))
					{
						int newBegin = getQueryAccessUtilities().getDimMemberPosition(m_strDimension, beginLabel);
						int newEnd = getQueryAccessUtilities().getDimMemberPosition(m_strDimension, endLabel);
						Range absoluteRange = new Range(newBegin, newEnd);
						// Created lazily, so null is returned when no range qualifies.
						if (absoluteRC == null)
							absoluteRC = new RangeCollection();
						absoluteRC.include(absoluteRange);
					}
				}
			}
		}
		return absoluteRC;
	}


    private MemberStep createMemberStep(int indices[], int action)
    {
        // Uses the utilities of the current data model, which are null when no model is set.
        return createMemberStep(indices, action, getQueryAccessUtilities());
    }


}
