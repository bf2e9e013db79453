package CalnoFen;

public class ObjectUpdateHandler extends QbxmlRequestBuilder implements DataSourceOperation {
    public ObjectUpdateHandler() {
    }

    @Override
    public void process(QbRequest request) throws ProcessingException {
        this.setRequest(request);
        OtherNameQuery entityRequest = new OtherNameQuery(request);
        if (!super.handleQuery(entityRequest)) {
            this.handleUpdate(request, entityRequest);
        }
    }

    @Override
    public String getName() {
        return "qbUpdate";
    }

    @Override
    protected int getMode() {
        return 1;
    }

    protected void handleUpdate(QbRequest request, OtherNameQuery entityRequest) throws ProcessingException {
        String sObjectID = request.getValue("id");
        if (StringUtils.isEmpty(sObjectID)) {
            throw ErrorFactory.create(393218, ErrorCategory.SQL, "The id must be specified.");
        } else {
            this.logRequestXml(request, entityRequest.getEntityName() + "Query", (String)null);
            if (!StringUtils.isEmpty(request.getValue("includeretelements"))) {
                entityRequest.addConfig("IncludeRetElements=" + request.getValue("includeretelements"));
            }

            try {
                this.handleNamedRequest(request, entityRequest, sObjectID);
            } catch (Exception queryError) {
                throw ExceptionWrapper.wrap(queryError);
            } finally {
                this.logRequestXml(request, (String)null, entityRequest.getRequestXml());
            }

            this.logResponseXml(request, entityRequest.getEntityName() + "Query", entityRequest.getResponseXml());
            String editSequence = entityRequest.getProperty("EditSequence");
            entityRequest.reset();
            entityRequest.setObjectName(request.getValue("objectname"));
            entityRequest.setObjectType(request.getValue("objecttype"));
            entityRequest.setProperty(request.getValue("objecttype") + "ID", sObjectID);
            entityRequest.setProperty("EditSequence", editSequence);
            this.buildPropertyXml(entityRequest);
            this.logRequestXml(request, entityRequest.getEntityName() + "Mod", (String)null);

            try {
                this.handleOperation(request, entityRequest);
            } catch (Exception modError) {
                throw ExceptionWrapper.wrap(modError);
            } finally {
                this.logRequestXml(request, (String)null, entityRequest.getRequestXml());
            }

            this.sendCustomFields(request, entityRequest, sObjectID);
            this.dispatchResponse(request, entityRequest, false, "Mod");
        }
    }
}
