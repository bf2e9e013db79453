/*
 * Builds and runs QBXML requests from the inputs of a QbRequest and turns the responses back into
 * output rows. handleQuery takes raw XML from the rawxml input, a file or the request stream,
 * executes it through RequestExecutor and hands the result to dispatchResponse. dispatchResponse
 * sends one row per query entry, one per Ret element, or a single raw row. buildPropertyXml
 * instead turns property/propertyvalue pairs into a tree of nested lists keyed by
 * underscore-separated names, which serializeTree stores on the query as one XML field per
 * top-level element. setRequest must be called before the methods that read the request field.
 */
package CalnoFen;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;

public class QbxmlRequestBuilder extends BaseQueryProcessor {
   /**
    * Source of every input read by handleQuery and buildPropertyXml; null until setRequest is
    * called.
    */
   protected QbRequest request = null;
   /**
    * When true, handleQuery takes the batch path even if rawxml is supplied.
    */
   protected boolean batchMode = false;

   protected boolean handleQuery(OtherNameQuery query) throws ProcessingException {
      boolean flag = false;
      boolean outputRaw = StringUtils.toBoolean(this.request.getValue("OutputRawResponse"), false);
      String objectname = this.request.getValue("objectname");
      query.setObjectName(objectname);
      query.setObjectType(this.request.getValue("objecttype"));
      String xml = this.request.getValue("rawxml");
      String file = this.request.getValue("file");
      String execType = "Query";
      // Evaluated as (rawxml empty and file given) or batchMode; in batch mode without a file the
      // XML comes from the request stream, and WarningCodes=* is added to the query configuration.
      if (StringUtils.isEmpty(xml) && !StringUtils.isEmpty(file) || this.batchMode) {
         xml = loadRawXml(this.request, file, this.batchMode);
         execType = "Batch";
         query.addConfig("WarningCodes=*");
      } else if (!StringUtils.isEmpty(xml) && !StringUtils.isEmpty(this.request.createRequest().getAttribute("qbxmlversion")) && StringUtils.equalsIgnoreCase(this.request.getValue("rawxmlquery"), "true")) {
         // RawXMLQuery is chosen only when XML is supplied directly, the created request carries a
         // qbxmlversion attribute and rawxmlquery equals "true" ignoring case; otherwise the type
         // stays Query.
         execType = "RawXMLQuery";
      }

      // When no XML was obtained nothing is executed and the method returns false.
      if (xml != null && !xml.equals("")) {
         logRequestXml(this.request, query.getPrefix() + "Query", xml);
         this.writeRequestXml(this.request, query, xml);
         // Responses for the host object are never sent raw, whatever OutputRawResponse says.
         if (StringUtils.equalsIgnoreCase(objectname, "host")) {
            outputRaw = false;
         }

         this.dispatchResponse(this.request, query, outputRaw, execType);
         flag = true;
      }

      return flag;
   }

   protected void writeRequestXml(QbRequest request, OtherNameQuery query, String xml) throws ProcessingException {
      // Only a query whose count is zero records the XML as its raw XML before execution.
      if (query.getCount() == 0) {
         query.setRawXml(xml);
      }

      RequestExecutor.execute(query, request, xml);
   }

   protected void buildPropertyXml(OtherNameQuery query) throws ProcessingException {
      int iProperty = this.request.getCount("property");
      int iPropertyValue = this.request.getCount("propertyvalue");
      int iPropertyType = this.request.getCount("propertytype");
      // propertytype may have fewer entries than property; only the first iPropertyType properties
      // are converted, the rest keep their text.
      if (iProperty != iPropertyValue) {
         throw ErrorFactory.create(327682, ErrorCategory.DATA_SOURCE, "The count of property and propertyvalue doesn't match!");
      } else {
         // Node layout used by insertPath and serializeTree: element 0 is the node's label, later
         // elements are child lists or, for a leaf, its value string.
         ArrayList root = new ArrayList();
         root.add("Root");

         for(int i = 0; i < iProperty; ++i) {
            String name = this.request.getText("property", i);
            String value = StringUtils.nullToEmpty(this.request.getText("propertyvalue", i));
            if (i < iPropertyType) {
               String type = this.request.getText("propertytype", i);
               value = convertPropertyValue(name, value, type);
            }

            String newName;
            // Mode 0 drops empty values and renames Ret names to Add, mode 1 keeps empty values
            // and renames to Mod, any other mode leaves names alone. In mode 0 "CustomerRet_Name"
            // becomes "CustomerAdd_Name" and "LineRet#2" becomes "LineAdd#2".
            if (this.getMode() == 0) {
               if (StringUtils.isEmpty(value)) {
                  continue;
               }

               // PriceLevelPerItem names keep no suffix before the number: "Ret#" becomes a bare
               // "#".
               if (name.startsWith("PriceLevelPerItem")) {
                  newName = name.replaceAll("Ret_", "Add_");
                  newName = newName.replaceAll("Ret#", "#");
               } else {
                  newName = name.replaceAll("Ret_", "Add_");
                  newName = newName.replaceAll("Ret#", "Add#");
               }

               if (newName.endsWith("Ret")) {
                  newName = newName.substring(0, newName.length() - 3) + "Add";
               }

               name = newName;
            } else if (this.getMode() == 1) {
               // In mode 1 PriceLevelPerItem names are still renamed to Add_, not Mod_.
               if (name.startsWith("PriceLevelPerItem")) {
                  newName = name.replaceAll("Ret_", "Add_");
                  newName = newName.replaceAll("Ret#", "#");
               } else {
                  newName = name.replaceAll("Ret_", "Mod_");
                  newName = newName.replaceAll("Ret#", "Mod#");
               }

               if (newName.endsWith("Ret")) {
                  newName = newName.substring(0, newName.length() - 3) + "Mod";
               }

               name = newName;
            }

            // Each underscore-separated part becomes one tree level, e.g.
            // "CustomerAdd_BillAddress_City" gives the path CustomerAdd, BillAddress, City.
            String[] elements = StringUtils.split(name, "_");
            insertPath(root, elements, 0, value);
         }

         this.serializeTree(query, root, 0);
      }
   }

   protected String convertPropertyValue(String name, String value, String type) throws ProcessingException {
      if (type.toUpperCase().equals("DATE")) {
         // A non-empty DATE value is reparsed and written as yyyy-MM-dd unless it already has
         // length 10 with '-' (character 45) at positions 4 and 7; if parsing fails the value
         // stays unchanged.
         if (!StringUtils.isEmpty(value) && (value.length() != 10 || value.indexOf(45) != 4 || value.lastIndexOf(45) != 7)) {
            try {
               DateTimeValue dt = DateTimeValue.parse(value, false, true);
               value = dt.format("yyyy-MM-dd");
            } catch (Exception e) {
            }
         }
      } else if (type.toUpperCase().equals("DOUBLE")) {
         value = truncateDecimals(value, 5);
      } else if (type.toUpperCase().equals("BOOLEAN")) {
         // Any value toBoolean does not read as true, including empty input, becomes "false".
         if (StringUtils.toBoolean(value, false)) {
            value = "true";
         } else {
            value = "false";
         }
      } else if (type.toUpperCase().equals("AGGREGATE")) {
         // The numbering suffix is dropped from the name and, when both tags are found, only the
         // text between the first <name> and the first </name> is kept; name "ShipAddress#1" with
         // value "<ShipAddress><City>X</City></ShipAddress>" yields "<City>X</City>".
         int index = name.indexOf("#");
         if (index > -1) {
            name = name.substring(0, index);
         }

         int start = value.indexOf("<" + name + ">");
         int end = value.indexOf("</" + name + ">");
         if (start > -1 && end > -1) {
            value = value.substring(start + name.length() + 2, end);
         }

         // Inner tags ending in "Ret" are renamed like property names; matching "Ret>" covers
         // opening and closing tags alike.
         if (this.getMode() == 0) {
            value = value.replaceAll("Ret>", "Add>");
         } else if (this.getMode() == 1) {
            value = value.replaceAll("Ret>", "Mod>");
         }
      }

      return value;
   }

   /**
    * Level 0 is the Root list and level 1 nodes write no tags; only nodes from level 2 down are
    * wrapped in <label>...</label>, with any "#n" suffix removed. At level 0 the buffer is reset
    * per child and each child's inner XML is stored with putField under its label, so the string
    * returned there holds only the last child. Example: ["Root", ["CustomerAdd", ["Name","Bob"]]]
    * stores field CustomerAdd = "<Name>Bob</Name>".
    */
   private String serializeTree(OtherNameQuery query, ArrayList subtree, int level) {
      StringBuffer out = new StringBuffer();
      String thisnode = (String)subtree.get(0);
      int index2 = thisnode.indexOf("#");
      if (index2 > 0) {
         thisnode = thisnode.substring(0, index2);
      }

      if (level > 1) {
         out.append("<");
         out.append(thisnode);
         out.append(">");
      }

      for(int i = 1; i < subtree.size(); ++i) {
         if (level == 0) {
            out = new StringBuffer();
         }

         if (subtree.get(i) instanceof ArrayList) {
            out.append(this.serializeTree(query, (ArrayList)subtree.get(i), level + 1));
         } else {
            out.append(subtree.get(i));
         }

         if (level == 0) {
            // Children of Root are lists built by insertPath, so the field key is read from their
            // element 0.
            String key = (String)((ArrayList)subtree.get(i)).get(0);
            int index = key.indexOf("#");
            if (index > 0) {
               key = key.substring(0, index);
            }

            query.putField(key, out.toString());
         }
      }

      if (level > 1) {
         out.append("</");
         out.append(thisnode);
         out.append(">");
      }

      return out.toString();
   }

   /**
    * Walks or extends the tree one path element per recursion level, reusing a child with exactly
    * the same label or creating one; the value goes into the list created for the last element.
    */
   private void insertPath(ArrayList tree, String[] path, int level, String value) {
      ArrayList child = null;
      int at = 0;
      String search = path[level];
      at = findChildIndex(tree, search);
      if (at > 0) {
         child = (ArrayList)tree.get(at);
      } else {
         child = new ArrayList();
         child.add(search);
         int index = search.indexOf("#");
         if (index > 0) {
            // numbered siblings ("Name#n") are inserted right after the last existing one
            search = search.substring(0, index);
            // Example: with children Line#1, Line#2, Memo, a new Line#3 finds Line#2 at index 2
            // and goes in at 3, before Memo; with no sibling of that prefix the lookup returns 0,
            // at becomes 1 and the child is appended.
            at = findChildIndex(tree, search + "#");
            ++at;
         }

         // at > 1 only when a numbered sibling was found; an unnumbered new child keeps at at 0
         // and is appended at the end.
         if (level == path.length - 1) {
            child.add(value);
            if (at > 1) {
               tree.add(at, child);
            } else {
               tree.add(child);
            }

            return;
         }

         if (at > 1) {
            tree.add(at, child);
         } else {
            tree.add(child);
         }
      }

      this.insertPath(child, path, level + 1, value);
   }

   /**
    * Scans from the end down to index 1, skipping the label at 0 and non-list entries, so the last
    * match wins and 0 means none. A search ending in "#" matches any label with that prefix;
    * otherwise the label must be equal.
    */
   private int findChildIndex(ArrayList tree, String search) {
      int childIndex = 0;

      for(int i = tree.size() - 1; i > 0; --i) {
         if (tree.get(i) instanceof ArrayList) {
            ArrayList child = (ArrayList)tree.get(i);
            if (child.size() > 0) {
               String key = (String)child.get(0);
               if (search.endsWith("#") && key.startsWith(search) || key.equals(search)) {
                  childIndex = i;
                  break;
               }
            }
         }
      }

      return childIndex;
   }

   protected void dispatchResponse(QbRequest request, OtherNameQuery query, boolean outputRaw, String execType) throws ProcessingException {
      this.logResponseXml(request, query.getResponsePrefix() + execType, query.getResult());
      // In raw mode the whole result goes into RawXMLResponse and exactly one row is sent.
      if (outputRaw) {
         request.setValue("RawXMLResponse", query.getResult());
         request.send();
      } else {
         if (!StringUtils.isEmpty(execType) && execType.equals("Batch")) {
            // For Batch, navigation is disabled and rows are left to the BatchCallback, registered
            // before setInput supplies the result; this method sends nothing itself on this path.
            XPathBuilder xpath = new XPathBuilder();
            xpath.setEnabled(false);
            BatchCallback callback = new BatchCallback(request, xpath);
            xpath.setCallback(callback);
            xpath.setInput(query.getResult());
         } else if (!StringUtils.isEmpty(execType) && StringUtils.equalsIgnoreCase(execType, "RawXMLQuery")) {
            String result = query.getResult();
            // An empty RawXMLQuery result sends no rows.
            if (StringUtils.isEmpty(result)) {
               return;
            }

            XPathBuilder xpath = new XPathBuilder();
            xpath.setEnabled(true);
            xpath.setOption("CacheContent=true");
            xpath.setInput(result);
            xpath.setXPath("/QBXML/QBXMLMsgsRs");
            int count = xpath.getChildCount();

            for(int i = 0; i < count; ++i) {
               // XPath positions here are 1-based, hence i + 1 and j + 1.
               String table = "/QBXML/QBXMLMsgsRs/[" + (i + 1) + "]";
               xpath.setXPath(table);
               int count2 = xpath.getChildCount();

               for(int j = 0; j < count2; ++j) {
                  // The path is reset on each pass because the previous iteration moved into a
                  // child.
                  xpath.setXPath(table);
                  String rootName = xpath.getChildName(j);
                  // Only children whose name contains "Ret" are sent, one row each; a response
                  // message with two ItemRet children yields two rows.
                  if (!StringUtils.isEmpty(rootName) && StringUtils.contains(rootName, "Ret", true)) {
                     xpath.setXPath(table + "/[" + (j + 1) + "]");
                     String payload = xpath.getXml();
                     if (!StringUtils.isEmpty(payload)) {
                        // Each Ret element is parsed into its own builder so copyResponseFields2
                        // sees it as the document root.
                        XPathBuilder xpath2 = new XPathBuilder();
                        xpath2.setEnabled(true);
                        xpath2.setOption("CacheContent=true");
                        xpath2.setInput(payload);
                        xpath2.setXPath("/");
                        this.copyResponseFields2(request, xpath2, "/" + xpath2.currentPath());
                        request.send();
                     }
                  }
               }
            }
         } else {
            XPathBuilder xpath = new XPathBuilder();
            xpath.setEnabled(true);
            xpath.setOption("CacheContent=true");

            // Default path: one row per non-empty query entry, reusing one builder with new input
            // each time; empty entries produce no row.
            for(int i = 0; i < query.getLength(); ++i) {
               if (!StringUtils.isEmpty(query.getEntry(i))) {
                  xpath.setInput(query.getEntry(i));
                  xpath.setXPath("/");
                  this.copyResponseFields(request, xpath, "/" + xpath.currentPath());
                  this.storeCustomFieldOutputs(request, query.getEntry(i));
                  request.send();
               }
            }
         }

      }
   }

   /**
    * Copies each named child of the node at table into a request value "<child>#": its text when
    * present, otherwise its XML.
    */
   private void copyResponseFields2(QbRequest request, XPathBuilder xpath, String table) throws ProcessingException {
      xpath.setXPath(table);
      int count = xpath.getChildCount();
      // Names are collected first because reading a child's XML moves the current path into that
      // child.
      String[] nodenames = new String[count];

      int i;
      for(i = 0; i < count; ++i) {
         nodenames[i] = xpath.getChildName(i);
      }

      boolean firsttime = false;
      HashSet additions = new HashSet();

      for(i = 0; i < count; ++i) {
         String name = nodenames[i];
         if (!StringUtils.isEmpty(name)) {
            boolean added = additions.contains(name);
            // firsttime marks that the path was moved into a child, so it is set back to table
            // before the next getChildText.
            if (firsttime) {
               xpath.setXPath(table);
               firsttime = false;
            }

            String value = xpath.getChildText(i);
            if (!StringUtils.isEmpty(value)) {
               request.setValue(name + "#", value);
            } else {
               xpath.setXPath(table + "/[" + (i + 1) + "]");
               if (added) {
                  // repeated element: append to the previously stored value
                  String oldvalue = request.createResponse().getAttribute(name);
                  if (StringUtils.isEmpty(oldvalue)) {
                     oldvalue = "";
                  }

                  // The earlier value is removed from the response before the combined value is
                  // set.
                  request.createResponse().removeAttribute(name);
                  request.setValue(name + "#", oldvalue + xpath.getXml());
               } else {
                  request.setValue(name + "#", xpath.getXml());
               }

               firsttime = true;
            }

            additions.add(name);
         }
      }

   }

   /**
    * The file input takes precedence; the stream under "stream:Content" is read only in batch mode
    * without a file, and with neither the XML is empty.
    */
   private static String loadRawXml(QbRequest request, String file, boolean batchMode) throws ProcessingException {
      String xml = "";
      if (!StringUtils.isEmpty(file)) {
         xml = FileWriter.readFile(request, file, 2);
      } else if (batchMode) {
         InputStream in = (InputStream)request.getAttribute("stream:Content");
         xml = FileWriter.readStream(in, (String)null);
      }

      // onError handling runs only when continueOnError is given; its value is read with a default
      // of true.
      if (!StringUtils.isEmpty(request.getValue("continueOnError"))) {
         boolean continueOnError = StringUtils.toBoolean(request.getValue("continueOnError"), true);
         int index1 = xml.indexOf("<QBXMLMsgsRq");
         int index2 = xml.indexOf("onError=");
         boolean requestFound = false;
         if (index2 > -1) {
            boolean continueOnError2 = xml.indexOf("onError=\"continueOnError\"") > -1;
            boolean stopOnError2 = xml.indexOf("onError=\"stopOnError\"") > -1;
            // The XML is returned untouched unless its onError value contradicts the wanted one;
            // e.g. continueOnError=false with onError="continueOnError" in the XML leads to a
            // rewrite. Only the first "onError=" in the text is examined.
            if ((continueOnError || !continueOnError2) && (!continueOnError || !stopOnError2)) {
               return xml;
            }

            requestFound = true;

            // replace the existing onError attribute value
            for(int i = index2 + 9; i < xml.length(); ++i) {
               if (xml.charAt(i) == '"') {
                  xml = xml.substring(0, index2) + "onError=\"" + (continueOnError ? "continueOnError" : "stopOnError") + xml.substring(i);
                  break;
               }
            }
         }

         // Without an existing attribute one is inserted only when continueOnError is wanted,
         // right after "<QBXMLMsgsRq" (12 characters); a wanted stopOnError adds nothing.
         if (!requestFound && continueOnError && index1 > -1) {
            xml = xml.substring(0, index1 + 12) + " onError=\"" + (continueOnError ? "continueOnError" : "stopOnError") + "\" " + xml.substring(index1 + 12);
         }
      }

      return xml;
   }

   /**
    * Must be called before handleQuery or buildPropertyXml, which read the stored request.
    */
   protected void setRequest(QbRequest request) {
      this.request = request;
   }

   /**
    * Marks the query as header-only and executes it with no XML; the next three handlers follow
    * the same pattern with a different query kind.
    */
   protected void handleHeaderOnly(QbRequest request, OtherNameQuery query) throws ProcessingException {
      query.setHeaderOnly();
      RequestExecutor.execute(query, request, (String)null);
   }

   protected void handleEmptyBody(QbRequest request, OtherNameQuery query) throws ProcessingException {
      query.setEmpty();
      RequestExecutor.execute(query, request, (String)null);
   }

   protected void handleNamedRequest(QbRequest request, OtherNameQuery query, String name) throws ProcessingException {
      query.setNamed(name);
      RequestExecutor.execute(query, request, (String)null);
   }

   protected void handleOperation(QbRequest request, OtherNameQuery query) throws ProcessingException {
      query.setOperation();
      RequestExecutor.execute(query, request, (String)null);
   }

   /** Sends the custom fields (inputs customfield_name#/customfield_value#) of the object with the given id as DataExt requests. */
   protected void sendCustomFields(QbRequest request, OtherNameQuery query, String id) throws ProcessingException {
      // Pairs are built by position; a missing customfield_value becomes an empty string.
      java.util.Vector<String[]> customFields = new java.util.Vector<String[]>();
      for (int i = 0; i < request.getCount("customfield_name"); i++) {
         customFields.add(new String[] { request.getText("customfield_name", i), StringUtils.nullToEmpty(request.getText("customfield_value", i)) });
      }
      // The object is treated as a transaction only when objecttype equals "Txn" exactly, case
      // included.
      sendDataExtRequests(request, query.getRequestVersion(), query.getConnectionString(), request.getValue("objectname"), "Txn".equals(request.getValue("objecttype")), customFields, id, null);
   }
}
