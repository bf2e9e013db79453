package CalnoFen;

import java.util.Enumeration;

class LibraryImportTag implements StatementVisitor {
    static final NameSet TAG_NAMES = new NameSet("import", "rsb:import", "api:import", "arc:import");
    private String tagName = null;
    private AttributeRef lib;
    protected Element element;
    private AttributeRef nsRef;
    private AttributeRef prefixRef;
    private String baseDir = null;

    public LibraryImportTag(Element el) throws ConditionException {
        this.element = el;
        this.tagName = TAG_NAMES.resolve(el);
        this.baseDir = this.element.script.directory;
        ElementFactory.createElement(el.getParent());
        Enumeration attrs = this.element.attributes.elements();

        while(attrs.hasMoreElements()) {
            XmlAttribute attr = (XmlAttribute)attrs.nextElement();
            String pn = attr.getName();
            String pv = attr.getValue();
            if (pn.equalsIgnoreCase("lib")) {
                this.lib = new AttributeRef(pv, this.element);
            } else if (pn.equalsIgnoreCase("prefix")) {
                this.prefixRef = new AttributeRef(pv, this.element);
            } else {
                if (!pn.equalsIgnoreCase("ns")) {
                    throw new ConditionException(this.getTagName(), "Unknown attribute " + pn + ".", this.element);
                }

                this.nsRef = new AttributeRef(pv, this.element);
            }
        }

        if (this.lib == null) {
            throw new ConditionException(this.getTagName(), "Attribute 'lib' must be specified for " + this.getTagName() + ".", this.element);
        } else if (this.prefixRef != null && this.nsRef == null) {
            throw new ConditionException(this.getTagName(), "Attribute 'ns' must be specified with the 'prefix' attribute in " + this.getTagName() + ".", this.element);
        }
    }

    @Override
    public void visit(Context context) throws ProcessingException {
        String libURL = this.lib.evaluate(context);
        if (!StringUtils.isUrl(libURL)) {
            String potentialPath = StringUtils.combinePath(context.settings.baseDirectory, libURL);
            if (StringUtils.fileExists(potentialPath)) {
                libURL = potentialPath;
            } else if (StringUtils.fileExists(potentialPath + ".jar")) {
                libURL = potentialPath + ".jar";
            } else {
                boolean resolved = false;
                // Paths containing '~' are tried against the expanded location first.
                if (libURL.indexOf(126) != -1) {
                    potentialPath = FilePaths.expandHome(context, libURL);
                    if (StringUtils.fileExists(potentialPath)) {
                        libURL = potentialPath;
                        resolved = true;
                    } else if (StringUtils.fileExists(potentialPath + ".jar")) {
                        libURL = potentialPath + ".jar";
                        resolved = true;
                    }
                }

                if (!resolved) {
                    potentialPath = StringUtils.combinePath(this.baseDir, libURL);
                    if (StringUtils.fileExists(potentialPath)) {
                        libURL = potentialPath;
                    } else if (StringUtils.fileExists(potentialPath + ".jar")) {
                        libURL = potentialPath + ".jar";
                    } else {
                        potentialPath = FilePaths.locate(context, libURL).path;
                        if (StringUtils.fileExists(potentialPath)) {
                            libURL = potentialPath;
                        } else {
                            potentialPath = FilePaths.locate(context, libURL + ".jar").path;
                            if (StringUtils.fileExists(potentialPath)) {
                                libURL = potentialPath;
                            }
                        }
                    }
                }
            }
        }

        context.getRegistry().importLibrary(libURL,
                this.nsRef != null ? this.nsRef.evaluate(context) : null,
                this.prefixRef != null ? this.prefixRef.evaluate(context) : null);
    }

    public String getTagName() {
        return this.tagName;
    }
}
