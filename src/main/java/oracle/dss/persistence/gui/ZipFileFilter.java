package oracle.dss.persistence.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and zip files in a file chooser.
 */
class ZipFileFilter extends FileFilter
{
  public boolean accept(File f)
  {
    return f.isDirectory() || f.getName().toLowerCase().endsWith(".zip");
  }

  public String getDescription()
  {
    return "*.zip";
  }
}
