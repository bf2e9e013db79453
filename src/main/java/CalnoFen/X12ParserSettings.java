/*
 * Holds the parsing options shared by the EDI parsers and keeps one active parser object in step
 * with them. setEdiStandard replaces that parser with a new instance picked by a numeric code and
 * copies the stored options it supports into it; each later option setter stores its value and,
 * when the current standard's parser supports it, forwards it at once. getOrSetProperty maps named
 * string properties onto these fields and setters, returning text for reads and "" after writes,
 * and hands unknown names to the superclass. It also renders a schema report and routes parsed
 * segments by the validation level.
 */
package CalnoFen;

import java.util.Vector;

/**
 * Common settings shared by the different EDI parsers. Keeps all the parsing config settings in one place and
 * applies them to whichever parser is selected.
 */
public class X12ParserSettings extends ExpectSession implements PropertyContainer {

    /**
     * Code that selects the parser class in setEdiStandard; the default 0 matches the X12Parser
     * built by the constructor.
     */
    private int ediStandard = 0;
    private int schemaFormat = 0;
    /**
     * 1 passes segments to emitSegment, 2 aborts on the first segment, and any other value drops
     * segments silently (see processSegment).
     */
    private int validationLevel = 1;
    private String loopIdentifier = "Loop";
    private String rootElement = "";
    private String schemaVersion = "";
    private String schemaType = "";
    private String schemaDictionaryFile = "";
    /**
     * These option defaults are copied into a parser only when setEdiStandard builds one, or when
     * a setter forwards them.
     */
    private boolean isaRepetitionSeparator = true;
    private boolean allowSpaceCharAsComponentDelimiter = true;
    private boolean checkIsaQualifiers = true;
    private boolean allowGs6DigitsDate = false;
    private boolean outputCommentsToJson = true;
    private String jsonElementPrefix = "";
    /**
     * Holds 0 or 1 from a boolean, or 2 when the literal "2" is given to the UseXMLComments
     * property.
     */
    private int useXmlComments = 0;

    /**
     * AddSchemaFilename appends to this list, findSchema searches it, and buildSchemaReport walks
     * its schemas.
     */
    private SchemaFileList schemaFiles = new SchemaFileList();

    /**
     * Replaced wholesale by setEdiStandard; the casts in the setters below assume its class
     * matches ediStandard.
     */
    private EdiTextParser parser;


    public X12ParserSettings(Object parent) {
        super(parent);
        // Built with its own defaults, so the stored options are not copied in here; setters
        // forward them later while ediStandard is 0.
        parser = new X12Parser();
    }

    public String getOutputText() {
        return parser.getOutputText();
    }

    public int getEdiStandard() {
        return ediStandard;
    }

    public void setEdiStandard(int ediStandard) {
        this.ediStandard = ediStandard;

        // There is no default branch: a code outside 0 to 7 is stored but the previous parser
        // stays, and the setters then skip forwarding because their ediStandard checks no longer
        // match.
        switch (ediStandard) {
            case 0:
                // Each new parser starts from the stored options, so option settings made before a
                // standard switch carry over into the new parser.
                parser = new X12Parser(isaRepetitionSeparator);
                ((X12Parser)parser).setAllowSpaceCharAsComponentDelimiter(allowSpaceCharAsComponentDelimiter);
                parser.setCheckIsaQualifiers(checkIsaQualifiers);
                ((X12Parser)parser).setAllowGs6DigitsDate(allowGs6DigitsDate);
                break;
            case 1:
                parser = new X12SimpleParser();
                parser.setCheckIsaQualifiers(checkIsaQualifiers);
                break;
            case 2:
                // EDIFACT receives the same separator and delimiter options as X12, but not the GS
                // date option.
                parser = new EdifactParser(isaRepetitionSeparator);
                ((EdifactParser)parser).setAllowSpaceCharAsComponentDelimiter(allowSpaceCharAsComponentDelimiter);
                parser.setCheckIsaQualifiers(checkIsaQualifiers);
                break;
            case 3:
                parser = new XmlInterchangeParser();
                break;
            case 4:
                parser = new JsonParser();
                break;
            case 5:
                parser = new CsvParser();
                break;
            case 6:
                // The schema-check parser is the only one that takes the JSON prefix and comment
                // options, which is why their setters forward only when the standard is 6.
                parser = new SchemaCheckParser();
                ((SchemaCheckParser)parser).setIsaRepetitionSeparator(isaRepetitionSeparator);
                ((SchemaCheckParser)parser).setAllowSpaceCharAsComponentDelimiter(allowSpaceCharAsComponentDelimiter);
                ((SchemaCheckParser)parser).setJsonElementPrefix(jsonElementPrefix);
                ((SchemaCheckParser)parser).setOutputCommentsToJson(outputCommentsToJson);
                parser.setCheckIsaQualifiers(checkIsaQualifiers);
                break;
            case 7:
                parser = new DxsTransactionSet();
                break;
        }

    }

    public int getSchemaFormat() {
        return schemaFormat;
    }

    public void setSchemaFormat(int schemaFormat) {
        this.schemaFormat = schemaFormat;
    }

    public int getValidationLevel() {
        return validationLevel;
    }

    public void setValidationLevel(int validationLevel) {
        this.validationLevel = validationLevel;
    }

    public boolean isIsaRepetitionSeparator() {
        return isaRepetitionSeparator;
    }

    public void setIsaRepetitionSeparator(boolean isaRepetitionSeparator) {
        this.isaRepetitionSeparator = isaRepetitionSeparator;
        // Only standards 0, 2 and 6 build parsers with this setter; for other standards the value
        // is only stored until a later setEdiStandard copies it in.
        if (ediStandard == 0) ((X12Parser)parser).setIsaRepetitionSeparator(isaRepetitionSeparator);
        if (ediStandard == 2) ((EdifactParser)parser).setIsaRepetitionSeparator(isaRepetitionSeparator);
        if (ediStandard == 6) ((SchemaCheckParser)parser).setIsaRepetitionSeparator(isaRepetitionSeparator);
    }

    public boolean isAllowSpaceCharAsComponentDelimiter() {
        return allowSpaceCharAsComponentDelimiter;
    }

    public void setAllowSpaceCharAsComponentDelimiter(boolean allowSpaceCharAsComponentDelimiter) {
        this.allowSpaceCharAsComponentDelimiter = allowSpaceCharAsComponentDelimiter;
        if (ediStandard == 0) ((X12Parser)parser).setAllowSpaceCharAsComponentDelimiter(allowSpaceCharAsComponentDelimiter);
        if (ediStandard == 2) ((EdifactParser)parser).setAllowSpaceCharAsComponentDelimiter(allowSpaceCharAsComponentDelimiter);
        if (ediStandard == 6) ((SchemaCheckParser)parser).setAllowSpaceCharAsComponentDelimiter(allowSpaceCharAsComponentDelimiter);
    }

    public String getJsonElementPrefix() {
        return jsonElementPrefix;
    }

    public void setJsonElementPrefix(String jsonElementPrefix) {
        this.jsonElementPrefix = jsonElementPrefix;
        if (ediStandard == 6) ((SchemaCheckParser)parser).setJsonElementPrefix(jsonElementPrefix);
    }

    public boolean isCheckIsaQualifiers() { return checkIsaQualifiers; }

    public void setCheckIsaQualifiers(boolean checkIsaQualifiers) {
        this.checkIsaQualifiers = checkIsaQualifiers;
        // The parser is only forwarded to when its current value differs; every standard except 3,
        // 4, 5 and 7 got this option in setEdiStandard.
        if (parser == null) return;
        if (parser.isCheckIsaQualifiers() != this.checkIsaQualifiers) {
            parser.setCheckIsaQualifiers(this.checkIsaQualifiers);
        }
    }

    public boolean isAllowGs6DigitsDate() {
        return allowGs6DigitsDate;
    }

    public void setAllowGs6DigitsDate(boolean allowGs6DigitsDate) {
        this.allowGs6DigitsDate = allowGs6DigitsDate;
        // Only the full X12 parser (standard 0) has this option; for the simple X12 parser it is
        // just stored.
        if (ediStandard == 0 && parser != null) ((X12Parser)parser).setAllowGs6DigitsDate(this.allowGs6DigitsDate);
    }

    public int getUseXmlComments() {
        return useXmlComments;
    }

    public void setUseXmlComments(int useXmlComments) {
        this.useXmlComments = useXmlComments;
    }

    public boolean isOutputCommentsToJson() {
        return outputCommentsToJson;
    }

    public void setOutputCommentsToJson(boolean outputCommentsToJson) {
        this.outputCommentsToJson = outputCommentsToJson;
        if (ediStandard == 6) ((SchemaCheckParser)parser).setOutputCommentsToJson(outputCommentsToJson);
    }

    public SchemaFileList getSchemaFiles() {
        return schemaFiles;
    }

    public void setSchemaFiles(SchemaFileList schemaFiles) {
        this.schemaFiles = schemaFiles;
    }

    protected DelimiterSettings getParserInfo() {
        return parser.getDelimiterSettings();
    }

    protected void setParserInfo(DelimiterSettings context) {
        parser.setDelimiterSettings(context);
    }

    protected EdiTextParser getParser() {
        return parser;
    }


    @Override
    protected String getOrSetProperty(PropertyRequest request) throws EdiParseException {
        // Each branch returns the current value as text on a get; a set falls through to the final
        // return "", and unmatched names go to the superclass.
        if (request.is("XsdLoopIdentifier")) {
            if (request.isGet()) {
                return this.loopIdentifier;
            } else {
                this.loopIdentifier = request.getValue();
            }

        } else if (request.is("XsdRootElement")) {
            if (request.isGet()) {
                return this.rootElement;
            } else {
                this.rootElement = request.getValue();
            }
        } else if (request.is("ISA11IsRepetitionSeparator")) {
            // ISA11 Is Repetition Separator
            // Valid values: True or 1, False or 0
            if (request.isGet()) {
                return this.isIsaRepetitionSeparator() + "";
            }
            // Without an else, a get has already returned above, so only a set reaches this line.
            setIsaRepetitionSeparator(request.getBoolean());

        } else if (request.is("AllowSpaceCharAsComponentDelimiter")) {
            // Allow a space character to be used as a component delimiter
            // Valid values: True or 1, False or 0
            if (request.isGet()) {
                return this.isAllowSpaceCharAsComponentDelimiter() + "";
            } else {
                setAllowSpaceCharAsComponentDelimiter(request.getBoolean());
            }

        } else if (request.is("CheckISAQualifiers")) {
            if (request.isGet()) {
                return this.isCheckIsaQualifiers() + "";
            } else {
                setCheckIsaQualifiers(request.getBoolean());
            }

        } else if (request.is("X12AllowGS6DigitsDate")) {
            // Allows a 6-digit date in the GS segment
            // Valid values: True or 1, False or 0
            if (request.isGet()) {
                return this.isAllowGs6DigitsDate() + "";
            } else {
                setAllowGs6DigitsDate(request.getBoolean());
            }

        } else if (request.is("printSchemas") && request.isGet()) {
            return buildSchemaReport();

        } else if (request.is("SchemaVersion")) {
            if (request.isGet()) {
                return this.schemaVersion;
            }
            this.schemaVersion = request.getValue();
        } else if (request.is("SchemaType")) {
            if (request.isGet()) {
                return this.schemaType;
            }
            this.schemaType = request.getValue();
        } else if (request.is("SchemaDictionaryFile")) {
            if (request.isGet()) {
                return this.schemaDictionaryFile;
            }
            this.schemaDictionaryFile = request.getValue();
        } else if (request.is("AddSchemaFilename") && !request.isGet()) {
            schemaFiles.addFile(request.getValue());

        } else if (request.is("UseXMLComments")) {
            // Accepts a boolean-like value; "2" is taken as a number.
            if (request.isGet()) {
                return getUseXmlComments() == 1 ? "True" : "False";
            } else {
                // Example: "2" or " 2 " stores 2 through getInt, while "1" or "True" stores 1 and
                // "0" or "False" stores 0 through getBoolean.
                if (request.getValue().trim().equals("2")) {
                    this.setUseXmlComments(request.getInt());
                } else {
                    this.setUseXmlComments(request.getBoolean() ? 1 : 0);
                }
            }

        } else if (request.is("OutputCommentsToJSON")) {
            if (request.isGet()) {
                return this.isOutputCommentsToJson() + "";
            }
            this.setOutputCommentsToJson(request.getBoolean());

        } else if (request.is("StrictSchemaValidation")) {
            if (request.isGet()) {
                return this.getValidationLevel() + "";
            } else {
                // Names are mapped to levels by setValidationLevelByName, while reads return the
                // numeric level.
                setValidationLevelByName(request.getValue());
            }

        } else if (request.is("EDIStandard")) {
            if (request.isGet()) {
                return this.getEdiStandard() + "";
            } else {
                this.setEdiStandard(request.getInt());
            }

        } else if (request.is("CacheJSONSchemas")) {
            if (request.isGet()) {
                // The cache flag is static on SchemaCache, so reading or changing it here affects
                // every settings instance.
                return SchemaCache.cacheEnabled + "";
            }
            SchemaCache.cacheEnabled = request.getBoolean();
            // Turning caching off also empties the cache, so cached schemas are not reused when it
            // is turned back on.
            if (!request.getBoolean()) {
                SchemaCache.clear();
            }

        } else if (request.is("ClearSchemaCache")) {
            // Clears the cache for a get as well as a set, and both return "".
            SchemaCache.clear();

        } else if (request.is("JSONElementPrefix")) {
            if (request.isGet()) {
                return this.getJsonElementPrefix() + "";
            } else {
                this.setJsonElementPrefix(request.getValue());
            }

        } else if (request.is("EDIStandard")) {
            if (request.isGet()) {
                return this.getEdiStandard() + "";
            } else {
                this.setEdiStandard(request.getInt());
            }

        } else if (request.is("SchemaFormat")) {
            if (request.isGet()) {
                return this.getSchemaFormat() + "";
            }
            this.setSchemaFormat(request.getInt());

        } else {
            // Any name not handled above, including set requests for the read-only report and
            // reads of AddSchemaFilename, is resolved by ExpectSession.
            return super.getOrSetProperty(request);
        }
        return "";
    }

    @Override
    public void processSegment(int level, String segmentName, int cardinality, String tagName, String tagKey, String prefix, String exampleValue, int length, int type, int loopId) {
        // At level 2 the first segment stops parsing with error 1099 and the segment name; at
        // level 0 nothing is emitted.
        if (getValidationLevel() == 1) {
            this.emitSegment(level, segmentName, cardinality, tagName, tagKey, prefix, exampleValue, length, type, loopId);
        } else if (getValidationLevel() == 2) {
            // Stop parsing due to validation failure
            throw new EdiParseException(1099, segmentName);
        }
    }

    /**
     * Subclasses override this to receive segments when the validation level is 1.
     */
    public void emitSegment(int level, String segmentName, int cardinality, String tagName, String tagKey, String prefix, String exampleValue, int length, int type, int loopId) {
        // No implementation at this level.
    }

    /**
     * Lists each schema name at column 0, then its element tree indented two spaces per level,
     * with CRLF line endings and a dashed rule between schemas.
     */
    private String buildSchemaReport() {
        StringBuilder sb = new StringBuilder();
        Vector v = schemaFiles.getSchemas();
        for (int n = 0; n < v.size(); n++) {
            Object o = v.get(n);
            if (o instanceof SchemaNode) {
                SchemaNode se = (SchemaNode)o;
                int indentLevel = 0;
                // The separator is skipped only for index 0, so it still appears when that first
                // entry is not a SchemaNode.
                if (n > 0) {
                    sb.append("\r\n------------------------------------------\r\n");
                }
                sb.append(se.getName());
                sb.append("\r\n");
                // Top-level elements start at two spaces of indent.
                indentLevel += 2;
                for (int m = 0; m < se.getChildCount(); m++) {
                    Object o1 = ((SchemaElement)se).getChild(m);
                    if (o1 instanceof SchemaElement) {
                        appendSchemaNode(indentLevel, (SchemaElement)o1, sb);
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Recursive depth-first rendering; example: a child element "N1" at depth 2 with min 0 and max
     * 200 prints as "    N1[0,200]".
     */
    private void appendSchemaNode(int indentLevel, SchemaElement se, StringBuilder sb) {
        for (int n = 0; n < indentLevel; n++) {
            sb.append(" ");
        }
        sb.append(se.getName());
        // Unused elements show the marker instead of their occurrence bounds.
        if (se.isUnused()) {
            sb.append("[NOT USED]");
        } else {
            sb.append("[");
            sb.append(se.getMinOccurs());
            sb.append(",");
            sb.append(se.getMaxOccurs());
            sb.append("]");
        }
        sb.append("\r\n");
        // Children are indented two spaces more than their parent.
        indentLevel += 2;
        for (int m = 0; m < se.getChildCount(); m++) {
            Object o2 = se.getChild(m);
            if (o2 instanceof SchemaElement) {
                appendSchemaNode(indentLevel, (SchemaElement)o2, sb);
            }
        }
    }

    /**
     * Example: "fail" or "2" gives 2, "WARN" or "1" gives 1, and anything else, such as "Off" or
     * "0", gives 0.
     */
    private void setValidationLevelByName(String value) {
        if (value.equalsIgnoreCase("Fail") || value.equals("2")) {
            validationLevel = 2;
        } else if (value.equalsIgnoreCase("Warn") || value.equals("1")) {
            validationLevel = 1;
        } else {
            validationLevel = 0;
        }
    }

    /**
     * Convenience method to find the schema for a given transaction. The appropriate
     * {@link SchemaFileList#findSchema(XmlWriter, String)} is called.
     *
     * @param transactionId - Transaction set id to search for.
     * @return The schema node, if found.
     */
    SchemaNode findSchema(String transactionId) {
        // The active parser is passed along, so the lookup follows whichever standard
        // setEdiStandard last selected.
        return schemaFiles.findSchema(getParser(), transactionId);
    }

    /**
     * Convenience method performing mandatory checks on character-based input parameters
     *
     * @param request     Inbound request for property or value.
     * @return Legal character.
     * @throws EdiParseException Invalid character.
     */
    char readChar(PropertyRequest request) throws EdiParseException {
        // Same as readCharOrEmpty but an empty string is rejected.
        return readCharOrEmpty(request, false);
    }

    /**
     * for converting String-based expectSession input values to Java characters.
     *
     * @param request     Inbound request for property or value.
     * @param allowEmptyString  If true, an empty string will be considered as acceptable input.
     * @return Legal character.
     * @throws EdiParseException Invalid character.
     */
    char readCharOrEmpty(PropertyRequest request, boolean allowEmptyString) throws EdiParseException {
        char value;
        String text = request.getValue();
        // Example: "*" gives '*'; "" gives '\0' only when empty is allowed; "ab" throws error 0
        // naming the property.
        if (text.length() == 1) {
            value = text.charAt(0);
        } else if (allowEmptyString && text.length() == 0) {
            value = '\0';
        } else {
            throw new EdiParseException(0, "Invalid value for property: " + request.getName());
        }
        return value;
    }
}
