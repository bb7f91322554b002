package oracle.dss.thin.beans;

import java.io.File;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import oracle.cabo.share.config.Configuration;
import oracle.cabo.ui.RenderingContext;

/**
 * General utilities for managing the temporary files used by the Thin Render Beans
 * @hidden
 */
public class FileUtils {
  /** 
   * return a Server relative directory path for graph images temporary files
   * @param ctx RenderingContext
   * @return server image directory
   */
  public static String getGraphImageServerPath(RenderingContext ctx) {
    // get the context path
    Configuration config = ctx.getConfiguration();
    // The context path is read from the UIX property namespace and resolves the configured images
    // cache directory to a server path.
    String contextPath = (String)ctx.getProperty("http://xmlns.oracle.com/uix/ui", RenderingContext.CONTEXT_PATH_PROPERTY);

    String imageDirectory = config.getPath(Configuration.IMAGES_CACHE_DIRECTORY, 
                                           contextPath);
    // The sub-directory name is appended as is; any separator between it and the directory comes
    // from the configured path.
    return imageDirectory + GRAPH_URI;
  }

  /** 
   * return a URL relative directory path for images temporary files
   * @param ctx RenderingContext
   * @return server image directory
   */
  public static String getImageBaseURI(RenderingContext ctx) {
    // get the context path
    Configuration config = ctx.getConfiguration();
    String contextURI = 
      (String)ctx.getProperty("http://xmlns.oracle.com/uix/ui", 
                              RenderingContext.CONTEXT_URI_PROPERTY);

    return config.getURI(Configuration.IMAGES_DIRECTORY, contextURI);
  }

  /** 
   * return a URL relative directory path for graph images temporary files
   * @param ctx RenderingContext
   * @return server image directory
   */
  public static String getGraphImageBaseURI(RenderingContext ctx) {
    // get the context path
    Configuration config = ctx.getConfiguration();
    String contextURI = 
      (String)ctx.getProperty("http://xmlns.oracle.com/uix/ui", 
                              RenderingContext.CONTEXT_URI_PROPERTY);

    // The graph sub-directory is appended to the images cache URI, matching the server path from
    // getGraphImageServerPath.
    return config.getURI(Configuration.IMAGES_CACHE_DIRECTORY, contextURI) + 
             GRAPH_URI;
  }

  /** 
   * return a Server relative directory path for export temporary files
   * @param ctx RenderingContext
   * @return server export directory
   */
  public static String getExportServerPath(RenderingContext ctx) {
    // get the context path
    Configuration config = ctx.getConfiguration();
    String contextPath = (String)ctx.getProperty("http://xmlns.oracle.com/uix/ui", RenderingContext.CONTEXT_PATH_PROPERTY);

    // Exports go under the base directory, not the images cache, so the server path and
    // getExportBaseURI must keep using the same key.
    String exportPath = config.getPath(Configuration.BASE_DIRECTORY, 
                                       contextPath);
    return exportPath + EXPORT_URI;
  }

  /** 
   * return a URL relative directory path for export temporary files
   * @param ctx RenderingContext
   * @return server export directory
   */
  public static String getExportBaseURI(RenderingContext ctx) {
    // get the context path
    Configuration config = ctx.getConfiguration();
    String contextURI = 
      (String)ctx.getProperty("http://xmlns.oracle.com/uix/ui", 
                              RenderingContext.CONTEXT_URI_PROPERTY);

    return config.getURI(Configuration.BASE_DIRECTORY, contextURI) + 
             EXPORT_URI;
  }
  
    /**
     * Register a file for deletion at JVM exit time.
     * If possible, we should try to clean up the temp files before
     * session invalidation.
     * @param ctx - RenderingContext
     * @param file - file to register for deletion
     * @param name - name to associate to the file
     * @param bEnforceSessionBased - enforce session-less behaviour if true
     */
    public static void registerForDeletion(RenderingContext ctx, File file, 
                                           String name, 
                                           boolean bEnforceSessionBased) {
        // When bEnforceSessionBased is true the session stays null, so the file is only scheduled
        // for deletion at JVM exit.
        HttpSession session = null;

        if (!bEnforceSessionBased)
            session = (HttpSession)ctx.getProperty("http://xmlns.oracle.com/uix/ui",
                                                   "HttpSession");

        registerForDeletion(session, file, name);
    }
    
    /**
     * Register a file for deletion at JVM exit time.
     * If possible, we should try to clean up the temp files before
     * session invalidation.
     * @param session - HttpSession, or null for deletion only at JVM exit
     * @param file - file to register for deletion
     * @param name - name to associate to the file
     */
    public static void registerForDeletion(HttpSession session, File file, 
                                           String name) {

        // The name is the session attribute key. Registering another file under the same name
        // replaces the old handler, and the servlet container then calls valueUnbound on it,
        // deleting the earlier file at once.
        if (session != null) {
            // Add a deletion handler to the session, unless we enforce
            // a session-less behaviour. In this case, the temp file will
            // be deleted only at JVM exit.            
            DeleteHandler onUnbinding = new DeleteHandler(file);
            session.putValue(name, onUnbinding);
        }
        
        // JVM-exit deletion is scheduled in every case, so the file is still removed if the
        // session never ends.
        if (file.isDirectory())
            // delete directory on exit
            deleteDirOnExit(file);
        else
            file.deleteOnExit();
    }
    
    /**
     * Recursively delete dir on exit
     * @param dir - directory to deleteOnExit
     */
    protected static void deleteDirOnExit(File dir) {
        // delete dir on exit
        dir.deleteOnExit();
        // deleteOnExit removes entries in reverse order of registration, so registering the
        // directory before its contents lets the contents go first and the emptied directory last.
        // Only entries present now are registered; anything added later keeps the directory from
        // being deleted.
        File [] files = dir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read; that case is
        // skipped.
        if (files != null && files.length > 0) {
            // call recursively
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (!file.isDirectory()) {
                    // schedule file for deletion at JVM exit
                    file.deleteOnExit();
                }
                else 
                    // recursive call for directories
                    deleteDirOnExit(file);
            }
        }
    }
        
    /**
     * Get URI path separator as a char.
     * @return path separator
     */
    public static char getURISeparator() {
        return URI_SEPARATOR;
    }

    // internal nested type
    private static class DeleteHandler implements HttpSessionBindingListener  {
        /**
         * Only the path is kept; a new File is built from it when the handler is unbound.
         */
        private String _fileName;
        
        public DeleteHandler(File file) {
            _fileName = file.getAbsolutePath();
        }

        /**
         * Runs when the attribute is removed or replaced, or the session is invalidated. A failed
         * delete is ignored.
         */
        public void valueUnbound(HttpSessionBindingEvent HttpSessionBindingEvent) {
            // delete the file when the session is destroyed
            File file = new File(_fileName);
            if (!file.isDirectory())
                file.delete();
            else
                deleteDirectory(file);
        }

        public void valueBound(HttpSessionBindingEvent HttpSessionBindingEvent) {}
        
        /**
         * Children are deleted before the directory because File.delete fails on a directory that
         * is not empty.
         */
        public void deleteDirectory(File dir) {
            File [] files = dir.listFiles();
            if (files != null && files.length > 0) {
                // call recursively
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (!file.isDirectory()) {
                        file.delete();
                    }
                    else 
                        deleteDirectory(file);
                }
            }
            // delete dir
            dir.delete();
        }
    }
    
    private static int _sTmpCounter =  -1;  
    
    // Path separator
    private static final char URI_SEPARATOR = '/';

    private static final String  GRAPH_URI = "bigraph"; // sub-dir for graph_images
    private static final String  EXPORT_URI = "biexport"; // sub-dir for exports
}
