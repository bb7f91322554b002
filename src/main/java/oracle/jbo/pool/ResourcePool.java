package oracle.jbo.pool;

import com.sun.java.util.collections.ArrayList;
import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;

import java.io.PrintWriter;
import java.io.Serializable;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Date;
import java.util.Properties;

import oracle.jbo.JboException;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.PropertyMetadata;

/**
 *   ADF Business Components internal use
 *   Manages a set of resources available to any number of users.
 *   <p>
 *   ADF Business Components internal use only, do not use this class directly.
 *   Application developers should not create instances of this class.
 *   @see ResourcePoolManager
 *   @see ResourcePoolListener
 *
 *   Resource states: 1 = allocated, 2 = available, 4 = shared (ref counted),
 *   8 = unavailable / pending removal, 16 = removed.
 *   Pool events: 0 = create, 1 = remove, 2 = release, 3 = allocate, 9 = failure / pool full.
 */
public abstract class ResourcePool implements Serializable {
    static Class csMessageBundleClass;

    static final long serialVersionUID = -6201341698635875104L;

    protected String mLock;

    //mapping Resource->ResourceInfo
    transient HashMap mResourceInfo = new HashMap(10);

    //available resource infos, sorted by recent use
    private transient RecentlyUsedLinkedList mAvailableList = new RecentlyUsedLinkedList();

    //mapping Index->ResourceInfo
    private transient HashMap mResourceInfosIndex = new HashMap(10);

    //index on the current resource used
    private transient int mResourceIndex = -1;

    //number of resources counted against this pool
    private transient int mResourceCount;

    //guard for thread to wait for a resource
    private transient int mGuards;

    //pool event logger
    protected transient ResourcePoolLogger mLogger;

    //pool listener list
    private transient ArrayList mPoolListeners = new ArrayList(10);

    //resources that are to be removed
    private transient HashMap mRemoveList = new HashMap();

    // flag indicating that this resource pool has been initialized
    private transient boolean mIsInitialized;

    // the pool initializer thread
    private transient Thread mInitializerThread;

    //Flag indicating that the Initializer thread has been created.
    private transient boolean mInitializerCreated;

    public static final long WAIT_TIME_INCREMENT = 1000L;
    public static final long MAX_WAIT_TIME = 10000L;

    //java.lang.Class support
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            // A missing class is rethrown as an unchecked error, so message bundle lookups need no
            // checked exception handling.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    public void initialize(Properties params) {
        // Transient fields are not restored by deserialization and field initializers do not run
        // then, so every internal structure is rebuilt here when null.
        synchronized ("") {
            if (!mIsInitialized) {
                // ensure that all internal objects are always non-null
                if (mAvailableList == null) {
                    mAvailableList = new RecentlyUsedLinkedList();
                }
                if (mResourceInfosIndex == null) {
                    mResourceInfosIndex = new HashMap(10);
                }
                if (mResourceInfo == null) {
                    mResourceInfo = new HashMap(10);
                }
                if (mResourceCount < 0) {
                    mResourceCount = 0;
                }
                if (mPoolListeners == null) {
                    mPoolListeners = new ArrayList(10);
                }
                if (mRemoveList == null) {
                    mRemoveList = new HashMap();
                }
                if (mLogger == null) {
                    // The logger is also the first pool listener, so it sees every event from
                    // logPoolEvent.
                    mLogger = createPoolLogger();
                    addPoolListener(mLogger);
                }
                if (params != null) {
                    createInitializer(params);
                }
                mIsInitialized = true; // Mark initialization complete.
            }
        }
    }

    /* For a non-existent initializer thread, create and run it.
    * @param params The params to be set
    */

    protected void createInitializer(Properties params) {
        synchronized ("") {
            // Only one initializer is ever started per pool, because mInitializerCreated is never
            // reset to false.
            if ((getInitPoolSize() > 0) && !mInitializerCreated) {
                final Initializer connInit = new Initializer(params);
                final ClassLoader contextCL = Thread.currentThread().getContextClassLoader();
                // The thread is created in a privileged block, and the caller's context class
                // loader is copied so resources built on it load classes the same way. The thread
                // is a low priority daemon, so it does not keep the JVM alive.
                Thread poolInitializer = (Thread)AccessController.doPrivileged(new PrivilegedAction() {
                        public Object run() {
                            Thread poolInitializer = new Thread(connInit, "jbo.poolinitializer");
                            poolInitializer.setContextClassLoader(contextCL);
                            return poolInitializer;
                        }
                    });
                poolInitializer.setPriority(Thread.MIN_PRIORITY + 1);
                poolInitializer.setDaemon(true);
                setInitializer(poolInitializer);
                poolInitializer.start();
            }
        }
    }

    public String getName() {
        return null;
    }

    /**
     * @return the initializer thread for this pool
     */
    public Thread getInitializer() {
        return mInitializerThread;
    }

    private void setInitializer(Thread initializer) {
        mInitializerThread = initializer;
        mInitializerCreated = true; //Mark the initializer to be created
    }

    /**
     * @return total amount of resources in pool
     */
    public int getResourceCount() {
        synchronized ("") {
            return mResourceCount;
        }
    }

    public Object useResource(Properties params) {
        boolean createResource = false;
        Object result = null;
        boolean isExclusive;

        synchronized ("") {
            int maxPoolSize = getMaxPoolSize();
            isExclusive = isUseExclusive();

            // Shared mode hands out resources round robin by index, wrapping at maxPoolSize; with
            // maxPoolSize 3 the index runs 0, 1, 2, 0. It waits in 1000 ms steps while that slot
            // is empty or not available and the pool is full. This loop ends only when the slot
            // fills or the count drops below the maximum.
            if (!isExclusive) {
                // Adjust index on resource
                mResourceIndex++;
                if (mResourceIndex >= maxPoolSize) {
                    mResourceIndex = 0;
                }

                int index = mResourceIndex;
                ResourceInfo resourceInfo = (ResourceInfo)mResourceInfosIndex.get(new Integer(index));
                while (((resourceInfo == null) || !isAvailable(resourceInfo.getRefObject())) &&
                       (getResourceCount() >= maxPoolSize)) {
                    try {
                        //no resource was found, so we wait for a resource to be returned back
                        mGuards++;
                        "".wait(WAIT_TIME_INCREMENT);
                    } catch (InterruptedException ie) {
                        //keep waiting
                    } finally {
                        mGuards--;
                    }
                    resourceInfo = (ResourceInfo)mResourceInfosIndex.get(new Integer(index));
                }

                // If pool has free resource, then allocate.
                if (getResourceCount() < maxPoolSize) {
                    result = allocateResource();
                } else {
                    // We've found an available resource from the pool.
                    result = resourceInfo.getRefObject();

                    // A resource in state 2 is taken out of the available list first. It is then
                    // marked shared (4) below, which puts it back as most recently used. A
                    // resource already in state 4 just gains another reference.
                    if (resourceInfo.mState == 2) {
                        setAvailable(result, false);
                        createResource = true;
                    }
                }
            } else {
                // find the MRU
                result = seekMRUAvailableResource(null);

                // allocate
                if (result == null) {
                    result = allocateResource();
                } else {
                    setAvailable(result, false);
                }
            }
        }

        // No pooled resource was handed out, so create a new one.
        if (result == null) {
            try {
                result = createResource(params);
                // If it is not allocated exclusively, then
                // mark it as shared.
                if (!isExclusive) {
                    createResource = true;
                }
            } catch (Throwable cre) {
                //If an exception occurs while instantiating a new resource, then
                //log a failure event.
                logPoolEvent((byte) 9);
                throw new JboException(cre);
            }
        }
        // Mark the state as shared (ref counted) if needed.
        if (createResource) {
            setState(result, (byte) 4, params);
        }
        //Increment ref count irrespective of whether the resource is allocated exclusively.
        incrementRefCount(result);
        logPoolEvent((byte) 3);

        return result;
    }

    protected void incrementRefCount(Object res) {
        synchronized ("") {
            getResourceInfo(res).incrementRefCount();
        }
    }

    protected void decrementRefCount(Object res) {
        synchronized ("") {
            getResourceInfo(res).decrementRefCount();
        }
    }

    protected void getRefCount(Object res) {
        synchronized ("") {
            getResourceInfo(res).getRefCount();
        }
    }

    public void releaseResource(Object res, Properties params) {
        // Check if the resource can be added back to the pool list.
        byte resState = -1;
        synchronized ("") {
            ResourceInfo ri = getResourceInfo(res);
            // If ref count is equal to 1 and the resource is shared
            // then return it to the available state.
            if ((ri.getRefCount() == 1) && (ri.mState == 4)) {
                resState = 2;
                setAvailable(res, false);
            }
            decrementRefCount(res);

            // If resource is too old, then delete it.
            long currentMillis = System.currentTimeMillis();
            // A resource created more than getTimeToLive() ms before now is removed on release
            // instead of returned. For example, with a time to live of 60000, a resource created
            // 61 seconds ago is removed.
            long maxConnCreated = currentMillis - getTimeToLive();
            if (ri.mCreationTimeMillis < maxConnCreated) {
                resState = 16;
                setAvailable(res, false);
            }

            // In all other cases the resource goes back as shared (4) if users remain, or as
            // available (2) once the count reaches 0.
            if (resState < 0) {
                setAvailable(res, true);
            }
        }
        if (resState >= 0) {
            setState(res, resState, params);
        }
        logPoolEvent((byte) 2);
    }

    protected void logPoolEvent(byte event) {
        ResourcePoolListener listener = null;
        // Listeners are called in the calling thread. Most callers invoke this outside the pool
        // lock.
        for (int listenerNum = 0; listenerNum < mPoolListeners.size(); listenerNum++) {
            listener = (ResourcePoolListener)mPoolListeners.get(listenerNum);
            listener.handleEvent(event);
        }
    }

    public void dumpPoolStatistics(PrintWriter out) {
        mLogger.dumpPoolStatistics(out);
    }

    /**
     * This method is designed to return the age of all resources
     * managed by this pool as a histogram.
     *
     * @param ageHistogram represents the current age distribution
     * for this pool.  The buckets are initally set to 0, and then
     * incremented as resource ages are collected
     */
    void computeResourceAgeHistogram(AgeHistogram ageHistogram) {
        ResourceInfo riInfo = null;
        Date buckets[] = ageHistogram.mAges;
        Iterator resInfoIterator;

        // Iterate over a copy so that concurrent changes to the map do not
        // disturb the iteration.
        synchronized ("") {
            // Create an iterator for the ResourceInfo values
            resInfoIterator = ((HashMap)mResourceInfo.clone()).values().iterator();
        }

        // Build the histogram for each bucket.  The array is inserted from the bottom
        // up because the buckets will be set as greater than, instead of less than.
        //   Date date[] = {today, today - 1 hr, today - 3 hr . . .}
        //   bucket[] = {plus_12, < 12 hours, < 6 hours, < 3 hours, < 1 hour, < now}
        // where all greater than ages are accumulated at the top of the histogram
        while (resInfoIterator.hasNext()) {
            riInfo = (ResourceInfo)resInfoIterator.next();
            boolean bucketPicked = false;
            for (int i = (buckets.length - 1); i >= 0; i--) {
                // Scans thresholds from the last one down and counts the resource one slot above
                // the first threshold it is older than. If mAges held {now, now - 1 h, now - 3 h},
                // a resource last updated 2 h ago lands in mBuckets[2]. One updated after "now"
                // falls through to mBuckets[0]. mBuckets needs one more slot than mAges.
                if (riInfo.mLastUpdate.before(buckets[i])) {
                    ageHistogram.mBuckets[i + 1]++;
                    bucketPicked = true;
                    break;
                }
            }

            if (!bucketPicked) {
                ageHistogram.mBuckets[0]++;
            }
        }
    }

    public ResourcePoolStatistics getResourcePoolStatistics() {
        return mLogger.getResourcePoolStatistics();
    }

    /**
     * Get a lock that is used to handle synchronization of the resources.
     *
     * Can be used by the handleEvent method of listeners to resynchronize
     * data or structures that may be only loosely synchronized, if the even
     * type in progress has a requirement for tight synchronization.
     *
     * @return The Object that is being used for synchronization.
     */
    public Object getSyncLock() {
        // This is the same object that every synchronized block in this class locks, so listeners
        // holding it exclude all pool operations.
        return "";
    }

    /**
     *  Creates a new resource.
     *  If the resource creation throws an exception,
     *  the exception is thrown back to the caller and
     *  the resource is not added to the pool.
     *  @return o The newly created resource.
     *  @param params for instantiateResource
     */
    protected Object createResource(Properties params) {
        Diagnostic.println("Creating a new pool resource");
        long t1 = System.currentTimeMillis();
        Object o = null;

        try {
            o = instantiateResource(params);
        } catch (Throwable se) {
            // Gives back the slot that allocateResource or the Initializer reserved before calling
            // here, so a failed creation does not count against the pool.
            synchronized ("") {
                mResourceCount--;
            }
            throw new JboException(se);
        }

        // Create ResourceInfo
        long t2 = System.currentTimeMillis();
        ResourceInfo ri = new ResourceInfo(o);
        ri.mTimeToCreateMillis = (t2 - t1);
        ri.mCreationTimeMillis = t2;
        // Add to resource maps
        synchronized ("") {
            // The index is the lowest one not in use at insertion time. It is also the key that the
            // round robin in useResource looks up.
            int freeIndex = 0;
            while (mResourceInfosIndex.containsKey(new Integer(freeIndex))) {
                freeIndex++;
            }
            ri.mIndex = new Integer(freeIndex);
            mResourceInfo.put(o, ri);
            mResourceInfosIndex.put(ri.mIndex, ri);

            // Threads waiting in useResource or allocateResource are woken because a new resource
            // may end their wait.
            if (mGuards > 0) {
                "".notifyAll();
            }
        }

        logPoolEvent((byte) 0);
        return o;
    }

    /**
     *  @return number of available resources in the pool
     */
    public int getAvailableResourceCount() {
        synchronized ("") {
            return mAvailableList.getSize();
        }
    }

    public ArrayList removeResources() {
        ArrayList returnList = null;
        ArrayList infoList = null;

        synchronized ("") {
            //reset the available pool
            infoList = new ArrayList(((HashMap)mResourceInfo.clone()).values());

            mResourceInfo.clear();
            mResourceInfosIndex.clear();
            mAvailableList.reset();
            mResourceCount = 0;
            if (mGuards > 0) {
                "".notifyAll();
            }
        }
        // Log all pool events outside the synchronization block.
        returnList = new ArrayList(infoList.size());
        for (int i = 0; i < infoList.size(); i++) {
            logPoolEvent((byte) 1);
            returnList.add(((ResourceInfo)infoList.get(i)).getRefObject());
        }
        return returnList;
    }

    /**
     *  Adds new resource to the pool
     *  @param res
     */
    public void addResource(Object res) {
        synchronized ("") {
            // Adding a resource already known to the pool does nothing. A new one must fit under
            // getMaxPoolSize() and starts available.
            if (mResourceInfo.get(res) == null) {
                if (mResourceCount >= getMaxPoolSize()) {
                    throw new JboException(csMessageBundleClass == null ? (csMessageBundleClass = classForName("oracle.jbo.CSMessageBundle")) :
                                           csMessageBundleClass, "26067", null);
                }
                mResourceCount++;
                ResourceInfo ri = new ResourceInfo(res);
                int freeIndex = 0;
                while (mResourceInfosIndex.containsKey(new Integer(freeIndex))) {
                    freeIndex++;
                }
                ri.mIndex = new Integer(freeIndex);
                mResourceInfo.put(res, ri);
                mResourceInfosIndex.put(ri.mIndex, ri);
                setAvailable(res);
            }
        }
    }

    /**
     * Adds the resource to the list of resources to be removed
     * @param res the resource that will be removed
     */
    public void addToRemoveList(Object res) {
        synchronized ("") {
            mRemoveList.put(res, null);
        }
    }

    /**
     * Removes the resource from the list of resources to be removed
     * @param res the resource to remove
     */
    private void removeFromRemoveList(Object res) {
        synchronized ("") {
            mRemoveList.remove(res);
        }
    }

    /**
     * Removes every resource in the remove list from the pool.
     */
    private void processRemoveList() {
        HashMap rl = null;
        synchronized ("") {
            // The copy is needed because removeResourceInternal deletes entries from mRemoveList
            // during the walk.
            rl = (HashMap)mRemoveList.clone();
        }
        Iterator it = rl.keySet().iterator();
        while (it.hasNext()) {
            removeResourceInternal(it.next());
        }
    }

    /**
     * The resource is removed from the pool's bookkeeping and from the remove list.
     */
    protected boolean removeResourceInternal(Object resource) {
        // This drops only the bookkeeping. Unlike setState with 16, it neither lowers
        // mResourceCount nor calls finalizeResource. It always returns true, even for an unknown
        // resource.
        synchronized ("") {
            ResourceInfo ri = (ResourceInfo)mResourceInfo.remove(resource);
            if (ri != null) {
                Object connRef = ri.getRefObject();
                mAvailableList.removeElement(ri);
                mResourceInfosIndex.remove(ri.mIndex);
                if (mGuards > 0) {
                    "".notifyAll();
                }
            }
            removeFromRemoveList(resource);
        }
        return true;
    }

    /**
     * Removes the speific resource from the pool
     */
    public Object removeResource(Object resource) {
        // the removeResourceInternal method is called via the setState method
        // when the new state is removed
        Properties stateProps = new Properties();
        // An unknown resource makes getResourceInfo throw, and one already in state 16 returns
        // null, because setState then does not remove it.
        setState(resource, (byte) 16, stateProps);
        if (stateProps.get("jbo.was_removed") != null) {
            return resource;
        }
        return null;
    }

    /**
     * Reclaim resources from pool.
     * This is called by PoolManager to cleanup the pools.
     */
    public void wakeup() {
        gc();
    }

    void wakeup(ResourcePoolManager mgr) {
        wakeup();
        synchronized ("") {
            // Remove this pool from the ResourcePoolManager once removeFromManager() allows it.
            if (removeFromManager()) {
                mgr.removeResourcePool(getResourcePoolKey());
            }
        }
    }

    protected boolean removeFromManager() {
        return (this.mResourceCount == 0);
    }

    protected abstract Object getResourcePoolKey();

    protected Object seekLRUAvailableResource(Object curRes) {
        synchronized ("") {
            Object retRef = null;

            if (curRes == null) {
                RecentlyUsedLinkedListElement element = mAvailableList.getLRUElement();

                // If this is the first time, return LRU.
                if (element != null) {
                    retRef = element.getRefObject();
                }
            } else {
                ResourceInfo lastResInfo = (ResourceInfo)mResourceInfo.get(curRes);

                // If lastResInfo is in the middle of list, then continue with the extraction.
                if (lastResInfo != null) {
                    ResourceInfo curResInfo = lastResInfo;

                    // Seek the Resource that should return LRU based on the given (cur) ResourceInfo.
                    RecentlyUsedLinkedListElement lruElement = curResInfo.getLessRecentlyUsedElement();

                    if (lruElement != null) {
                        retRef = lruElement.getRefObject();
                    }
                }
            }

            return retRef;
        }
    }

    protected Object seekMRUAvailableResource(Object curRes) {
        synchronized ("") {
            Object retRef = null;

            if (curRes == null) {
                RecentlyUsedLinkedListElement element = mAvailableList.getMRUElement();

                // If this is the first time, return MRU.
                if (element != null) {
                    retRef = element.getRefObject();
                }
            } else {
                ResourceInfo curResInfo = (ResourceInfo)mResourceInfo.get(curRes);

                // If curResInfo is in the middle of list, then continue with the extraction.
                if (curResInfo != null) {
                    // Seek the Resource that should return MRU based on the given (cur) ResourceInfo.
                    RecentlyUsedLinkedListElement mruElement = curResInfo.getMoreRecentlyUsedElement();

                    if (mruElement != null) {
                        retRef = mruElement.getRefObject();
                    }
                }
            }
            return retRef;
        }
    }

    protected long getTimeToCreateMillis(Object resource) {
        synchronized ("") {
            ResourceInfo ri = getResourceInfo(resource);
            return ri.mTimeToCreateMillis;
        }
    }

    protected long getCreationTimeMillis(Object resource) {
        synchronized ("") {
            ResourceInfo ri = getResourceInfo(resource);
            return ri.mCreationTimeMillis;
        }
    }

    /**
     * Check if the state of this resource is available or shared
     * @param resource
     * @return true if the resource is available for use, false otherwise
     */
    protected boolean isAvailable(Object resource) {
        synchronized ("") {
            byte state = getState(resource);

            return ((state == 4) || (state == 2));
        }
    }

    /**
     * Set the available state for this resource.
     * @param resource
     */
    protected void setAvailable(Object resource) {
        synchronized ("") {
            byte resState = getState(resource);
            // Only allocated resources (state 1) may be made available through this method; any
            // other state throws.
            if (resState != 1) {
                throw new ResourcePoolException(csMessageBundleClass == null ? (csMessageBundleClass = classForName("oracle.jbo.CSMessageBundle")) :
                                                csMessageBundleClass, "28101", null);
            }
            setAvailable(resource, true);
        }
    }

    protected byte getState(Object resource) {
        synchronized ("") {
            ResourceInfo ri = getResourceInfo(resource);
            return ri.mState;
        }
    }

    protected boolean setState(Object resource, byte newState, Properties params) {
        boolean result = true;
        Object resDetails = null;
        synchronized ("") {
            ResourceInfo ri = this.getResourceInfo(resource);
            byte curState = ri.mState;

            // A call that repeats the current state, or that targets a resource already in state
            // 16, changes nothing and returns false; removal is final.
            if ((curState != newState) && (curState != 16)) {
                switch (newState) {
                case 2:
                case 4:
                    // States 2 and 4 both keep the resource in the available list, ordered by
                    // recent use, and wake any thread waiting for a resource.
                    mAvailableList.touchElement(ri);
                    ri.mState = newState;
                    if (mGuards > 0) {
                        "".notifyAll();
                    }
                    break;
                // Removal gives back its slot in mResourceCount and logs one remove event, then
                // falls through so the resource also leaves the available list like state 8.
                case 16:
                    // get resource details from provided properties
                    if (params != null) {
                        // Details passed in by the caller win over getResourceDetails, because gc
                        // captures them before the state changes.
                        resDetails = params.get("jbo.resource_details");
                    }
                    if (resDetails == null) {
                        resDetails = getResourceDetails(resource);
                    }
                    mResourceCount--;
                    if (ri != null) {
                        logPoolEvent((byte) 1);
                    }
                    // fall through
                case 8:
                    mAvailableList.removeElement(ri);
                    ri.mState = newState;
                    break;
                default:
                    ri.mState = newState;
                    break;
                }
            } else {
                return false;
            }
        }

        // Finalization and bookkeeping removal run outside the lock, after the state is already
        // 16, so other threads see the resource as gone while finalizeResource runs. The
        // "jbo.was_removed" entry is how removeResource learns that this step ran. Once the info
        // leaves mResourceInfo, any later call for the same resource throws from getResourceInfo.
        if (newState == 16) {
            finalizeResource(resource, resDetails);
            boolean wasRemoved = removeResourceInternal(resource);
            if (wasRemoved && (params != null)) {
                params.put("jbo.was_removed", "jbo.was_removed");
            }
        }

        return result;
    }

    protected void setAvailable(Object resource, boolean create) {
        synchronized ("") {
            // With create false the target is 8, which takes the resource out of the available
            // list. With create true it becomes shared (4) if references remain, otherwise
            // available (2).
            byte resState = 8;
            if (create) {
                // Check if resource can be shared or not.
                // If RefCount>0, then mark it as shared.
                if (getResourceInfo(resource).getRefCount() > 0) {
                    resState = 4;
                } else {
                    resState = 2;
                }
            }
            setState(resource, resState, null);
        }
    }

    /**
     *  Closes the resource and any resources created specifically for it to maintain dependency (
     *  like the jdbc connections used by an XAC connection
     */
    protected void finalizeResource(Object resource, Object resourceDetails) {
    }

    /**
     *  Returns a resource from the pool.
     *  @return o The allocated resource
     */
    protected Object allocateResource() {
        synchronized ("") {
            Object returnVal = null;
            // When the pool is full this waits up to getMaxWaitTime(). Each wait counts as a full
            // WAIT_TIME_INCREMENT even when woken early, so the 10000 ms default allows ten waits.
            if (getResourceCount() >= getMaxPoolSize()) {
                // check if any available resources
                // if the pool reached the maximum number of allowed resources
                long maxWaitTime = getMaxWaitTime();
                long tookMillis = 0;
                mGuards++;
                int maxPoolSize = 0;

                Diagnostic.println("Waiting for a resource to be returned to the pool...");
                maxPoolSize = getMaxPoolSize();
                while ((getAvailableResourceCount() == 0) && (getResourceCount() >= maxPoolSize)) {
                    if (tookMillis >= maxWaitTime) {
                        // mGuards is lowered before throwing so later notify checks do not count
                        // this thread.
                        mGuards--;
                        Diagnostic.println("Pool wait time was exceeded");
                        logPoolEvent((byte) 9);
                        throw new ResourcePoolException(csMessageBundleClass == null ? (csMessageBundleClass = classForName("oracle.jbo.CSMessageBundle")) :
                                                        csMessageBundleClass, "28102", new Object[] { getName() });
                    }
                    try {
                        "".wait(WAIT_TIME_INCREMENT);
                    } catch (InterruptedException ie) {
                        //continue waiting
                    }
                    tookMillis += WAIT_TIME_INCREMENT;
                }
                mGuards--;
                // If nothing is available after waiting, null is returned and the caller creates a
                // new resource.
                if (getAvailableResourceCount() > 0) {
                    returnVal = seekMRUAvailableResource(null);
                    setAvailable(returnVal, false);
                } else {
                    mResourceCount++;
                }
            } else {
                // Reserves a slot before creation happens outside the lock, so concurrent callers
                // cannot go past getMaxPoolSize().
                mResourceCount++;
            }
            return returnVal;
        }
    }

    /**
     * This method is normally called from the setState method in response to
     * a removal delete
     * @return a string representing the details of the resource that is being removed
     */
    protected Object getResourceDetails(Object resource) {
        return null;
    }

    /**
     *  Creates a new Resource.
     *  Must be overriden by implementation class.
     *  @return a new resource object
     */
    public abstract Object instantiateResource(Properties params);

    /**
     * Retrieves the resource associated with the specified index.
     * @param index index of the resource in the pool list
     * @return an Object representing the resource or null if no resource is in the index.
     */
    protected Object getResource(int index) {
        synchronized ("") {
            Object res = null;
            ResourceInfo ri = (ResourceInfo)mResourceInfosIndex.get(new Integer(index));
            if (ri != null) {
                res = ri.getRefObject();
            }
            return res;
        }
    }

    /**
     * @return when #available resources is less than this number, trigger cleanup process
     * to remove resources
     */
    protected int getMinAvailableSize() {
        return Integer.parseInt(PropertyMetadata.ENV_AMPOOL_MIN_AVAIL_SIZE.pDefault);
    }

    /**
     * @return when #available resources is greater than this number, trigger cleanup
     * process to remove resources
     */
    protected int getMaxAvailableSize() {
        return Integer.parseInt(PropertyMetadata.ENV_AMPOOL_MAX_AVAIL_SIZE.pDefault);
    }

    /**
     * @return when a resouce has been idle for more than this max inactive age,
     * the cleanup process should attempt to remove it from the pool.
     */
    protected int getMaxInactiveAge() {
        return Integer.parseInt(PropertyMetadata.ENV_AMPOOL_MAX_INACTIVE_AGE.pDefault);
    }

    /**
     * @return if a resource was created more than timeToLive millis ago, the cleanup
     * process should attempt to remove it from the pool.
     */
    protected int getTimeToLive() {
        return Integer.parseInt(PropertyMetadata.ENV_AMPOOL_TIME_TO_LIVE.pDefault);
    }

    /**
     * @return the minimum # resources available after initialization
     */
    protected int getInitPoolSize() {
        return Integer.parseInt(PropertyMetadata.ENV_AMPOOL_INIT_POOL_SIZE.pDefault);
    }

    /**
     * @return the maximum number of resources that can be allocated from the pool.
     */
    protected int getMaxPoolSize() {
        return Integer.parseInt(PropertyMetadata.ENV_AMPOOL_MAX_POOL_SIZE.pDefault);
    }

    /**
     * @return the maximum time to wait for a resource to become available.
     */
    protected long getMaxWaitTime() {
        return MAX_WAIT_TIME;
    }

    /**
     * @return whether resources are handed out exclusively (true) or may be
     * shared between users (false).
     */
    protected boolean isUseExclusive() {
        return true;
    }

    protected ResourcePoolLogger createPoolLogger() {
        return new ResourcePoolLogger(this);
    }

    /**
     * Gets the ResourceInfo object used by this resource object
     * @param res a resource of this pool
     * @return the ResourceInfo relating to the resource object
     */
    protected ResourceInfo getResourceInfo(Object res) {
        synchronized ("") {
            ResourceInfo ri = (ResourceInfo)mResourceInfo.get(res);
            if (ri == null) {
                throw new ResourcePoolException(csMessageBundleClass == null ? (csMessageBundleClass = classForName("oracle.jbo.CSMessageBundle")) :
                                                csMessageBundleClass, "28103", null);
            }
            return ri;
        }
    }

    /**
     * Removes available resources from the pool that have been inactive too long
     * while more than the minimum are available, that exceed the maximum available
     * count, or that are older than the time to live; then processes the remove list.
     */
    private void gc() {
        ArrayList staleConnList = new ArrayList();
        HashMap staleConns = new HashMap();
        Object stale;

        synchronized ("") {
            int minAvail = getMinAvailableSize();
            int maxAvail = getMaxAvailableSize();
            long maxInactiveAge = getMaxInactiveAge();
            long maxConnCreated = System.currentTimeMillis() - getTimeToLive();

            // Select the LRU resource.
            stale = seekLRUAvailableResource(null);

            // Define the time, when inactive resources should be taken of the list.
            Date killIfLastUsedBefore = new Date(System.currentTimeMillis() - maxInactiveAge);

            ResourceInfo staleConnInfo = (ResourceInfo)mResourceInfo.get(stale);

            // First pass: walks the available list from least to most recently used. It removes
            // resources idle longer than getMaxInactiveAge() ms while more than
            // getMinAvailableSize() are available. It stops at the first recently used one, since
            // all later ones were used more recently.
            while (staleConnInfo != null) {
                if (getAvailableResourceCount() > minAvail) {
                    if (staleConnInfo.mLastUpdate.after(killIfLastUsedBefore)) {
                        break;
                    } else {
                        stale = staleConnInfo.getRefObject();
                        // The next element must be read before prepareForRemove. Moving to state 8
                        // unlinks this one from the available list, which also lowers the
                        // available count the loop tests.
                        staleConnInfo = (ResourceInfo)mResourceInfo.get(seekMRUAvailableResource(stale));
                        prepareForRemove(staleConnList, stale, staleConns);
                    }
                } else {
                    break;
                }
            }

            ResourceInfo removeConnInfo = (ResourceInfo)mResourceInfo.get(seekLRUAvailableResource(null));
            // If there are too many resources available,
            // then remove the LRU completely.
            while (removeConnInfo != null) {
                if (getAvailableResourceCount() > maxAvail) {
                    stale = removeConnInfo.getRefObject();
                    removeConnInfo = (ResourceInfo)mResourceInfo.get(seekMRUAvailableResource(stale));
                    prepareForRemove(staleConnList, stale, staleConns);
                } else {
                    break;
                }
            }

            ResourceInfo tooOldConnInfo = (ResourceInfo)mResourceInfo.get(seekLRUAvailableResource(null));
            boolean isConnTooOld = false;
            // Remove all oldies.
            while (tooOldConnInfo != null) {
                isConnTooOld = tooOldConnInfo.mCreationTimeMillis < maxConnCreated;

                stale = tooOldConnInfo.getRefObject();
                tooOldConnInfo = (ResourceInfo)mResourceInfo.get(seekMRUAvailableResource(stale));

                if (isConnTooOld) {
                    prepareForRemove(staleConnList, stale, staleConns);
                }

                isConnTooOld = false;
            }
        }

        // These are the resources that should be "removed".
        int listSize = staleConnList.size();

        Properties stateProps = new Properties();
        for (int i = 0; i < listSize; i++) {
            Object res = staleConnList.get(i);
            Object resDetails = staleConns.get(res);
            // stateProps is reused across the loop, so the previous resource's details are cleared
            // first and never carried over.
            stateProps.remove("jbo.resource_details");
            if (resDetails != null) {
                stateProps.put("jbo.resource_details", resDetails);
            }
            // Removal to state 16 is done outside the lock, because finalizeResource may be slow.
            this.setState(res, (byte) 16, stateProps);
        }
        this.processRemoveList();
    }

    private void prepareForRemove(ArrayList removeResList, Object res, HashMap removeResDetails) {
        // Details are read while the resource is still in its old state; setState for 16 later
        // takes them from stateProps.
        Object resDetails = getResourceDetails(res);
        setState(res, (byte) 8, null);
        removeResList.add(res);
        removeResDetails.put(res, resDetails);
    }

    private void addPoolListener(ResourcePoolListener logger) {
        mPoolListeners.add(logger);
    }

    private boolean removePoolListener(ResourcePoolListener logger) {
        return mPoolListeners.remove(logger);
    }

    /**
     * inner class definition for the Pool Initializer thread
     */
    class Initializer implements Runnable {
        private final Properties mProperties;

        Initializer(Properties props) {
            mProperties = props;
        }

        public void run() {
            try {
                int initPoolSize = getInitPoolSize();
                int maxPoolSize = getMaxPoolSize();
                for (int i = 0; i < initPoolSize; i++) {
                    //start process resources
                    synchronized ("") {
                        int resourceCount = getResourceCount();
                        if ((resourceCount < initPoolSize) && (resourceCount < maxPoolSize)) {
                            //reserve a slot by incrementing the resource count
                            //before creating the resource outside the lock
                            mResourceCount++;
                        } else {
                            break;
                        }
                    }

                    try {
                        Diagnostic.println("Pool initializer is creating a new pool resource");
                        //createResource handles adding the newly created resource
                        Object res = createResource(mProperties);
                        synchronized ("") {
                            // Freshly created resources start out allocated; this makes them
                            // available, or throws if the state is not 1.
                            setAvailable(res);
                        }
                    } catch (Exception sqle) {
                        Diagnostic.printStackTrace(sqle);
                    }

                }
            } finally {
                // This clears the thread reference but leaves mInitializerCreated true.
                setInitializer(null);
            }
        }
    }

}
