package lanbenor;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files whose names end with the given suffix.
 */
public class FileExtFilter implements FileFilter
{

    private String suffix;

    public FileExtFilter(String fileSuffix)
    {
        this.suffix = fileSuffix;
    }

    public boolean accept(File file)
    {
        return file.getName().endsWith(suffix);
    }
}
