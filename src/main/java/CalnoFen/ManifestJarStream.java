/*
 * Writes archives like ZipArchiveWriter but keeps the META-INF/MANIFEST.MF text in a separate
 * string. loadManifest captures that entry's text after the parent loads the entries, and
 * encodePassword replaces the text from caller input. When saving, writeEntry puts the stored text
 * in place of that entry unless the string is empty or preserveOriginal is set. reset clears the
 * string and restores UTF-8.
 */
package CalnoFen;

import java.io.IOException;

public class ManifestJarStream
extends ZipArchiveWriter
{
    private byte[] header;
    private String manifest = "";



    private void initHeader()
    {
        this.header = new byte[4];
        this.header[0] = -2;
        this.header[1] = -54;
        this.header[2] = 0;
        this.header[3] = 0;
    }


    public ManifestJarStream(Object source, Object target)
    {
        super(source, target);
        initHeader();
        setCharset("UTF-8");
        if ((source instanceof ArchiveToolkit)) {
            this.archiveSource = ((ArchiveToolkit)source);
        }
    }

    /**
     * Returns the stored manifest text, which stays empty until loadManifest finds a manifest
     * entry or encodePassword sets one.
     */
    public String getCharsetName()
    {
        return this.manifest;
    }


    public void encodePassword(String seed)
            throws EdiParseException
    {
        // While componentState is 2, error 125 is raised before the manifest is changed.
        if (this.componentState == 2) {
            raiseError(125, "Component is busy.");
        }
        this.manifest = convertInput(seed);
    }

    @Override
    protected void createEntry()
    {
        this.entries.add(new ArchiveEntry());
    }




    @Override
    public void loadManifest()
            throws EdiParseException
    {
        super.loadManifest();
        this.manifest = "";
        // Names are compared upper-cased, with or without a leading slash; the first match wins,
        // and the text stays empty when nothing matches.
        for (int i = 0; i < this.entries.size(); i++) {
            String filename = ((ArchiveEntry)this.entries.elementAt(i)).getFileName().toUpperCase();
            if ((filename.equals("META-INF/MANIFEST.MF")) || (filename.equals("/META-INF/MANIFEST.MF")))
            {
                this.manifest = ((ArchiveEntry)this.entries.elementAt(i)).getText();
                break;
            }
        }
    }

    @Override
    protected void writeEntry(int i)
            throws EdiParseException
    {
        String filename = ((ArchiveEntry)this.entries.elementAt(i)).getFileName().toUpperCase();
        if (((filename.equals("META-INF/MANIFEST.MF")) || (filename.equals("/META-INF/MANIFEST.MF"))) &&
                (!this.manifest.equals("")) && (!this.preserveOriginal))
        {


            try
            {
                writeTextEntry(((ArchiveEntry)this.entries.elementAt(i)).getText(), this.manifest, this.directory.getHeaderOffset(i), this.directory.getRecord(i).getSize(), i, ((ArchiveEntry)this.entries.elementAt(i)).getLastModified());
            }
            catch (IOException e)
            {
                handleIOError(e);
            }
        } else {
            super.writeEntry(i);
        }
    }

    @Override
    public void reset()
            throws EdiParseException
    {
        super.reset();
        // Clearing goes through encodePassword, so reset faces the same busy check.
        encodePassword("");
        setCharset("UTF-8");
    }
}
