package oracle.dss.thin.beans.dataView;

import java.text.MessageFormat;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.thin.beans.BaseThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;

/**
 * The SaveConfirmation dialog is associated with a Save As ... menu item.
 * It provides an interface to specify and store information about a view.
 * It is up to the container to determine what to do with this information.
 *
 * <P>
 * <B>Warning: Do not use this class directly. This class should only be used
 * by a view.</B>
 *
 * @see ThinDataviewCommon
 * @see SaveAs
 */

public class SaveConfirmation extends SaveAs {
    /**
     * This hides SaveAs.m_defaultName. The SaveAs constructor runs first and sets the name to
     * "sat"; then this field is initialised and the constructor below replaces the name with
     * "sct".
     */
    protected  String  m_defaultName = "sct";
    /**
     * Initializes a SaveConfirmation instance with default values.
     */
    public SaveConfirmation() {
       setThinBeanName(m_defaultName);
    }

    /**
     * Initializes a SaveConfirmation instance from the request parameters.
     *
     * @param qpp User requests handler
     */

    public void init(QueryParameterProvider qpp) {
        // An absent or empty origin falls back to this bean's name, so with the default name the
        // parameters are read as "bi_sNamesct", "bi_descsct" and so on.
        String id = BaseThinBeanUI.getEventOrigin(qpp);
        if (id == null || id.length() == 0) id = getThinBeanName();

        String name = qpp.getQueryParameter("bi_sName" + id);
        String description = qpp.getQueryParameter("bi_desc" + id);
        String keywords = qpp.getQueryParameter("bi_keys" + id);
        String location = qpp.getQueryParameter("bi_loc" + id);

        // Unlike SaveAs.processComponentInput, every field is assigned even when its parameter is
        // missing, so a missing value clears the field to null.
        setName(name);
        setDescription(description);
        setKeywords(keywords);
        setLocation(location);
    }

    /**
     * Sets the overwrite flag. If this is true when getPageStatusText is
     * called, a message asking whether a view should be overwritten is returned.
     */
    public void setOverwrite(boolean overwrite) {
        m_bOverwrite = overwrite;
    }

    /**
     * Retrieves the overwrite flag that you set in setOverwrite.
     * @return true if a view needs to be overwritten
     */
    public boolean isOverwrite() {
        return m_bOverwrite;
    }

    /**
     * Returns the content of this dialog
     *
     * @return the content of this dialog
     */
    public UINode getContentUINode(RenderingContext context) {
        // The bean is built on first use and then reused for every later render of this dialog.
        if ( m_UINode == null )
            m_UINode = new SaveConfirmationBean(this);
        return m_UINode;
    }

    /**
     * Gets the names of the buttons on a page.
     *
     * @return an array of button names
     *
     * @see #getPageButtonEventLabel
     * @see #getPageButtonEventShortDesc
     */
    public String[] getPageButtonEvents() {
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
     * @see #getPageButtonEventShortDesc
     */
    public String getPageButtonEventLabel(String event) {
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
     * Returns the short description for the Save and Cancel buttons.
     *
     * @return a button description
     *
     * @see #getPageButtonEventLabel
     * @see #getPageButtonEvents
     */
    public String getPageButtonEventShortDesc(String event) {
        if (event == null)
            return null;
        if (event.equals("bi_cancel"))
            return getResourceString("cancelDesc");
        else if (event.equals("bi_save"))
            return getResourceString("saveDesc");
        else
            return null;
    }

    /**
     * Handles the component events and calls the appropriate method.
     *
     * <P>
     * Subclasses may override this method to perform additional component work.
     *
     * @param qpp an interface for getting the query strings
     *
     * @exception oracle.dss.thin.beans.ThinException
     */
    public int handleComponentEvent(QueryParameterProvider qpp) throws ThinException {
        String event = qpp.getQueryParameter("event");
        if (event != null) {
            // Save and cancel differ only in the canceled flag; both close the dialog.
            if (event.equals("bi_save")) {
                setCanceled(false);
                close(qpp);
            } else if (event.equals("bi_cancel")) {
                setCanceled(true);
                close(qpp);
            }
        }
        // Every event, including save and cancel, still goes to SaveAs, which also handles
        // bi_submitFolder; the return value always comes from there.
        return super.handleComponentEvent(qpp);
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
    public String getComponentPageTitle(RenderingContext context) {
        return getResourceString("confirmation");
    }

    /**
     * Returns the text for the page message.
     *
     * @return the page message text
     */
    protected String getPageStatusText() {
        String msg;
        // Select from message based on whether overwriting
        String msgForm = getResourceString(isOverwrite() ? "saveOverwriteFormat" : "saveConfirmFormat");
        String name = getName();
        // A null name is formatted as an empty string rather than "null".
        if (name == null) name = "";
        // if overwriting, add location to name
        String location = getLocation();
        // The location is prefixed only when overwriting and the location is non-empty. For
        // example, location "reports" and name "Q1" give "reports/Q1".
        if (isOverwrite() && location != null && location.length() > 0) name = location + '/' + name;
        // plug info into message
        Object[] parms = {name};
        msg = MessageFormat.format(msgForm, parms);

        return msg;
    }

    /**
     * Returns the element type that is used in an error message.
     *
     * @return String that identifies the element type that the message is associated with
     *
     */
    protected String getComponentPageMessageType(RenderingContext context) {
        return "confirmation";
    }

    protected boolean  m_bOverwrite;
    protected UINode   m_UINode;
    /**
     * This hides the SaveAs field of the same name. The overriding accessors above use this copy,
     * and each starts as true.
     */
    protected boolean  m_pageLayoutRendered = true;



}
