/*
 * Builds request XML for a record object from its field array, sends it or only stores it, and
 * loads the fields back from the object element in the reply. Add, mod and query requests pass the
 * same mode code through buildRequestBody, wrapBody, sendRequest and extractReturnedObject; get
 * requests are built directly from the Id tags instead. Fields, extra elements, data-extension
 * values and append-after fragments are shared state that parsing refills and reset() clears. A
 * signed export document can also be written, and a single-object export read back through the
 * config entries. getConfig is the single entry point that routes setting names to fields, special
 * fields and request settings.
 */
package CalnoFen;

import java.util.Vector;

/**
 * Base class for QBXML request objects. Builds add, mod, query and get
 * requests from the object's fields, sends them and parses the returned object.
 */
abstract

	 class QbXmlRequest extends QbBase
	{
		
		/**
		 * Holds the last reply parsed by extractReturnedObject; the xpath, XChildren, XElement,
		 * XText and HasXPath config entries read from this parser.
		 */
		public XmlValueReader xmlParser = new XmlValueReader();
		
		/** Element name of the object, used to build requests.
		 * @return
		 */
		abstract String getObjectName();
		
		String getAddOpen()
		{
			return ("<" + getObjectName() + "AddRq><" + getObjectName() + "Add>");
		}
		
		String getAddClose()
		{
			return ("</" + getObjectName() + "Add></" + getObjectName() + "AddRq>");
		}
		
		String getModOpen()
		{
			return ("<" + getObjectName() + "ModRq><" + getObjectName() + "Mod>");
		}
		
		String getModClose()
		{
			return ("</" + getObjectName() + "Mod></" + getObjectName() + "ModRq>");
		}
		
		
		abstract String getIdOpenTag();
		
		abstract String getIdCloseTag();
		
		abstract String getQueryOpenTag();
		
		abstract String getQueryCloseTag();

		// Reinitializes the field array; called from reset().
		protected abstract void initFields();
		
		// document field access and error handling
		//
		protected QueryField[] fields;
		/**
		 * Only the first fieldCount entries of fields are searched or built; a null entry marks a
		 * field left out of this object.
		 */
		protected int fieldCount;
		/**
		 * Attribute names and values of the root element of the last imported document, read back
		 * through the "import-" config prefix.
		 */
		private Vector parsedNames = new Vector();
		private Vector parsedValues = new Vector();
	
		/**
		 * Last request built by sendRequest, stored even when request mode 1 stops it from being
		 * sent.
		 */
		public String requestXml = "";
		public String responseXml = "";
	
		/**
		 * Reply elements that matched no field, refilled on every parse and written back out only
		 * in export modes 7 and 8.
		 */
		protected Vector extraNames = new Vector();
		protected Vector extraValues = new Vector();
		/**
		 * Custom field names and values from DataExtRet elements; null until the first parse,
		 * which getCustomField treats as no custom fields.
		 */
		public Vector dataExtNames, dataExtValues;
	
		/**
		 * Fragments set with "appendafter:<field>" config entries, inserted right after the named
		 * field's XML in the request body.
		 */
		private Vector appendNames = new Vector();
		private Vector appendValues = new Vector();
	
		/**
		 * 0 sends requests; 1 only builds and stores them, and also skips the connection check.
		 */
		protected int requestMode;

		/**
		 * Kinds returned by resolveField: a plain value, or the ListID or FullName part of a list
		 * reference field.
		 */
		private static int FIELD_KIND_PLAIN = 0;
		private static int FIELD_KIND_ID = 1;
		private static int FIELD_KIND_NAME = 2;

		/**
		 * Static, so turning it on writes the debug trace for every request object.
		 */
		public static boolean debugging = false;
		
	
		public boolean isCaOrIntl()
		{
			// Prefix checks on the country code, so "UK" and any longer code beginning with "UK"
			// both match.
			return countryCode.startsWith("CA") || countryCode.startsWith("OZ") || countryCode.startsWith("AU") || countryCode.startsWith("UK");
		}
		
		public boolean isOzAuOrUk()
		{
			// Same as isCaOrIntl without the "CA" prefix.
			return countryCode.startsWith("OZ") || countryCode.startsWith("AU") || countryCode.startsWith("UK");
		}	
			/// <summary>
			/// If true, the full request including its wrapper is kept. Default value: True
			/// </summary>
		protected boolean includeXmlProlog = true;
	
		
		
		public boolean getExporting ()
		{
			// True only while buildExportXml is building the body, so field rendering and hooks
			// can tell an export apart from a request.
			return exporting;
		}
		
	
			/// <summary>
			/// The XML retrieval elements set for this object to customize return elements.
			/// Comma-delimited.
			/// </summary>
		protected String  includeRetElements = "";
	
		/**
		 * Copied onto each parser's includeXmlProlog setting before response fields are read.
		 */
		protected boolean autoDecode          = false;
	
		

	QbXmlRequest(Object parent)
		{
			super(parent);
	
			// The shared parser starts empty and the object starts in send mode.
			xmlParser.reset();
			requestMode = 0;
	
		}
	
		private FieldLookup resolveField(String fieldName)
		{
			// An exact, case-insensitive field name wins; only when none matches are the "Name"
			// and "Id" suffixes stripped, e.g. "CustomerRefName" looks up "CustomerRef" with kind
			// NAME.
			int fieldIndex = findFieldIndex(fieldName);
			if (fieldIndex >= 0)
				return new FieldLookup(fieldIndex, FIELD_KIND_PLAIN);

			// With neither suffix the index stays at the -100 from the failed lookup, so callers
			// test for index >= 0, not for -1.
			int kind = FIELD_KIND_PLAIN;

			if (fieldName.endsWith("Name"))
			{
				kind = FIELD_KIND_NAME;
				fieldIndex = findFieldIndex(ByteStrings.substring(fieldName, 0, fieldName.length() - 4));
			}
			else if (fieldName.endsWith("Id"))
			{
				kind = FIELD_KIND_ID;
				fieldIndex = findFieldIndex(ByteStrings.substring(fieldName, 0, fieldName.length() - 2));
			}
			return new FieldLookup(fieldIndex, kind);
		}

		protected int findFieldIndex(String name)
		{
			int i;
			// Case-insensitive linear scan; the first match wins when names repeat.
			for (i = 0; i < fieldCount; i++)
			{
				if (fields[i].getFieldName().equalsIgnoreCase(name))
				{
					return i;
				}
			}
			return -100;
		}

		/**
		 * Exact, case-sensitive match among the first len names; -1 when none matches.
		 */
		protected int indexOfName(String[] names, String name, int len)
		{
			int result_ext = -1;
			for (int i = 0; i < len; i++)
			{
				if (names[i].equals(name))
				{
					result_ext = i;

					break;
				}
			}

			return result_ext;
		}

		protected int applyMatchedValue(QueryField field, String[] names, String[] values, int len, boolean forImport) throws AsnException
		{
			// Matches a reply element by the field's effective name; a later element with the same
			// name is never matched and falls through to the extra elements.
			int index = indexOfName(names, field.getEffectiveName(), len);
			if (index != -1)
			{
				// current element matched name of this field
				field.setValue(values[index]);
				// On import the value marks the field as set, so it takes part in the next request
				// built from the object.
				if (forImport)
				{
					if (!field.hasValue())
					{
						field.setHasValue(true);
					}
				}
			}
			return index;
		}

		// Create a string combining all of the document's fields and
		// their QBXML representations.
		// parsingMode: 0 add, 1 mod, 3 get, 5 query, 7 and 8 export.
		//
		protected String buildRequestBody(int parsingMode) throws AsnException
		{
			// Walks the fields in array order, so the request element order follows the field
			// array, with append-after fragments right after their field.
			String retVal = "";
			int i = 1;
			// Hook run before any field is rendered; by default it does nothing.
			preOperation(parsingMode);
			for (i = 0; i < fieldCount; i++)
			{

				if (fields[i] == null)
					continue; // excluded field
				// Online connections leave out fields flagged as changed, other connections leave
				// out those flagged; online mods also leave out locked fields.
				if (isQbOnline() && fields[i].isChanged())
					continue;
				if (!isQbOnline() && fields[i].isFlagged())
					continue;
				if ((parsingMode == 1) && isQbOnline() && fields[i].isLocked())
					continue;
				// Level 3 is passed to unsupportedSpecial, 2 means the field is not sent in this
				// mode, and 0 means it must have a value.
				int iResponse = fields[i].resolveLevel(parsingMode);
				boolean resolvedMode = false;

				if (iResponse == 3)
				{
					resolvedMode = true;
					iResponse = unsupportedSpecial(i, parsingMode);
				}

				// Only mods warn with 801 about an optional user-set field that level 2 drops;
				// other modes drop it silently.
				if (iResponse == 2 && fields[i].isOptional()
				        && parsingMode == 1)
				{
					fireWarning(801, "User-set value of " + fields[i].getFieldName()
					        + ": " + fields[i].getValue() + " cannot be set for this operation. Ignoring." );
				}
				// Level 0 with no value always throws 201, with a different message when the level
				// came from unsupportedSpecial.
				if (iResponse == 0 && !fields[i].hasValue() && resolvedMode)
				{
					throw new QbException(201, "Field " + fields[i].getFieldName() + " is required in this context.");
				}
				else if (iResponse == 0 && !fields[i].hasValue())
				{

					throw new QbException(201, "Required field " + fields[i].getFieldName() + " not specified." );
				}

				// A field is rendered only when it is not at level 2 and reports itself applicable
				// to this mode.
				if (iResponse != 2 && fields[i].isApplicable(parsingMode))
					retVal += fields[i].renderAt(parsingMode);

				// Looked up by effective name with Vector.indexOf, so only the first fragment set
				// for a name is inserted.
				int appendIndex = appendNames.indexOf(fields[i].getEffectiveName());
				if (appendIndex != -1)
				{

					retVal += appendValues.elementAt(appendIndex);

				}

			}
			// Only the export modes write the unmatched reply elements back, each wrapped in a tag
			// of its own name.
			if (parsingMode == 7 || parsingMode == 8)
			{
				for (i = 0; i < extraNames.size(); i++)
				{
					retVal += "<" + extraNames.elementAt(i) + ">";
					retVal += extraValues.elementAt(i);
					retVal += "</" + extraNames.elementAt(i) + ">";
				}
			}

			return retVal;

		}


		protected String wrapBody(int op, String openTag, String closeTag) throws AsnException
		{
			// The body is built between the object's open and close tags and the signon wrapper,
			// so its required-field checks run before anything is sent.
			return (getSignonOpen() + openTag + buildRequestBody(op) + closeTag + getSignonClose());

		}

		/**
		 * Case-sensitive match on a field named exactly "Id" that holds a value.
		 */
		private boolean hasIdField()
		{
			int i;
			for (i = 0; i < fieldCount; i++)
			{
				if (fields[i] != null && fields[i].getFieldName().equals("Id")
				        && fields[i].hasValue())
				{
					return true;
				}
			}
			return false;
		}

		private boolean exporting = false;
		private boolean importing = false;

		public String buildExportXml() throws AsnException
		{

			String retVal = "";
			int mode = 0;

			// Kept true only while the body is built; if buildRequestBody throws, the flag stays
			// set.
			exporting = true;

			// Mode 7 is used when the object already has an Id, mode 8 when it does not.
			if (hasIdField())
			{
				mode = 7;
			}
			else
			{
				mode = 8;
			}

			retVal = buildRequestBody(mode);
			exporting = false;

			// The body is wrapped in the object's own element, e.g. <Customer>...</Customer> when
			// getObjectName returns "Customer".
			String actualBody = "<" + getObjectName() + ">" + retVal + "</" + getObjectName()
			        + ">";

			retVal = "";
			// Sender elements come first and only when non-empty, so the MIC covers exactly the
			// sender elements plus the object element.
			if (!senderName.equals(""))
			{
				retVal += "<SenderName>" + senderName + "</SenderName>";

			}
			if (!senderAddress.equals(""))
			{
				retVal += "<SenderAddress>" + senderAddress + "</SenderAddress>";
			}
			retVal += actualBody;
			// The integer from MicCalculator.computeMic is written as the MIC attribute of the
			// AcctSync-Export root element.
			int messageDigest = MicCalculator.computeMic(retVal);
			String tmpStr = "<?xml version=\"1.0\" ?>";
			tmpStr += "<AcctSync-Export Version=\"1.0.2";
			tmpStr += "\" MIC=\"" + messageDigest + "\">";
			tmpStr += retVal;
			tmpStr += "</AcctSync-Export>";

			return tmpStr;
		}

		public void runWebExport(Object destinationObject) throws AsnException
		{
			// Builds the export document the same way as buildExportXml, with the same
			// required-field checks.
			buildExportXml();
		}

		// By default only this object's own element name is accepted as the
		// primary element for import.
		//
		protected boolean isObjectName(String name)
		{
			// Subclasses may override this to accept further element names as the imported object.
			return name.equals(getObjectName());
		}

		private String senderName = "";
		private String senderAddress = "";

		private boolean forceLineItemUpdate = true;

		/**
		 * Accepts only SenderName, SenderAddress and at most one object element under the
		 * AcctSync-Export root; any other child fails with 500.
		 */
		public void importXml(String xmlCommand) throws AsnException
		{
			try
			{
				int objectsFound = 0;
				// Header attributes are replaced on each import so "import-" lookups see only this
				// document.
				parsedNames = new Vector();
				parsedValues = new Vector();
				XmlValueReader importParser = new XmlValueReader();
				importParser.reset();
				importParser.setBuildDom(true);
				importParser.parse(xmlCommand);

				importParser.setXPath("/AcctSync-Export");

				// The import parser gets the same autoDecode setting that response parsing uses.
				importParser.includeXmlProlog = autoDecode;

				for (int i = 0; i < importParser.getAttributeCount(); i++)
				{
					parsedNames.add(importParser.getAttributeNameAt(i));
					parsedValues.add(importParser.getAttributeValueAt(i));
					// Version and MIC are read but not verified.
					if (importParser.getAttributeNameAt(i).equals("Version"))
					{
						importParser.getAttributeValueAt(i);
					}
					if (importParser.getAttributeNameAt(i).equals("MIC"))
					{
						importParser.getAttributeValueAt(i);
					}
				}

				int firstElementIndex = xmlCommand.indexOf("<AcctSync-Export");
				int startOfNextElement = xmlCommand.indexOf("<", firstElementIndex + 1);
				int endOfHeader = xmlCommand.indexOf("</AcctSync-Export>");

				Vector importXml = importParser.getChildElements();

				for (int i = 0; i < importXml.size(); i++)
				{

					XmlNode xmlO = (XmlNode) importXml.get(i);
					String elementName = xmlO.getName();


					if (elementName.equals("SenderName"))
					{

						// SenderName keeps its text, while SenderAddress keeps its inner XML so
						// nested address elements survive.
						senderName = importParser.getNodeText(xmlO);

					}
					else if (elementName.equals("SenderAddress"))
					{
						senderAddress = importParser.getNodeInnerXml(xmlO);
					}
					else if (isObjectName(elementName))
					{
						objectsFound++;
						// A second object element fails the whole import with 500.
						if (objectsFound > 1)
						{
							throw new QbException(500,
							        "Can't import multiple objects at once.");
						}

						String tmpS = importParser.getNodeXml(xmlO);
						// Set only around parseResponse so field code can tell an import from a
						// reply; forImport also marks matched fields as set.
						importing = true;
						parseResponse(tmpS, true);

						importing = false;

					}
					else
					{
						throw new QbException(500, "Import: Unrecognized element " + elementName + "." );
					}

				}

			}
			catch (AsnException e )
			{
				// QbException errors pass through as they are; any other AsnException from parsing
				// becomes a generic 500.
				importing = false;
				if (e instanceof QbException)
				{
					throw e;
				}
				else
				{
					throw new QbException(500, "Invalid data for import.");
				}
			}
		}

		private boolean isResponseElement(String name)
		{
			// Line items, line groups and custom field records are handled by other code, so they
			// are not stored as extra elements.
			if (name.indexOf("LineRet") != -1)
			{
				return true;
			}
			else if (name.indexOf("LineGroupRet") != -1)
			{
				return true;
			}
			else if (name.equals("DataExtRet"))
			{
				return true;
			}
			return false;
		}

		public void parseDataExt(String de) throws AsnException
		{
			// Reads the first DataExtName and DataExtValue in the fragment; 13 and 14 are the
			// lengths of the two opening tags.
			int extNameTop = de.indexOf( "<DataExtName>");
			int extNameBottom = -1;
			if (extNameTop != -1)
			{
				extNameBottom = de.indexOf( "</DataExtName>", extNameTop );
			}

			int extValueTop = de.indexOf( "<DataExtValue>");
			int extValueBottom = -1;

			if (extValueTop != -1)
			{
				extValueBottom = de.indexOf( "</DataExtValue>", extValueTop);
			}

			String extName = "";
			String extValue = "";

			// Both values must be closed, otherwise 901 is thrown and nothing is added.
			if (extNameBottom != -1 && extValueBottom != -1)
			{

				extName = XmlValueReader.unescapeXml(ByteStrings.substring(de, extNameTop + 13, extNameBottom));

				extValue = XmlValueReader.unescapeXml(ByteStrings.substring(de, extValueTop + 14, extValueBottom));

				// Needs dataExtNames and dataExtValues to exist, which parseResponseFields makes
				// sure of before it calls here.
				dataExtNames.add(extName);
				dataExtValues.add(extValue);
			}
			else
			{
				throw new QbException(901, "Error in XML Parser: No elements available.");
			}

		}

		protected void parseResponseFields(XmlValueReader xml, boolean
		forImport) throws AsnException
		{
			// Moves to the first top-level element and takes its children as the candidate field
			// values.
			xml.setXPath("/[1]");
			Vector responseFields = xml.getChildElements();
			int i = 0;
			String[] values = new String[responseFields.size()];
			String[] names = new String[responseFields.size()];

			for (i = 0; i < values.length; i++)
			{
				XmlNode tempvw;
				tempvw = (XmlNode) responseFields.get(i);
				names[i] = tempvw.getName();
				// Leaf elements give their text; elements with children give their inner XML,
				// which list reference fields parse further.
				if (tempvw.getChildCount() == 0)
				{
					values[i] = xml.getNodeText(tempvw);
				}
				else
				{
					values[i] = xml.getNodeInnerXml(tempvw);
				}
			}

			boolean[] handled = new boolean[values.length];
			// Extra elements and custom fields are rebuilt from scratch on every parse, so values
			// from an earlier reply never linger.
			extraNames = new Vector();
			extraValues = new Vector();

			dataExtNames = new Vector();
			dataExtValues = new Vector();

			for (i = 0; i < handled.length; i++)
				handled[i] = false;

			// Each field takes the first reply element with its effective name, and that element
			// is then marked as handled.
			for (i = 0; i < fieldCount; i++)
			{
				if ((fields[i] == null)) continue; // excluded field

				int retVal = applyMatchedValue(fields[i], names, values, values.length, forImport);
				if (retVal != -1)
				{
					handled[retVal] = true;
				}

			}

			for (i = 0; i < handled.length; i++)
			{
				if (handled[i] == false)
				{
					if (isResponseElement(names[i]))
					{

						// line and data extension elements are not kept as extra elements

					}
					else
					{

						extraNames.add(names[i]);
						extraValues.add(values[i]);

					}
				}
				// Each DataExtRet element is parsed into the custom field lists, whether or not a
				// field also matched it.
				if (names[i].equals("DataExtRet"))
				{
					parseDataExt(values[i]);
				}
			}
		}

		protected void postParse(XmlValueReader xml) throws AsnException
		{
			// Subclass hook run after the fields are filled, with the parser still positioned on
			// the object.
			return; // no extra work by default
		}

		/** Parses the given object XML and sets the fields from it.
		 * @param responseXml
		 * @param forImport
		 * @throws AsnException
		 */
		protected void parseResponse(String responseXml, boolean forImport)
		        throws AsnException
		{
			// A fresh parser per call leaves the shared xmlParser on the full reply for the xpath
			// config entries.
			XmlValueReader tmpParser = new XmlValueReader();
			tmpParser.setBuildDom(true);
			tmpParser.parse(responseXml);
			tmpParser.includeXmlProlog = autoDecode;

			parseResponseFields(tmpParser, forImport);

			postParse(tmpParser);


		}

		/**
		 * Pulls out object from response and parses status code, etc.
		 * mode is the operation code (0 add, 1 mod, 3 get, 5 query).
		 * @param responseXml
		 * @throws AsnException
		 */
		protected String extractReturnedObject(String responseXml, int mode)
		        throws AsnException
		{
			// The first failing check sets qbe, and each later check runs only while qbe is still
			// null.
			QbException qbe = null;

			try
			{
				xmlParser.reset();
				xmlParser.setBuildDom(true);
				xmlParser.parse(responseXml);

				// The signon reply is checked only when a session ticket is in use.
				if (!sessionTicket.equals(""))
				{
					qbe = checkSignonResponse(xmlParser, mode, "/" + getRootName() + "/SignonMsgsRs/SignonTicketRs");
				}

				if (qbe == null)
				{
					// a messageSetStatusCode attribute means the request id was used before
					xmlParser.setXPath("/" + getRootName() + "/" + getRootName() + "MsgsRs");
					int i = 0;
					boolean found = false;
					for (i = 0; i < xmlParser.getAttributeCount(); i++)
					{
						if (xmlParser.getAttributeNameAt(i).equals("messageSetStatusCode"))
						{
							found = true;
						}
					}
					if (found)
					{
						qbe = new QbException(511,
						        "The QBRequestId has been used previously for another request. Please use a different Id.");

					}
				}

				if (qbe == null)
				{

					xmlParser.setXPath("/" + getRootName() + "/" + getRootName() + "MsgsRs/[1]");
					// A missing or non-numeric statusCode ends in the NumberFormatException
					// handler and a 901.
					int statusCode = Integer.parseInt(xmlParser.getAttributeValue("statusCode"));
					qbe = createStatusException(statusCode, XmlValueReader.unescapeXml(xmlParser.getAttributeValue("statusMessage")), mode);
					// Status 0 returns the XML of the first reply element, which parseResponse
					// reads from its first child element on.
					if (qbe.getCode() == 0)
					{
						// we have what we want -- get subsection.
						return xmlParser.getCurrentXml();
					}
					else if (isWarningStatus(statusCode))
					{
						// Warning codes are reported through fireWarning and give an empty object,
						// so sendRequest skips parsing.
						fireWarning(statusCode, qbe.getMessage());
						return "";
					}
				}
			}
			catch (java.lang.NumberFormatException nfe)
			{
				throw new QbException(901,
				        "Failure to parse error code", responseXml);
			}
			catch (AsnException e)
			{
				// Any AsnException raised while parsing becomes 901 carrying the raw reply.
				throw new QbException(901,
				        "Internal error in XML Parser (ParseForReturnedObject)", responseXml);
			}

			// A non-zero status that is not a warning is thrown here, after the try block, so it
			// keeps its own code.
			if (qbe.getCode() != 0)
			{
				throw qbe;
			}
			else
			{
				return "";
			}
		}

		protected void sendRequest(String outputXml, int mode) throws AsnException
		{

			if (debugging)
			{
				writeDebug("\n\n*** DEBUGGING INFO --- Outgoing To QB: \n" + outputXml);
			}

			// The stored copy drops the wrapper when includeXmlProlog is false, but the full
			// outputXml is what gets sent.
			requestXml = outputXml;
			if (!includeXmlProlog)
			{
				requestXml = stripRequestWrapper(requestXml);
			}

			// Request mode 1 stops here, so requestXml holds the request while responseXml and the
			// fields stay as they were.
			if (requestMode == 1)
			{

				// Here we just store the XML instead of actually sending it out.
				return;
			}

			String inputXml = sendToQuickBooks(outputXml);

			if (debugging)
			{
				writeDebug("\n\n*** DEBUGGING INFO --- Incoming From QB: \n" + inputXml);
			}

			String objectXml = extractReturnedObject(inputXml, mode);

			// reset() clears the fields and the append and extra lists before the reply is loaded,
			// so only the reply's values remain.
			reset();

			responseXml = objectXml;

			// Add, mod and get replies (modes 0, 1 and 3) are parsed into the fields; query
			// replies stay only in responseXml.
			if ((mode == 3 || mode == 1 || mode == 0)
			        && responseXml.length() > 0)
			{
				parseResponse(objectXml, false);
			}

		}

		protected String buildIncludeRetElements()
		{
			// Empty unless the request version is at least 4.0 and the list names at least one
			// element; "A,B" gives two IncludeRetElement tags.
			if (isVersionAtLeast("4.0") == false
			        || countElements( includeRetElements) == 0)
			{
				return "";
			}
			else
			{
				String tStr = "";
				String[] elements = ByteStrings.splitString(includeRetElements, ",", true, false);
				if (elements != null)
				{
					for (int i = 0; i < elements.length; i++)
					{
						tStr += "<IncludeRetElement>" + elements[i]
						        + "</IncludeRetElement>";
					}
				}
				return tStr;
			}
		}

		protected String stripRequestWrapper(String fullMessage)
		{
			// Cuts everything up to and including the '>' that closes the MsgsRq opening tag, then
			// everything from the signon close onward, leaving only the inner request.
			int i = fullMessage.indexOf( ("<" + getRootName() + "MsgsRq"));
			if (i != -1)
			{
				i = fullMessage.indexOf( ">", i);
				if (i != -1) fullMessage = fullMessage.substring(i + 1);
			}

			i = fullMessage.indexOf( getSignonClose());
			if (i != -1) fullMessage = fullMessage.substring(0, i);
			return fullMessage;
		}

		protected void preOperation(int op) throws AsnException
		{
			return;
		}

		/**
		 * The default rejects level 3 with 903; subclasses that use level 3 return the level to
		 * apply instead.
		 */
		protected int unsupportedSpecial(int fieldIndex, int op) throws AsnException
		{
			throw new QbException(
			        903,
			        "Internal Error: Special usage for field " +
			        fieldIndex + " under operation " + op + " should not exist");

		}

		protected void rejectUpdate() throws AsnException
		{
			// The default always refuses updates, so modify() sends only in subclasses that
			// override this.
			throw new QbException(421,
			        "Update is not supported for this component.");
		}

		public int getRequestMode()
		{
			return requestMode;
		}

		// 0 sends requests, 1 only builds and stores the request XML.
		public void setRequestMode(int newValue)
		{
			// Only 0 and 1 are accepted; any other value throws 832 and keeps the current mode.
			if (newValue == 1 || newValue == 0)
			{
				requestMode = newValue;
			}
			else
			{
				throw new QbException(832,
				        "Invalid request mode.");
			}
		}

		public String getRequestXml()
		{
			return requestXml;
		}

		public String getResponseXml()
		{
			return responseXml;
		}

		public void setResponseXml(String newVal) throws AsnException
		{

			// reset() runs first, so an empty value leaves the object with freshly initialized
			// fields.
			reset();
			// A value holding the root element is treated as a full reply and cut down to the
			// object element, with status errors thrown as in sendRequest.
			if (newVal.indexOf("<" + getRootName() + ">") != -1)
			{
				// assume it's full xml
				newVal = extractReturnedObject(newVal, 0);
			}
			responseXml = newVal;

			if (!newVal.equals(""))
			{
				parseResponse(newVal, false);
			}
		}


		private void checkConnection() throws AsnException
		{
			// Request mode 1 never connects, so it needs no open session.
			if (requestMode == 1)
			{
				return;
			}
			// Online connections need an explicitly opened session before any request.
			if (isQbOnline() && sessionTicket.length() == 0)
			{
				throw new QbException(821,
				        "You must first explicitly open the connection to use QuickBooks Online."
				                );
			}
		}
		
		// Sends an add request built from the set fields.
		public void add() throws AsnException
		{

			// The add body is built in mode 0; the reply, if any, is parsed back into the fields.
			checkConnection();

			sendRequest(wrapBody(0, getAddOpen(), getAddClose()),
			        0);

		}

		// Sends a mod request built from the set fields.
		public void modify() throws AsnException
		{

			checkConnection();
			// The pending flag is cleared before rejectUpdate runs, so it is cleared even when the
			// update is refused.
			setPendingFlag(false);
			rejectUpdate();

			sendRequest(wrapBody(1, getModOpen(), getModClose()), 1 );

		}


		// Sends a query request built from the set fields.
		public void  query() throws AsnException
		{
			checkConnection();
			// Mode 5 replies are kept in responseXml and not parsed into the fields.
			sendRequest(wrapBody(5, getQueryOpenTag(), getQueryCloseTag()), 5 );

		}
	

	
		public void  getById(String objectId) throws AsnException
		{
			checkConnection();
				// Whitespace around the Id is dropped, and an empty Id throws 110 before anything
				// is built.
				objectId = objectId.trim();
				if ( objectId.equals( ""))
				throw new QbException( 110, "An Id must be specified to Get.");
	
			// Built from the Id tags alone, so no field values from buildRequestBody go into a get
			// request.
			sendRequest(getRequestOpen(3) + getIdOpenTag() +objectId  + getIdCloseTag() + getSignonClose(), 3);
	
		}

	
	
		String rejectMissingField(String primaryName, String secondaryName, int accessor) throws AsnException {
			// The default throws 401; subclasses that expose sub-fields return their value from
			// here.
			throw new QbException(401, "The field does not exist: " + primaryName + "." + secondaryName +"[" + accessor + "]");
		}

		void rejectMissingSpecialField(String primaryName, String secondaryName, String value, int accessor) throws AsnException {
			// The default throws 401; a subclass override receives the stripped names and the
			// wrapped value.
			throw new QbException(401, "The field does not exist: " + primaryName + "." + secondaryName +"[" + accessor + "]");
		}

		private void setSpecialField(AccessContext ctxt) throws AsnException
		{
			int ic = -1;
			int accessor = 0;
			String fieldValue = "";
			String lsf = "";
			String primaryName = "";
			String secondaryName = "";
			lsf = ctxt.getName();
			fieldValue = ctxt.getValue();

			try
			{
				// The name must hold a dot; the part before it is the primary name and the part
				// after it the secondary name.
				ic = lsf.indexOf( ".");
				accessor = ctxt.getIndex();

				if (ic == -1)
				{
					throw new QbException(112, "Incorrect special field syntax.");
				}

				primaryName = ByteStrings.substring(lsf, 0, ic);
				secondaryName = ByteStrings.substring(lsf, ic + 1);

				// "Item.ItemRefName" set to "Widget" gives primary "Item", secondary "ItemRef" and
				// the value <FullName>Widget</FullName>; an "Id" suffix wraps the value in ListID
				// instead.
				if (secondaryName.endsWith("Name"))
				{
					secondaryName = ByteStrings.substring(secondaryName, 0, secondaryName.length() - 4);
					fieldValue = "<FullName>" + fieldValue + "</FullName>";
				}
				else if (secondaryName.endsWith("Id"))
				{
					secondaryName = ByteStrings.substring(secondaryName, 0, secondaryName.length() - 2);
					fieldValue = "<ListID>" + fieldValue + "</ListID>";
				}

			}
			catch (Exception e)
			{
				throw new QbException(112, "Incorrect special field syntax.");
			}

			rejectMissingSpecialField(primaryName, secondaryName, fieldValue, accessor);
		}

		private String getSpecialField(AccessContext ctxt) throws AsnException
		{
			int ic = -1;
			String lsf = "";
			lsf = ctxt.getName();

			String primaryName = "";
			String secondaryName = "";
			int accessor;
			try
			{
				ic = lsf.indexOf( ".");
				accessor = ctxt.getIndex();

				if (ic == -1)
				{
					throw new QbException(112, "Incorrect special field syntax.");
				}

				primaryName = ByteStrings.substring(lsf, 0, ic);
				secondaryName = ByteStrings.substring(lsf, ic + 1);
				int returnMode = 0;

				// Mode 1 returns the FullName part and mode 2 the ListID part; TransactionId and
				// LineId keep their suffix and return the raw value.
				if (secondaryName.endsWith("Name"))
				{
					secondaryName = ByteStrings.substring(secondaryName, 0, secondaryName.length() - 4);
					returnMode = 1;
				}
				else if (secondaryName.endsWith("Id") && (!secondaryName.equals("TransactionId")) && (!secondaryName.equals("LineId")))
				{
					secondaryName = ByteStrings.substring(secondaryName, 0, secondaryName.length() - 2);
					returnMode = 2;
				}
				String fieldValue = rejectMissingField(primaryName, secondaryName, accessor);

				if (returnMode == 0)
					return fieldValue;
				// A scratch list reference parses the sub-field's XML so its FullName or ListID
				// can be read out.
				ListRef lref = new ListRef(null, "", "", "", 0, 0, 2);
				lref.setValue(fieldValue);
				if (returnMode == 1)
				{
					return lref.getFullName();
				}
				else
				{
					return lref.getListId();
				}
			}
			catch (Exception e)
			{
				// AsnException errors from the lookup pass through, while any other error becomes
				// 112.
				if (e instanceof AsnException)
				{
					throw (AsnException) e;
				}
				else
					throw new QbException(112, "Incorrect special field syntax.");
			}
		
			}

	
		public void setCustomField(String fieldName, String fieldValue) throws AsnException
		{
	
			// Custom fields need request version 3.0 or later; below that 752 is thrown before
			// anything else.
			if (isVersionAtLeast("3.0") == false )
			{
				 throw new QbException( 752, "Setting custom fields requires that QBXMLVersion be at least 3.0.");
			}
			// The old value comes from the local cache and decides below whether the record is
			// added or modified.
			String oldValue = getCustomField(fieldName);
			// The custom field record copies this object's connection string, handles, version and
			// application name so it goes over the same session.
			DataExt newDe = new DataExt(parentObject);
			newDe.setConnectionString( getConnectionString());
			newDe.connectionHandle = connectionHandle;
			newDe.setDataExtName( fieldName);
			newDe.setDataExtValue( fieldValue);
			// Owner kind 1 is used for list objects and 2 for other objects; any other subclass
			// sets no owner kind.
			if (this instanceof QbListObject)
			{
				newDe.setOwnerKind( 1);
			}
			else if (this instanceof QbObject)
			{
				newDe.setOwnerKind( 2);
			}
	
            newDe.setObjectType(getObjectName());
	
			newDe.sessionHandle = sessionHandle;

			// The Id comes from getConfig, so the object must hold an Id, normally from a reply,
			// or -1 is thrown.
			String id = getConfig( new AccessContext( "Id"));
	
			if (id == null || id.equals( ""))
			{
				throw new QbException( -1, "You must retrieve this object from QuickBooks before setting custom fields." );
			}

			newDe.setObjectId( id);
	
			newDe.setRequestVersion( getRequestVersion());
	
			newDe.setApplicationName( getApplicationName());
	
			// No old value means add; setting an empty value where none exists returns without
			// sending anything or touching the cache.
			if (oldValue.equals( ""))
			{
				if (fieldValue.equals( "")) return;
				newDe.add();
	
			}
			else
			{
				newDe.modify();
			}

			// update the local cache of custom field values
			int i = dataExtNames.indexOf(fieldName);
			if (i == -1)
			{
				dataExtNames.add(fieldName);
				dataExtValues.add(fieldValue);
			}
			else if (!fieldValue.equals(""))
			{
				dataExtValues.setElementAt(fieldValue, i);
			}
			else
			{
				dataExtNames.remove(i);
				dataExtValues.remove(i);
			}
	
	
		}


	
		public String getCustomField(String fieldName) throws AsnException
		{
            // Returns the first entry whose name matches regardless of case, and "" when none
            // exists.
            if (dataExtNames == null) return "";
	
            for (int i = 0; i < dataExtNames.size(); i++)
            {
                if (((String) dataExtNames.get(i)).toLowerCase().equals(fieldName.toLowerCase()))
                {
                    return (String) dataExtValues.get(i);
                }
            }
	
         return "";
		}
	
	
			/// <summary>
			/// Resets the request object.  Reinitializes all fields.
			/// </summary>
		public void  reset() throws AsnException
		{
	
			// The subclass rebuilds its field array, so every field value and flag is lost.
			initFields();
			extraNames = new Vector();
            extraValues = new Vector();
            appendNames = new Vector();
            appendValues = new Vector();
	                // Custom field values, import header attributes and the shared parser are not
	                // cleared here.
	                recordIndex = 0;
		resetState();
		}
	
	
		
		// Config entries: special fields ("a.b"), request settings,
		// import/export and raw access to the object's fields.
		//
		@Override
		protected String getConfig(AccessContext ctxt) throws AsnException
		{
			// Set to false by the "ro-" prefix, which lets a write reach a field that would
			// otherwise be read-only.
			boolean ro = true;
			// Names with a dot go to the special-field handlers before any other check, so no
			// other setting name may hold a dot.
			if (ctxt.getName().indexOf('.') != -1)
			{
				if (ctxt.isGet())
				{
					return getSpecialField(ctxt);
				}
				else
				{
					setSpecialField(ctxt);
					return "";
				}
			}

			if (ctxt.nameIs("FullRequest") || ctxt.nameIs("IncludeXMLProlog"))
			{
				if (ctxt.isGet())
				{
					return "" + includeXmlProlog;
				}
				else
				{
					includeXmlProlog = ctxt.getBooleanValue();
					// FullRequest=True (a request written to file): the add request is built, as in request mode 1, not sent
					if (ctxt.nameIs("FullRequest") && includeXmlProlog)
					{
						int mode = requestMode;
						requestMode = 1;
						add();
						requestMode = mode;
					}
					return "";
				}
			}
			if (ctxt.nameIs("xpath"))
			{
				if (ctxt.isGet())
				{
					// xpath get and set move within the shared xmlParser, which holds the last
					// parsed reply.
					return getRawRequest();
				}
				else
				{
					setRequest(ctxt.getValue());
					return "";
				}
			}
			if (ctxt.nameIs("HasXPath"))
			{
				return hasXPath(ctxt.getValue()) ? "True" : "False";
			}
			if (ctxt.nameIs("XChildren"))
			{
				if (ctxt.isGet())
				{
					return "" + getChildCount();
				}
				return "";
			}
			if (ctxt.nameIs("XElement"))
			{
				if (ctxt.isGet())
				{
					return getElementXml();
				}
				return "";
			}
			if (ctxt.nameIs("XText"))
			{
				if (ctxt.isGet())
				{
					return getText();
				}
				return "";
			}
			if (ctxt.nameIs("Get"))
			{
				if (ctxt.isGet())
				{
					return "";
				}
				else
				{
					// Writing an Id to "Get" returns the get request for that Id instead of
					// sending it.
					return buildGetQuery(ctxt.getValue());
				}
			}

			if (ctxt.nameIs("sendername"))
			{
				if (!ctxt.isGet())
				{
					senderName = ctxt.getValue();
					return "";
				}
				else
				{
					return senderName;
				}
			}

			if (ctxt.nameIs("senderaddress"))
			{
				if (!ctxt.isGet())
				{
					senderAddress = ctxt.getValue();
					return "";
				}
				else
				{
					return senderAddress;
				}

			}

			if (ctxt.nameIs("sendrawxml"))
			{
				if (ctxt.isGet())
				{
					throw new AsnException(
							401,
							"SendRawXML is a write-only configuration setting.");
				}
				// The trimmed value goes out as a raw request with code 0; sendauthorize and
				// QBFileStatus send "." with codes 105 and 106.
				return sendRawRequest(ctxt.getValue().trim(),0);
			}

			if (ctxt.nameIs("sendauthorize") && ctxt.isGet())
			{
					return sendRawRequest(".",105);
			}

			if (ctxt.nameIs("QBFileStatus") && ctxt.isGet())
			{
				return sendRawRequest(".",106);
			}


			if (ctxt.nameIs("AutoDecode"))
			{
				if (ctxt.isGet())
				{
					return "" + autoDecode;
				}
				else
				{
					autoDecode = ctxt.getBooleanValue();
					return "";
				}
			}

			// "import-Version", for example, returns the Version attribute of the last imported
			// document, and unknown names throw 401.
			if (ctxt.getName().startsWith("import-") && ctxt.isGet())
			{
				String tempName = ByteStrings.substring(ctxt.getName(),7);
				int i;
				for (i = 0; i < parsedNames.size() && !tempName.equals(parsedNames.elementAt(i)); i++);
				if (i >= parsedNames.size())
				{
					throw new QbException(401, ctxt.getName() + " may not be accessed by a Config query");
				}
				else
				{
					return (String) parsedValues.elementAt(i);
				}
			}
			if(( ctxt.nameIs( "acctsync-import") && !ctxt.isGet()) || (ctxt.nameIs( "AXMImport") && !ctxt.isGet()))
			{
				String tmpErrors = ctxt.getValue();
				importXml(tmpErrors);
				return "";
			}
			if (ctxt.nameIs("AXMExport"))
			{
				return buildExportXml();
			}
			if (ctxt.nameIs("WebExport"))
			{
				runWebExport(null);
				return "";
			}

	
			if ( ctxt.nameIs( "forcelineitemupdate"))
			{
				if ( !ctxt.isGet())
				{
					forceLineItemUpdate = ctxt.getBooleanValue();
					return "";
				}
				return forceLineItemUpdate ? "True" : "False";
			}
			
			// "appendafter:" names skip the field lookup entirely; only their set form stores a
			// fragment.
			if (!ctxt.getName().toLowerCase().startsWith("appendafter:"))
			{
				if (ctxt.nameIs("IncludeRetElements"))
				{
					if (ctxt.isGet())
					{
						return includeRetElements;
					}
					else
					{
						includeRetElements = ctxt.getValue();
						return "";
					}
				}
				String effectiveFieldName = ctxt.getName();
				// The "ro-" prefix is stripped before the lookup, so "ro-Id" reaches the Id field.
				if (effectiveFieldName.startsWith("ro-"))
				{
					effectiveFieldName = ByteStrings.substring(ctxt.getName(),3);
					ro = false;
				}

				effectiveFieldName = effectiveFieldName.trim();
				FieldLookup lookup = resolveField(effectiveFieldName);

				if (ctxt.isGet())
				{
					// This is a GET element
					if (lookup.index >= 0)
					{
						// A last level of 1 marks a write-only field, which cannot be read.
						if (fields[lookup.index].getLastLevel() == 1)
						{
							throw new QbException(403, "Read access attempted of write only field " + effectiveFieldName);
						}
						else
						{
							if (lookup.kind == FIELD_KIND_PLAIN)
							{
								// field is plain field value
								return fields[lookup.index].getValue();
							}
						}
						// Id and Name kinds need the field to be a list reference; a failed cast
						// throws 999.
						ListRef specialField;
						try
						{
							specialField = (ListRef) fields[lookup.index];
						}
						catch (Exception e)
						{
							throw new QbException(999,
									"Error parsing config name.");
			
							}
						if (lookup.kind == FIELD_KIND_ID)
						{
							return specialField.getListId();
						}
						else
						{
							return specialField.getFullName();
						}

						}
						else
						{
							// Fields will always return a value or throw an
							// exception. We need to throw an exception here.
							String ret = getCustomField(ctxt.getName());
							if (!ret.equals("")) return ret;

							int i = extraNames.indexOf(ctxt.getName());

							if (i != -1)
							{
								return (String) extraValues.elementAt(i);
							}

							return super.getConfig(ctxt);
						}

			
					}
					else
					{
						if (lookup.index >= 0)
						{

							// A last level of 0 counts as read-only here unless the name had the
							// ro- prefix.
							if (fields[lookup.index].getLastLevel() == 0 && ro)
							{
								String errMsg = "Write access attempted of read only field "
									+ effectiveFieldName;
								throw new QbException(402, errMsg);
							}

							// Any write marks the field as set, so it is sent in the next request
							// built from the object.
							fields[lookup.index].setHasValue(true);

							if (lookup.kind == FIELD_KIND_PLAIN)
							{
								// field is plain field value
								fields[lookup.index].setValue(ctxt.getValue());
							}
							else
							{

								ListRef specialField;
								try
								{
									specialField = (ListRef) fields[lookup.index];
								}
								 catch (Exception e)
							        {
							        	throw new QbException(999, "Error parsing special field name.");

							        }
								if (lookup.kind == FIELD_KIND_ID)
								{
									specialField.setListId(ctxt.getValue());
								}
								else if (lookup.kind == FIELD_KIND_NAME)
								{
									specialField.setFullName(ctxt.getValue());

								}
							}
						}
						else
						{
							return super.getConfig(ctxt);
						}
					}
					return "";
				
			
				}
				else
				{
					if (!ctxt.isGet())
					{
						// Strips the 12-character "appendafter:" prefix, so "appendafter:Memo"
						// stores a fragment to insert after the Memo field.
						String destName = ByteStrings.substring(ctxt.getName(),12).trim();
						appendNames.add(destName);
						appendValues.add(ctxt.getValue());
					}
				}	

			return "";
		
		}

		public String buildGetQuery(String objectId) throws AsnException 
		{
			// Empty Ids throw 110; with includeXmlProlog off only the Id element is returned,
			// without the request wrapper.
			objectId = objectId.trim();
			if (objectId.equals("")) 
			throw new QbException(110,
					"An Id must be specified to Get.");

			String retVal = "";
			if (includeXmlProlog) {
				retVal = getRequestOpen(3) + getIdOpenTag() + objectId
						+ getIdCloseTag() + getSignonClose();
			} else 
			{
				retVal = getIdOpenTag() + objectId + getIdCloseTag();
			}
			return retVal;
		}
	
		public void setRequest(String xpath)
		{
			// The path-based readers below all work on the shared parser and its current position.
			xmlParser.setXPath(xpath);
		}
	
		public String getRawRequest()
		{
			return xmlParser.getXPath();
		}
	
		public int getChildCount()
		{
			return xmlParser.getChildCount();
		}
	
		public String getElementXml()
		{
			return xmlParser.getElementXml();
		}
	
		public String getText()
		{
			return xmlParser.getElementText();
		}
	
		public boolean hasXPath(String path)
		{
			return xmlParser.hasXPath(path);
		}
	
		/**
		 * Throws if a non-empty value is given.
		 */
		public void assertImplementedPrimary(String fieldName) {
			// Returns quietly when StringUtils.isEmpty holds for the name, and throws 702 for
			// anything else.
			if (StringUtils.isEmpty(fieldName)) 
			{}

			else {
				throw new AsnException(702,
						"Not yet implemented.");
			}

		}

		/**
		 * Same rule as assertImplementedPrimary: an empty name passes and any other name throws
		 * 702.
		 */
		public void assertImplementedSecondary(String fieldName) {
			if (StringUtils.isEmpty(fieldName)) {}
			else {
				throw new AsnException(702,
						"Not yet implemented.");
			}
		}
	
		


}
