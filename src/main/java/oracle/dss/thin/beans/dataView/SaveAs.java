package oracle.dss.thin.beans.dataView;

import oracle.cabo.ui.RenderingContext;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinBeanDialog;
import oracle.dss.thin.beans.ThinException;

/**
 * The SaveAs dialog is associated with a Save As ... menu item.
 * It provides an interface to specify and store information about a view.
 * It is up to the container to determine what to do with this information.
 *
 * <P>
 * <B>Warning: Do not use this class directly. This class should only be used
 * by a view.</B>
 *
 * @see ThinDataviewCommon
 * @see SaveConfirmation
 */

public class SaveAs extends ThinBeanDialog {
    /**
     * SaveConfirmation declares its own field with this name, which hides this one rather than
     * replacing it, so the SaveAs constructor always passes "sat" even when it builds a subclass.
     */
    protected  String  m_defaultName = "sat";
    /**
     * Initializes a SaveAs instance with default values.
     */
    public SaveAs() {
        // Field initializers run before the constructor body, so m_defaultName is already set
        // here.
        setThinBeanName(m_defaultName);
    }

    /**
     * Handles the component events and calls the appropriate method.
     *
     * <P>
     * Subclasses may override this method to perform additional component work.
     *
     * @param qpp an interface for getting the query strings
     * @return 1 if an error occurred otherwise 0
     * @exception oracle.dss.thin.beans.ThinException
     */
    public int handleComponentEvent(QueryParameterProvider qpp) throws ThinException {
        // A missing event parameter skips straight to the superclass handler.
        String event = qpp.getQueryParameter("event");
        if (event != null) {
            // Only the folder-submit event is handled here; it returns without calling the
            // superclass handler, and all other events are passed up.
            if (event.equals("bi_submitFolder")) {
                return handleSubmitFolderEvent(qpp);
            }
        }

        return super.handleComponentEvent(qpp);
    }

    /**
     * Handles the submit folder event.
     */
    protected int handleSubmitFolderEvent(QueryParameterProvider qpp)
      throws ThinException {
        // A missing bi_loc leaves the current location unchanged, and the result is 0 either way.
        String location = qpp.getQueryParameter("bi_loc");
        if (location != null) {
            setLocation(location);
        }

        return 0; // not an error
    }


    /**
     * Retrieves the values from the UI when a user changes the properties.
     */
    protected void processComponentInput(QueryParameterProvider qpp) {
        // Each field's parameter name has the event origin appended, so with an origin of "x1" the
        // name is read from "bi_sNamex1".
        String eventSource = getEventOrigin();
        String value; // temporary storage
        String name = "bi_sName";
        value = qpp.getQueryParameter(name + eventSource);

        // if this is not null, then input has been added
        if (value != null) {
            setName(value);

            name = "bi_desc";
            value = qpp.getQueryParameter(name + eventSource);
            // Each optional field keeps its previous value when its parameter is missing.
            if (value != null) {
                setDescription(value);
            }

            name = "bi_keys";
            value = qpp.getQueryParameter(name + eventSource);
            if (value != null) {
                setKeywords(value);
            }

            name = "bi_loc";
            value = qpp.getQueryParameter(name + eventSource);
            if (value != null) {
                setLocation(value);
            }
        }
    }

    /**
     * Sets the name of a view.
     *
     * @param name a view's name
     */
    public void setName(String name) {
        m_name = name;
    }


    /**
     * Gets the name of a view.
     *
     * @return the view's name
     */
    public String getName() {
        return m_name;
    }

    /**
     * Sets the description of a view.
     *
     * @param desc a view's description

     */
    public void setDescription(String desc) {
        m_description = desc;
    }

    /**
     * Returns the description of a view.
     *
     * @return a view's description
     *
     */
    public String getDescription() {
        return m_description;
    }

    /**
     * Sets the keywords for a view.
     *
     * @param keywords comma-delimited string of keywords
     *
     */
    public void setKeywords(String keywords) {
        m_keywords = keywords;
    }

    /**
     * Returns the comma-delimited list of keywords from a view.
     *
     * @return comma-delimited string of keywords
     *
     */
    public String getKeywords() {
        return m_keywords;
    }

    /**
     * Sets the location of a view.
     *
     * @param location a view's location

     */
    public void setLocation(String location) {
        m_location = location;
    }

    /**
     * Returns the locaton of a view.
     *
     * @return a view's location
     *
     */
    public String getLocation() {
        return m_location;
    }

    /**
     * Retrieves the root name displayed in the Select Location panel.
     *
     * @return root name, which is the display name for the root folder where the
     *         view could be saved
     */
    public String getRootName() {
        // A null or empty root name falls back to the bundle's "rootDisplayName", so an empty
        // string can never be displayed as the root.
        if (m_rootName == null || m_rootName.equals("")) {
            return getResourceString("rootDisplayName");
        } else {
            return m_rootName;
        }
    }

    /**
     * Sets the root display name.
     *
     * Container may provide the root name for display purposes.
     * This root name is displayed in the Select Location panel.
     * The root name default is obtained from the resource bundle.
     *
     * @param folderName a location folder name
     */
    public void setRootName(String folderName) {
        m_rootName = folderName;
    }

    /**
     * Sets the frame name that can be used to submit a form.
     *
     * @param name  frame name
     *
     */
    public void setFrameName(String name) {
        m_frameName = name;
    }

    /**
     * Returns the frame name that can be used to submit a form.
     *
     * @return name  frame name
     *
     */
    public String getFrameName() {
        return m_frameName;
    }

    /**
     * Sets the form name that can be used by a client  to submit a request.
     *
     * @param formName Form name
     *
     */
    public void setFormName(String formName) {
        m_formName = formName;
    }

    /**
     * Returns the form name that can be used by a client  to submit a request.
     *
     * @return a string containing the Form name
     *
     */
    public String getFormName() {
        return m_formName;
    }

    /**
     * Gets the names of the buttons on a page.
     *
     * @return a array of button names
     *
     * @see #getPageButtonEventLabel
     */
    public String[] getPageButtonEvents() {
        // A new array is built on each call, so a caller can change it without affecting later
        // calls; the order is cancel, then save.
        String[] sButtons = {
            "bi_cancel",
            "bi_save", };
        return sButtons;
    }

    /**
     * Returns the button title for a given button name.
     *
     * @return a button title
     *
     * @see #getPageButtonEvents
     */
    public String getPageButtonEventLabel(String event) {
        // A null or unrecognised event yields null rather than a label.
        if (event == null)
            return null;
        if (event.equals("bi_cancel"))
            return getResourceString("cancel");
        else if (event.equals("bi_save"))
            return getResourceString("save");
        else
            return null;
    }

    /**
     * Sets whether the page layout is rendered.
     */
     public void setPageLayoutRendered(boolean state){
        m_pageLayoutRendered = state;
     }

     /**
     * Returns true if the page layout is rendered.
     */
     public boolean isPageLayoutRendered(){
        return m_pageLayoutRendered;
     }



    /**
     * Returns the title for a component page.
     *
     * @return component page title
     */
    protected String getComponentPageTitle(RenderingContext context) {
        return getResourceString("saveAs");
    }

    /**
     * Returns the text for the page message.
     *
     * @return the page message text
     */
    protected String getPageStatusText(){
        return getResourceString("saveAsIntro");
    }

    /**
     * These all start as null, so the getters return null until a setter or processComponentInput
     * assigns a value.
     */
    protected String m_name;
    protected String m_description;
    protected String m_keywords;
    protected String m_location;
    protected String m_rootName;
    protected String  m_frameName;
    protected String   m_formName;
    /**
     * SaveConfirmation hides this field with its own copy and overrides the accessors, so a
     * SaveConfirmation never reads or writes this copy through them.
     */
    protected boolean m_pageLayoutRendered = true;

}
