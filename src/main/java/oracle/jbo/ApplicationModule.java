package oracle.jbo;

import oracle.jbo.common.ClientDocument;

/**
 * ApplicationModule model of a business transcation.
 * ApplicationModule contains ViewObjects, ViewLinks, and
 * other ApplicationModules, that you map to a scenario on the client.
 * The implementation
 *  of a business service component
 * @see oracle.jbo.Transaction
 */
public interface ApplicationModule extends ComponentObject {

  /** Default name for root ApplicationModule.
  */
  public static final String DEFAULT_ROOT_APP_MOD_NAME = "Root";

  /** Default name of root ApplicationModule for client.
  */
  public static final String DEFAULT_DEF_FULL_NAME = "$DefaultAppModule";

  /**
  * Use this for removing one snapshot in passivation storage
  */
  public static final int REMOVE_SNAPSHOT   = 2;

  /**
  * flag to pass to passivateState, denoting that the SessionData object should not be passivated.
  */
  public static final int PASSIVATE_TRANSIENT_FLAG = 1;
  /**
  * flag to pass to passivateState, denoting that passivation infrastructure should not actually passivate this AppMod.
  */
  public static final int PASSIVATE_DEFER_FLAG = 4;
  /**
   * flag to pass to passivateState, denoting that this snapshot should set to expire immediately after the
   *    next attempt to activate it (i.e. reset the getSnapshot call, reuse is not allowed).
   */
  public static final int PASSIVATE_UNDO_FLAG = 8;
  /**
   * flag to pass to passivateState, denoting that warnings and hints should not be rolled back on activation
   */
  public static final int PASSIVATE_HINT_FLAG = 16;
  /**
   * flag to pass to passivateState, denoting that the current state should be pushed onto a state stack.
   * In this case, the stackId is reserved automatically.
   */
  public static final int PASSIVATE_TO_STACK_FLAG = 32;

  /**
   * flag to pass to activateState, denoting that all data should be transient (not backed by DB).
   */
  public static final int ACTIVATE_TRANSIENT_FLAG = 1;
  /**
   * flag to pass to activateState, denoting that the state being activated should not be left in the
   * snapshot store.  i.e. passivate with the reserved id will not be able to use this snapshot.
   */
  public static final int ACTIVATE_REMOVE_FLAG = 2;
  /**
   * flag to pass to activateState, denoting that the remote cursor data should not be expected.
   */
  public static final int ACTIVATE_CLIENT_FLAG = 4;
  /**
   * flag to pass to activateState, denoting that the snapshot state is being activated for undo purposes,
   * and flushes any pending changes to the state.
   */
  public static final int ACTIVATE_UNDO_FLAG = 8;

  /**
  * flag to pass to resetState, denoting that all rowsets should be rolled back with no further action.
  */
  public static final int RESET_ROLLBACK_FLAG = 1;
  /**
  * flag to pass to resetState, denoting that all rowsets should be refreshed from DB.
  * Implies RESET_ROLLBACK_FLAG
  */
  public static final int RESET_RELOAD_FLAG = 2;
  /**
  * flag to pass to resetState, denoting that snapshots should be managed during the reset.
  */
  public static final int RESET_MANAGE_SNAPSHOTS = 4;
  /**
  * flag to pass to resetState, denoting that the client only wants to reset the client stage data and proxies.
  * Implies RESET_ROLLBACK_FLAG
  */
  public static final int RESET_CLIENT_ONLY_FLAG = 8;
  /**
  * flag to pass to removeState and resetState, denoting an internal call to reset, not one from user code.
  */
  public static final int RESET_INTERNAL_FLAG = 16;
  /**
  * Release level enum providing best performance in time and space.  App Modules are pooled and re-used and do not have and
  * affinity with any particular user or connection.
  */
  public static final int RELEASE_LEVEL_MANAGED = 1;
  /**
  * Release level enum providing application modules that are dedicated to a user session.  App Modules have an
  * affinity with a particular user or connection and cannot be shared between multiple users.
  */
  public static final int RELEASE_LEVEL_RESERVED	= 2;

  /**
  * SyncMode enum providing no synchronization (must manage entity sync in client)
  */
  public static final int SYNC_LAZY      = 0;
  /**
  * SyncMode enum providing immediate syc of entity level (faster, but more chatty)
  */
  public static final int SYNC_IMMEDIATE = 1;
  /**
  * SyncMode enum providing batch sync of entity changes
  */
  public static final int SYNC_BATCH = 2;

  /**
  * Store the passivated version of RootApplicationModule and all its Transaction, ApplicationModule,
  * ViewObject, ViewRowSetIterator, EntityObject, and AttributeDef state.
  */
  public static final byte PASSIVATE_TO_DATABASE = 0;
  /**
  * Store the passivated version of RootApplicationModule and all its Transaction, ApplicationModule,
  * ViewObject, ViewRowSetIterator, EntityObject, and AttributeDef state, to a file.
  */
  public static final byte PASSIVATE_TO_FILE     = 1;
  /**
  * Store the passivated version of RootApplicationModule and all its Transaction, ApplicationModule,
  * ViewObject, ViewRowSetIterator, EntityObject, and AttributeDef state, to an in-memory object representation
  */
  public static final byte PASSIVATE_TO_MEMORY   = 2;

  /**
  * Creates a new ApplicationModule and adds it to this module's object hierarchy.
  *
  * @param applicationModuleName name of the new ApplicationModule
  * @param applicationModuleDef     the definition of a new ApplicationModule
  * @return ApplicationModule the new ApplicationModule
  **/
  public ApplicationModule createApplicationModule(String applicationModuleName,
                                                   String applicationModuleDef);


  /** Finds a ApplicationModule based on name without specifying the path or type condition.
   * The name must not have a '.' in it for this method.
   * The name of the ApplicationModule does not have to be a fully qualified name and the ApplicationModule
   * does not have to be an immediate child of this ApplicationModule object.
   * @param applicationModuleName name of the ApplicationModule
   * @return ApplicationModule the ApplicationModule found based on the name
   **/
  public ApplicationModule findApplicationModule(String applicationModuleName);

  /** Gets all the names of child ApplicationModule of this object.
    * @return String[] that represents a list of child ApplicationModule names
   **/
  public String[] getApplicationModuleNames();

  /** Gets all the names of child ApplicationModules of this object with the option to
    * include the root ApplicationModule object and the default ApplicationModule.
    * @param includeRootApplicationModule
    * @param includeDefaultApplicationModule
    * @return String[] that represents a list of child ApplicationModule names
   **/
  public String[] getApplicationModuleNames(boolean includeRootApplicationModule,
                                            boolean includeDefaultApplicationModule);

  /** Synchronize all of the ViewObjects
  */
  public void sync();

  /** Set the sync mode - LAZY: synch only when client does return data
  * IMMEDIATE: sync after every update from client
  * BATCH: buffer all transactions until end.
  * @param syncMode one of SYNC_LAZY, SYNC_IMMEDIATE, SYNC_BATCH
  */
  public void setSyncMode(int syncMode);

  /** Get the sync mode
  * @return the Sync Mode
  */
  public int getSyncMode();

  /** Creates a new ViewObject and adds it to this object hierarchy.
  * The View Object definition must have been a pre-existing definition.
  * @param viewObjectName name of the new ViewObject
  * @param qualifiedViewDefName name of ViewObject definition expression
  * @return ViewObject the new ViewObject
  */
  public ViewObject createViewObject(String viewObjectName, String qualifiedViewDefName);

  /** Creates a new ViewObject and adds it to this object hierarchy.
  * The View Object definition will be defined from the query arguments
  * @param viewObjectName name of the new ViewObject
  * @param baseDefName name of ViewObject definition expression to derive all properties except query
  * @param selectClause the select clause of query. cannot be empty
  * @param fromClause the table defn of the query (include aliases if required) - cannot be empty
  * @param whereClause the where clause of query (if there is one)
  * @param orderByClause - OrderBy clause (if there is one)
  * @return ViewObject the new ViewObject
  */
  public ViewObject createViewObjectFromQueryClauses(String viewObjectName, String baseDefName,
                                                     String selectClause,  String fromClause,
                                                     String whereClause, String orderByClause);

  /** Creates a new ViewObject and adds it to this object hierarchy.
  * The View Object query statement is provided as parameter
  * @param viewObjectName name of the new ViewObject
  * @param queryStmt A valid query statement. This should contain non-empty select and from clauses
  * @return ViewObject the new ViewObject
  */
  public ViewObject createViewObjectFromQueryStmt(String viewObjectName, String queryStmt);


  /** Finds a ViewObject based on name without specifying the path or type condition.
  * The name must not have a '.' in it for this method. 
  * The name of the View Object does not have to be a fully qualified name and the ViewObject
  * does not have to be an immediate child of this ApplicationModule object.
  * @param viewObjectName name of the ViewObject
  * @return ViewObject the ViewObject found based on the name
  */
  public ViewObject findViewObject(String viewObjectName);

/** Gets all the names of child ViewObject of this Application Module.
  * @return String[] that represents a list of child ViewObject names
  */
  public String[] getViewObjectNames();

/** Gets all the names of child ViewObjects of this Application Module with the option to
* include the root Application Module object and the default Application  Module.
  * @return String[] that represents a list of child ViewObject names
  */
  public String[] getViewObjectNames(boolean includeRootApplicationModule,
                                     boolean includeDefaultApplicationModule);

  /** Creates a new ViewLink and adds it to this object hierarchy.
* The source and destination ViewObjects must already be child object of this ApplicationModule
  * @param viewLinkName name of the new ViewLink
  * @param qualifiedDefName ViewLink definition name
  * @param sourceViewObject the source/master ViewObject
  * @param destViewObject the destination/detail ViewObject
  * @return ViewLink the new ViewLink
  */
  public ViewLink createViewLink(String viewLinkName, String qualifiedDefName,
                                 ViewObject sourceViewObject, ViewObject destViewObject);

  /** Creates a new ViewLink and adds it to this object hierarchy.
  * The source and destination ViewObjects must already be child object of this ApplicationModule
  * @param viewLinkName name of the new ViewLink
  * @param entityAssocName name of EntityAssociation between Entities of the ViewObjects
  * @param sourceViewObject the source/master ViewObject
  * @param destViewObject the destination/detail ViewObject
  * @return ViewLink the new ViewLink
  */
  public ViewLink createViewLinkFromEntityAssocName(String viewLinkName, String entityAssocName,
                                          ViewObject sourceViewObject, ViewObject destViewObject);

  /** Creates a new ViewLink and adds it to this object hierarchy.
   * The source and destination ViewObjects must already be child object of this ApplicationModule
   * @param viewLinkName name of the new ViewLink
   * @param baseDefName ViewLink definition from which other properties can be derived
   * @param sourceViewObject the source/master ViewObject
   * @param sourceAttributes An array of attributeDefs from the source ViewObject
   * @param destViewObject the destination/detail ViewObject
   * @param destAttributes An array of attributeDefs from the destination ViewObject
   * @param userName user name
   * @return ViewLink the new ViewLink
  */
  public ViewLink createViewLinkBetweenViewObjects(String viewLinkName, String baseDefName,
                                          ViewObject sourceViewObject, AttributeDef[] sourceAttributes,
                                          ViewObject destViewObject, AttributeDef[] destAttributes,
                                          String userName);


  /** Finds a ViewLink based on name
  * The name of the View Link does not have to be a fully qualified name.
  * The ViewLink does not have to be an immediate child of this Application Module object.
  * @param viewLinkName name of the ViewLink
  * @return ViewLink the ViewLink found based on the name
  */
  public ViewLink findViewLink(String viewLinkName);

/** Gets all the names of child ViewLinks of this ApplicationModule.
  * @return String[] that represents a list of child ViewLink names
  */
  public String[] getViewLinkNames();

  /** Gets all the names of child ViewLinks of this Application Module with the option to
  * include the root Application Module object and the default Application Module.
  * @param includeRootApplicationModule
  * @param includeDefaultApplicationModule
  * @return String[] that represents a list of child ViewLink names
  */
  public String[] getViewLinkNames(boolean includeRootApplicationModule,
                                   boolean includeDefaultApplicationModule);

  /** Creates a new ComponentObject and adds it to this object hierarchy.
  *
  * @param name name of the new ComponentObject
  * @param qualifiedDefName ComponentObject definition expression
  * @return ComponentObject the new ComponentObject
  */
  public ComponentObject createComponentObject(String name, String qualifiedDefName);

  /** Finds a ComponentObject based on name.
  *
  * @param componentObjectName name of the ComponentObject
  * @return ComponentObject the component object found based on the name
  */
  public ComponentObject findComponentObject(String componentObjectName);

  /**
   * Returns true if this is the top-level ApplicationModule in an ApplicationModule object hierarchy.
   * @return true if this is the top-level ApplicationModule in an ApplicationModule object hierarchy.
   */
  public boolean isRoot();

  /** Gets the Transaction object for this instance of this ApplicationModule
  * @return Transaction object that represents the transacted session
  */
  public Transaction getTransaction();
  /** Gets the Session object for this instance of this ApplicationModule
  * @return Session object that is the session this ApplicationModule instance participates in
  */
  public Session getSession();

  /** Gets the lock object to synch on for expensive operations
  */
  public Object getSyncLock();

  /**
  * Clears the view object caches for given View Obj, optionally
  * including master view objects
  */
  public void clearVOCaches(String viewName, boolean includeMasters);

  /** Finds the RowSetIterator with the specified EntityDef in the array of
  * RowSetIterator.
  * @return RowSetIterator
  */
  public RowSetIterator findRSIForEntity(RowSetIterator[] rs, int anyRS);

  /** Finds the ViewObject with the specified EntityDef in the array of
  * ViewObjects. This finds the ViewObject which provides values to this
  * EntityDef.
  * @return ViewObject
  */
  public ViewObject findViewObjectUsingEntity(ViewObject[] vo, String entityName, String[] noFilterValues);

  /** Transforms the the specified entity attributeName to controllerKey and
  * pleaPairs of JboExceptions of provided ViewObjects.
  * DO NOT CALL DIRECTLY
  * @return Object
  */
  public Object[] transformExceptionParams(ViewObject[] vo, String entityName, String attributeName, Object[] base);

  /**
  * Return the Exception Handler installed for this AppModule.
  * @see Transaction#getExceptionHandler()
  */
    public JboExceptionHandler getExceptionHandler();


  /**
  * Set a custom Exception Handler to handle beforeLocalizeException and afterLocalizeException
  * callbacks.
  * To clear, set to null.
  * @see Transaction#setExceptionHandler
  */
    public void setExceptionHandler(JboExceptionHandler handler);


  /**
  * Installs a non-structural or non-terminal exception into an internal list of warnings for this App Module.
  */
    public void addWarning(JboWarning warning);

    /**
     * return the XML document containing the named styles associated with this appModule.
     * @param styleSheetName
     * @return named styles associated with this appModule.
     */
    public ClientDocument getStyles(String styleSheetName);

    /**
     * set the XML document containing the named styles associated with this appModule.
     * @param styleSheetName
     * @param styleSheet
     */
    public void setStyles(String styleSheetName, ClientDocument styleSheet);

  /**
  * reserve a snapshot id for all future passivation actions.
  * @param options reservation options
  * @see #passivateState
  */
    public int reserveSnapshotId(int options);

  /**
   * reserve a passivation id for all future passivation actions.
   * @see #passivateState
   */
  public int reservePassivationId();

  /**
  *
  * passivates the current state into a buffer.
  * The Passivation takes place in each Transaction, ApplicationModule, ViewObject, ViewRowSetIterator, EntityObject, and AttributeDef
  * instance in the application module's object hierarchy.
  *
  * @param passivationId reserved passivation id
  * @param buffer buffer to store passivated state
  * @param options passivation flags
  * @return index to passivated state in passivation storage, or id
  */
    public int passivateState(int passivationId, byte[] buffer, int options);

  /**
   *
   * passivates the current state into a buffer.
   * The Passivation takes place in each Transaction, ApplicationModule, ViewObject, ViewRowSetIterator, EntityObject, and AttributeDef
   * instance in the application module's object hierarchy.
   *
   * @param passivationId reserved passivation id
   * @param buffer byte[] output buffer where object state is to be written.
   * @return index to passivated state in passivation storage, or id
   */
  public int passivateState(int passivationId, byte[] buffer);

  /**
  * passivates the current state and returns an index reference to the passivated buffer
  *
  * @return Id for the passivated state.
  */
    public int passivateState(byte[] buffer, int options);

  /**
  * passivates the current state and returns an index reference to the passivated buffer
  * @see #passivateState(byte[], int)
  *
  * @return Id for the passivated state.
  */
  public int passivateState(byte[] buffer);

  /**
  * activate the snapshot for this application module
  * using the snapshotId.
  * Rolls back to the state of a previous snapshot.
  *
  * @param snapshotId id of the snapshot to activate
  * @param sessionData session data
  * @param options for removing snapshot from the history store and adding TRANSIENT_FLAG.
  */
    public byte[] activateState(int snapshotId, SessionData sessionData, int options);

  /**
  * activate the snapshot for this application module
  * using the snapshotId.
  * Rolls back to the state of a previous snapshot.
  *
  * @param snapshotId id of the snapshot to activate
  * @param removePrevious turn on/off removal to clean up snapshots between passivationId and snapshotId.
  */
  public byte[] activateState(int snapshotId, boolean removePrevious);

    /**
     * activates state during a remote activateState call.
     */
    public byte[] activateState(int snapshotId, boolean removePrevious, SessionData sessionData);

  /**
   * retrieve the mostRecentStackId available from implicit passiation stack.
   *
     * @return stackId
   * @see #activateState(int, boolean)
   */
  public int getMostRecentStackId();

  /**
   * Called on the server whenever a new passivationId is about to be used as the passivation or activation id.
   * This call allows the SessionData to be staged prior to the passivation.
   */
  public void prepareSession(SessionData sessionData);

    /**
  * clears the current rowsets back to a state of rollback, or reload.
  * @param options for rollback or reload
  */
    public void resetState(int options);

  /**
  * clears the current rowsets, and clears the passivation history.
  * @param preCommitState if phase one of two-phase commit if clearing older snapshots.
  * @see #resetState(int)
  */
    public void resetState(boolean preCommitState);

  /**
  * removes the passivated state with the given id.
  * @param snapshotId id of the state to remove
  * @see #resetState(int)
  */
    public void removeState(int snapshotId);


    /**
     * The id selects where passivated state is kept. Its type matches the byte store constants
     * above (PASSIVATE_TO_DATABASE 0, PASSIVATE_TO_FILE 1, PASSIVATE_TO_MEMORY 2), not the int
     * option flags given to passivateState. The flag groups reuse the same numbers
     * (PASSIVATE_TRANSIENT_FLAG and ACTIVATE_TRANSIENT_FLAG are both 1), so a value only has
     * meaning for the call it is passed to.
     */
    public void setStoreForPassiveState(byte id);

    /**
     * attrNames is two-dimensional, so each entry of entityTypes can carry its own list of
     * attribute names; lc gives the locale for the properties fetched.
     */
    public void fetchAttributeProperties(String[] entityTypes, String[][] attrNames,LocaleContext lc);


    /**
     * passivates the current state and returns a key reference to the passivated state
     * using the undo id as the storage key.
     *
     * @return Id for the passivated state.
     */
    public String passivateStateForUndo(String undoId, byte[] buffer, int options);

    /**
     * activate the state for this application module
     * using the undo id to recover the state.
     *
     * @param undoId id of the undo state
     * @param options activation flags
     * @return byte[] buffer for the activated state.
     */
    public byte[] activateStateForUndo(String undoId, int options);

    /**
     * returns true if the undo id can be used to activate.
     */
    public boolean isValidIdForUndo(String undoId);


  /**
  * Method to allow client to interact with an appModule using a command pattern.
  */
    public ApplicationPoolSvcMsgContext doPoolMessage(ApplicationPoolSvcMsgContext mContext);

    /**
     * get the Reservation level for this application
     * @return int of the reservation level
     */
    public int getReleaseLevel();

    /**
     * set the reservation level for this pooled application module
     * @param i
     */
    public void setReleaseLevel(int i);
 }  /* eof ApplicationModule */
