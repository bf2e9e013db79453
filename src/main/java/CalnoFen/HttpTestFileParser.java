/*
 * Drives HTTP tests from a text file made of header lines followed by request and response bodies.
 * In replay mode, process reads the file and takes the header line at the shared workingLine. It
 * pulls the 1-based RequestLines and ResponseLines ranges from that header and rebuilds the
 * request and response text from those lines. It then compares the rebuilt request with the posted
 * data as XML trees. In generation mode, writeLineInfo appends a new header and body, numbered
 * from the current file length. workingLine and lastFile are static, so all instances share one
 * position that resets when a different file name arrives.
 */
package CalnoFen;

import java.io.File;

public class HttpTestFileParser {
  private String httpTestFile;
  private final String httpTestParams;
  private String responseText = "";
  private final String newline = "\n";
  private final boolean fromFile;
  private boolean partial;
  /**
   * 0-based index of the header line to read next; static, so it carries over between parser
   * instances for the same file.
   */
  private static int workingLine = 0;
  /**
   * Compared case-insensitively in the constructor; a different name resets workingLine to 0.
   */
  private static String lastFile = "";
  private String[] lines;
  /**
   * Range bounds are 1-based inclusive line numbers; -1 means the current header did not give
   * them.
   */
  private int reqStart = -1;
  private int reqEnd = -1;
  private int respStart = -1;
  private int respEnd = -1;
  private final QbRequest params;

  public HttpTestFileParser(QbRequest params) throws RequestException{
    this.params = params;
    this.httpTestFile = params.getValue("__httptestfile");
    this.httpTestParams = params.getValue("__genhttptestfileparams");
    // A non-empty __httptestfile selects replay mode; otherwise the name comes from
    // __genhttptestfile, and partial records that generation was asked for.
    this.fromFile = !StringUtils.isEmpty(this.httpTestFile);

    if (!this.fromFile){
      this.httpTestFile = params.getValue("__genhttptestfile");
      if (!StringUtils.isEmpty(this.httpTestFile) || !StringUtils.isEmpty(this.httpTestParams))
        this.partial = true;
    }
    //If we changed the file, reset the working line.
    if(!StringUtils.equalsIgnoreCase(lastFile, this.httpTestFile)){
      lastFile = this.httpTestFile;
      workingLine = 0;
    }
  }

  /**
   * Only the kinds named in the comma-separated test params are written; a kind not named, or with
   * empty text, is recorded as -1,-1.
   */
  public void writeLineInfo(String requestText, String responseText) throws RequestException{
    StringBuilder header = new StringBuilder();
    StringBuilder body = new StringBuilder();
    int curLineCount = 1;
    // countLines gives 1 for a missing or empty file, else the split line count plus 3.
    int totalLines = this.countLines();
    int start;
    boolean writeReq = false, writeRes = false;
    String[] params = StringUtils.split(this.httpTestParams, ",");
    for(String p : params){
      if(StringUtils.equalsIgnoreCase(p, "requestlines"))
        writeReq = true;
      else if(StringUtils.equalsIgnoreCase(p, "responselines"))
        writeRes = true;
    }

    if(header.length() > 0)
      header.append(" | ");

    if(writeReq && !StringUtils.isEmpty(requestText)){
      // Example with an empty file: totalLines 1 becomes 3, and a 3-line request gives
      // curLineCount 3+3-1 = 5, so the header reads RequestLines=3,5.
      totalLines += 2;
      curLineCount = totalLines + StringUtils.split(requestText, this.newline).length - 1;
      header.append("RequestLines=").append(totalLines).append(",").append(curLineCount);
      //Prep for writing out the body.
      body.append(StringUtils.trimText(requestText)).append(this.newline).append(this.newline);
    }
    else
      header.append("RequestLines=-1,-1");

    if(writeRes && !StringUtils.isEmpty(responseText)){
      // Continuing the example, a 2-line response gives start 5+2 = 7 and end 8; with no request
      // written, curLineCount is still 1, so start is 3.
      start = curLineCount + 2;
      curLineCount = start + StringUtils.split(responseText, this.newline).length - 1;
      header.append(" | ").append("ResponseLines=").append(start).append(",").append(curLineCount);
      //Prep for writing out the body.
      body.append(StringUtils.trimText(responseText)).append(this.newline).append(this.newline);
    }
    else
      header.append(" | ").append("ResponseLines=-1,-1");

    // NextData points 3 past the last body line, 11 in the example, and parseLine moves there on
    // the next replay.
    header.append(" | ").append("NextData=").append(curLineCount + 3).append(this.newline);
    // The header is written before the body so it comes first in the appended block.
    FileWriter.write(this.params, header.toString(), this.httpTestFile, 2, true);
    FileWriter.write(this.params, body.toString(), this.httpTestFile, 2, true);
  }

  public void process(String postData) throws RequestException{
    // lines is kept in a field because buildRequest and buildResponse index into it.
    lines = StringUtils.split(this.readFile(), false, this.newline, false);
    String requestText = null;
    try{
      // parseLine must run first: it returns the current header's fields and also advances
      // workingLine for the next call. Any failure in either step is rethrown as a
      // RequestException.
      this.parseRange(this.parseLine(lines));
    }
    catch(Exception e){
      throw new RequestException("Validate HTTP Request", e.getMessage());
    }
    if (hasRequestLines())
      requestText = buildRequest();
    if (hasResponseLines())
      responseText = buildResponse();
    // Post data is checked only when the header gave a request range and some data was posted.
    if(!StringUtils.isEmpty(requestText) && !StringUtils.isEmpty(postData))
      this.validatePost(requestText, postData);
  }

  /**
   * The expected text is the request rebuilt from the file; both texts are parsed and compared
   * from their root elements down.
   */
  private void validatePost(String expectedPostData, String actualPostData) throws RequestException{
    if(actualPostData == null)
      throw new WrappedException("Component failed to submit postdata when postdata was expected.");

    XPathBuilder bActual = new XPathBuilder();
    XPathBuilder bExpected = new XPathBuilder();
    bActual.setOption("ResolveXPathOnSet=false");
    bExpected.setOption("ResolveXPathOnSet=false");
    bActual.setInput(actualPostData);
    bExpected.setInput(expectedPostData);
    // /[1] selects the first top-level element, the starting point for compareXml.
    bActual.setXPath("/[1]");
    bExpected.setXPath("/[1]");
    try{
      this.compareXml(bActual, bExpected, false, false);
    }
    catch(RequestException se){
      // A RequestException from the comparison is rethrown as a 400 error carrying the start lines
      // of the request and response ranges.
      throw new RequestException("400", StringUtils.describe(se) + " Lines: " + this.reqStart + "-"+ this.respStart + ".");
    }
  }

  /**
   * Reads the header line at workingLine, splits it on | into trimmed fields, and moves
   * workingLine to the line named by NextData.
   */
  private String[] parseLine(String[] lines) throws RequestException{
    if(workingLine >= lines.length)
      throw new WrappedException("The working line: " + workingLine + " is greater than file lines.");
    String[] fileParams = StringUtils.trimAll(StringUtils.split(lines[workingLine], "|"));

    for(String str : fileParams){
      if(StringUtils.startsWith(str, "nextdata=", true)){
        // Example: NextData=11 gives workingLine 10; an unparsable number gives 0, which stays 0.
        workingLine = StringUtils.toInt(StringUtils.split(str, "=")[1], 0);
        //NextData holds a 1-based line number.
        if(workingLine > 0)
          workingLine -= 1;
        break;
      }
    }

    // Wraps back to the first line when the next header would fall past the end or on an empty
    // line, so repeated runs loop over the file.
    if(workingLine >= lines.length || StringUtils.isEmpty(lines[workingLine]))
      workingLine = 0;
    return fileParams;
  }

  /**
   * Key matching ignores case; a value with no comma after its first character leaves the previous
   * bounds unchanged.
   */
  private void parseRange(String[] params) throws RequestException{
    String line;
    for(String str : params){
      line = str.trim();
      String nline = line.toLowerCase();
      if(nline.startsWith("requestlines=")){
        line = line.substring("requestlines=".length());
        if(line.indexOf(",") > 0){
          reqStart = StringUtils.toInt(line.substring(0, line.indexOf(",")).trim());
          reqEnd = StringUtils.toInt(line.substring(line.indexOf(",") + 1).trim());
        }
      }
      else if(nline.startsWith("responselines=")){
        line = line.substring("responselines=".length());
        if(line.indexOf(",") > 0){
          respStart = StringUtils.toInt(line.substring(0, line.indexOf(",")).trim());
          respEnd = StringUtils.toInt(line.substring(line.indexOf(",") + 1).trim());
        }
      }
    }
  }

  private String buildRequest() throws RequestException{
    StringBuilder req = new StringBuilder();
    // Requires 1 <= reqStart <= reqEnd <= lines.length. Example: RequestLines=3,5 copies array
    // indices 2 to 4, ending each line with CRLF.
    if(reqEnd > (reqStart - 1) && (reqStart - 1) > -1 && reqEnd <= lines.length){
      for(int i = reqStart - 1; i < reqEnd; i++){
        req.append(lines[i]);
        req.append("\r\n");
      }
      return req.toString();
    }
    else
      throw new WrappedException("There is a problem with the test. Please make sure the RequestLines are set properly.");
  }

  private String buildResponse() throws RequestException{
    StringBuilder res = new StringBuilder();
    // Same range rules and CRLF joining as buildRequest, applied to the response bounds.
    if(respEnd > (respStart -1) && (respStart - 1) > -1 && respEnd <= lines.length){
      for(int i = respStart - 1; i < respEnd; i++){
        res.append(lines[i]);
        res.append("\r\n");
      }
      return res.toString();
    }
    else
      throw new WrappedException("There is a problem with the test. Please make sure the ResponseLines are set properly.");
  }

  /**
   * Returns null in generation mode when the file does not exist; in replay mode a missing file is
   * an error.
   */
  private String readFile() throws RequestException{
    String content = null;
    if (StringUtils.fileExists(new File(this.httpTestFile)))
      content = FileWriter.readFile(params, this.httpTestFile, 2);
    else if (this.fromFile)
      throw new WrappedException(this.httpTestFile + " (The system cannot find the file specified)");
    return content;
  }

  private int countLines() throws RequestException{
    String content = this.readFile();
    return StringUtils.isEmpty(content) ? 1 : StringUtils.split(content, this.newline).length + 3;
  }

  /**
   * True when either bound was set, even if the other was not; buildRequest then rejects the
   * incomplete range.
   */
  protected boolean hasRequestLines(){
    return this.reqStart > -1 || this.reqEnd > -1;
  }

  protected boolean hasResponseLines(){
    return this.respStart> -1 || this.respEnd > -1;
  }

  /**
   * Recursively checks two trees at their current XPaths: element name and prefix, child and
   * attribute counts, each attribute, the value, then each child by position. The first difference
   * throws. Names, prefixes and attribute names are compared case-insensitively unless
   * caseSensitive is set.
   */
  private void compareXml(XPathBuilder actual, XPathBuilder expected, boolean caseSensitive, boolean findAmongSiblings)
      throws RequestException
 {
    if((!caseSensitive && !expected.getElementName().toLowerCase().equals(actual.getElementName().toLowerCase()))
            || (caseSensitive && !expected.getElementName().equals(actual.getElementName())))
      throw new WrappedException("Element names do not match. Expected " + expected.getElementName() + " but found " + actual.getElementName());
    if((!caseSensitive && !expected.getPrefix().toLowerCase().equals(actual.getPrefix().toLowerCase()))
            || (caseSensitive && !expected.getPrefix().equals(actual.getPrefix())))
      throw new WrappedException("Prefixes do not match. For element " + expected.getElementName() + " expected prefix " + expected.getPrefix() + " but found " + actual.getPrefix());
    if(expected.getChildCount() != actual.getChildCount())
      throw new WrappedException("Children count does not match for element " + expected.getElementName() + ".");
    if(expected.getAttributeCount() != actual.getAttributeCount())
      throw new WrappedException("Attribute count does not match for element " + expected.getElementName() + ".");

    String eAtt, eAttPrefix, eAttValue;
    String aAtt, aAttPrefix, aAttValue;

    for(int i = 0; i < expected.getAttributeCount(); i++){
      eAtt = expected.getAttributeName(i);
      eAttPrefix = expected.getAttributePrefix(i);
      eAttValue = expected.getAttributeValue(i);
      aAtt = null;
      aAttPrefix = null;
      aAttValue = null;
      for(int j = 0; j < actual.getAttributeCount(); j++){
        // Attributes are matched by name and prefix in any order, always ignoring case at this
        // step.
        if(StringUtils.equalsIgnoreCase(eAtt, actual.getAttributeName(j)) && StringUtils.equalsIgnoreCase(eAttPrefix, actual.getAttributePrefix(j))){
          aAtt = actual.getAttributeName(j);
          aAttPrefix = actual.getAttributePrefix(j);
          // newMessageSetID takes the expected value, so its value never causes a mismatch.
          aAttValue = StringUtils.equalsIgnoreCase(eAtt, "newMessageSetID") ? eAttValue : actual.getAttributeValue(j);
          break;
        }
      }
      if(aAtt == null)
        throw new WrappedException("Provider missing attribute [" + eAtt + "] for element [" + expected.getElementName() + "]");
      if(caseSensitive && !eAtt.equals(aAtt))
        throw new WrappedException("Attributes do not match for element "+expected.getElementName() + ". Expected attribute named "+
                            expected.getAttributeName(i) + " but instead found " + actual.getAttributeName(i) + ".");
      if((caseSensitive && !eAttPrefix.equals(aAttPrefix)) || (!caseSensitive && !StringUtils.equalsIgnoreCase(eAttPrefix, aAttPrefix)))
        throw new WrappedException("Attribute prefixes do not match for element " + expected.getElementName() + " attribute " + expected.getAttributeName(i) +
                            ". Expected prefix " + expected.getAttributePrefix(i) + " but instead found " + actual.getAttributePrefix(i) + ".");
      if(!eAttValue.equals(aAttValue))
        throw new WrappedException("Attribute values do not match for element " + expected.getElementName() + " attribute " + expected.getAttributeName(i)
                            + ". Expected value " + expected.getAttributeValue(i) + " but instead found " + actual.getAttributeValue(i) + ".");
    }

    String ex, ac;
    // An expected value of * accepts any actual value.
    if(!expected.getValue().equals("*") && !expected.getValue().equals(actual.getValue()))
      throw new WrappedException("Element values do not match. Expected element " + expected.getElementName() + " to have value " + expected.getValue() + ", but instead found " + actual.getValue() + ".");

    // Now recurse down the tree
    for(int i = 0; i < expected.getChildCount(); i++){
      ex = expected.getXPath();
      ac = actual.getXPath();
      expected.setXPath(ex+"/["+(i+1)+"]");
      // The child count is read before the XPath moves into the child, for the sibling search
      // below.
      int actualChildren = actual.getChildCount();
      actual.setXPath(ac+"/["+(i+1)+"]");

      // Not all of the children might be in the order we expect.  Find ones with matching names.
      if(findAmongSiblings && !StringUtils.equalsIgnoreCase(actual.getElementName(), expected.getElementName())){
        boolean found = false;
        for(int k = 0; k < actualChildren; k++){
          actual.setXPath(ac+"/["+(k+1)+"]");
          if(StringUtils.equalsIgnoreCase(actual.getElementName(), expected.getElementName())){
            found = true;
            break;
          }
        }

        if(!found)
          throw new WrappedException("Element name not found in submitted xml. Expected " + expected.getElementName() + " but could not find it.");
      }

      compareXml(actual, expected, caseSensitive, findAmongSiblings);
      // Both paths are restored after each child so the next index is built from the parent.
      expected.setXPath(ex);
      actual.setXPath(ac);
    }
  }

  public boolean isFromFile(){
    return this.fromFile;
  }

  public boolean isPartial(){
    return this.partial;
  }

  public String getResponseText(){
    return this.responseText;
  }
}
