/*
 * Turns the lookupcolumns map from the request settings into batched query XML and sends each
 * batch. Through onResponse it collects the returned records keyed by ListID or FullName, then
 * replaces lookupcolumns with those records under lookupresponse. sendBatch registers this object
 * as the listener, and onResponse depends on the entityName and idColumn that process set for the
 * batch.
 */
package CalnoFen;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class LookupQueryRequest extends BaseQueryProcessor implements ResponseListener, DataSourceOperation {
	private String entityName = "";
	private String idColumn = "";
	/** The records found, by the ListID or FullName they were looked up with. */
	private Hashtable responses = new Hashtable();
	
	@Override
	public void process(QbRequest qbRequest) throws ProcessingException {
		OtherNameQuery doc = new OtherNameQuery(qbRequest);
		doc.addConfig("WarningCodes=500");
		Hashtable config = ConfigParser.getSettings(qbRequest);
		
		// Each key maps to a value entity;idtype split on semicolons; an idtype of id in any case
		// selects ListID, anything else FullName.
		HashMap lookups = (HashMap) ConfigParser.getEntry(config, "lookupcolumns");
		int batchSize = 0;
		StringBuilder xmlRq = new StringBuilder("<?xml version=\"1.0\" ?>\r\n<?qbxml version=\"").append(doc.getRequestVersion()).append("\"?>\r\n");
		PathValueXmlBuilder xml = newXmlRequest();
		String key, info[];
		Enumeration us = StringUtils.keys(lookups);
		while(us.hasMoreElements()){
			// The limit comes from batchsize, defaulting to 500, and is checked before each key is
			// added, so 1200 keys give batches of 500, 500 and 200, the last one sent after the
			// loop.
			if(batchSize==StringUtils.toInt(qbRequest.getValue("batchsize"), 500)) {
				sendBatch(xmlRq.toString() + xml.toString(), qbRequest, doc);
				xml = newXmlRequest();
				batchSize = 0;
			}
			key = (String) us.nextElement();
			info = StringUtils.split((String) lookups.get(key), ";");
			xml.setPathValue("/QBXML/QBXMLMsgsRq/" + info[0] + "QueryRq/" + (StringUtils.equalsIgnoreCase("id", info[1])?"ListID":"FullName") + "[" + batchSize + "]", key);
			
			// entityName and idColumn come from the first key of each batch, so one batch is read
			// as one entity and id type.
			if(batchSize==0) {
				entityName = info[0];
				idColumn = StringUtils.equalsIgnoreCase(info[1], "id")?"ListID":"FullName";
			}
			batchSize++;			
		}
		if(batchSize>0) sendBatch(xmlRq.toString() + xml.toString(), qbRequest, doc);
		ConfigParser.setValue(config, "lookupcolumns", null);
		ConfigParser.setValue(config, "lookupresponse", responses);
	}

	private PathValueXmlBuilder newXmlRequest() throws ProcessingException {
		PathValueXmlBuilder xml = new PathValueXmlBuilder();
		xml.setIncludeDeclaration(false);
		xml.setPathValue("/QBXML/QBXMLMsgsRq@onError", "continueOnError");
		
		return xml;
	}
	
	private void sendBatch(String xmlRq, QbRequest qbRequest, OtherNameQuery doc) throws ProcessingException {
		ResponseReader xmlRq2 = new ResponseReader(qbRequest);
		xmlRq2.setListener(this);

		Hashtable map = new Hashtable<>();
		// The path map routes each entity Ret record into the response attribute that onResponse
		// iterates.
		map.put(StringUtils.format("/QBXML/QBXMLMsgsRs/{0}QueryRs/{0}Ret", entityName), "response");
		xmlRq2.setPathMap(map);
		
		xmlRq2.read(processResponse(qbRequest, xmlRq, doc), "/QBXML");
	}

	@Override
	public void onResponse(QbRequest qbRequest) throws ProcessingException {
		Bridge xml = qbRequest.createResponse();
		String response, id;
		for(int i=0; i<xml.getAttributeInt("response"); i++){
			response = xml.getAttributeAt("response", i);
			// The +2 skips the angle brackets, so the id is the text between the opening and
			// closing idColumn tags.
			id = response.substring(response.indexOf("<" + idColumn + ">") + idColumn.length() + 2, response.indexOf("</" + idColumn + ">"));
			responses.put(id, response);
		}
	}

	@Override
	public void onMessageFiles(ArrayList<Bridge> messageFiles) throws ProcessingException {
	}

	@Override
	public String getName() {
		return "";
	}
}
